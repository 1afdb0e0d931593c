package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Runs a semantic table query on the window's dispatcher and completes the caller's future with
 * its result, or with the failure it threw.
 */
final class TableQueryOperation implements Runnable {
    private final WindowContent window;
    private final TableSelectionRequest request;
    private final CompletableFuture<QueryResult> result;

    TableQueryOperation(WindowContent window, TableSelectionRequest request,
            CompletableFuture<QueryResult> result) {
        this.window = Objects.requireNonNull(window);
        this.request = Objects.requireNonNull(request, "request");
        this.result = Objects.requireNonNull(result, "result");
    }

    @Override
    public void run() {
        try {
            result.complete(window.queryTable(request));
        } catch (Throwable failure) {
            result.completeExceptionally(failure);
        }
    }
}
