/*
 * Carries one asynchronous window opening started by WindowBuilder.startShow. run builds the
 * window, optionally lets a close responder fill a first batch inside an initial-setup span, and
 * then shows the window. Each asynchronous step is observed through ReceiptFuture.observe, and its
 * callback continues the chain; accept is the callback for the show step. After the build, any
 * failure goes through failOpening, which closes the window and then fails the future with that
 * failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Builds and shows one window for an asynchronous opening and completes its future. If any step
 * fails, the window is closed and the future fails with the original error.
 */
final class WindowOpener implements Runnable, BiConsumer<Long, Throwable> {
    private final WindowBuilder builder;
    private final CompletableFuture<Window2> future;
    private Window2 window;

    WindowOpener(WindowBuilder builder, CompletableFuture<Window2> future) {
        this.builder = builder;
        this.future = future;
    }

    @Override
    public void run() {
        // If build throws, no window exists yet to close, so the future fails directly; build
        // itself closes a window whose theme setup throws.
        try {
            window = builder.build();
        } catch (RuntimeException e) {
            future.completeExceptionally(e);
            return;
        }
        var responder = builder.closeResponder;
        if (responder.isPresent()) {
            showWithCloseResponder(responder.orElseThrow());
        } else {
            showWindow();
        }
    }

    private void showWithCloseResponder(CloseResponder responder) {
        try {
            window.beginInitialSetup();
            // The batch is opened after beginInitialSetup, inside the initial-setup span.
            UiBatch transaction = window.getWindowContent().getCurrentState().newBatch();
            responder.handle(window, transaction);
            // The window is shown only after the commit settles; a commit error skips
            // endInitialSetup and goes straight to closing the window.
            ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture.observe(
                    transaction.commit().getStage(), (value, error) -> finishStartup(error));
        } catch (Throwable failure) {
            failOpening(failure);
        }
    }

    private void finishStartup(Throwable error) {
        if (error != null) {
            failOpening(error);
            return;
        }
        try {
            window.endInitialSetup();
        } catch (RuntimeException e) {
            failOpening(e);
            return;
        }
        showWindow();
    }

    private void showWindow() {
        try {
            ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture.observe(window.showFuture().getStage(), this);
        } catch (RuntimeException e) {
            failOpening(e);
        }
    }

    public void onShown(Long result, Throwable error) {
        if (error != null) {
            failOpening(error);
        } else {
            future.complete(window);
        }
    }

    private void failOpening(Throwable failure) {
        try {
            // The future fails only after close settles, always with the original failure whatever
            // close returned; if close throws synchronously, that error is attached as suppressed
            // instead.
            ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture.observe(
                    window.close().getStage(),
                    (value, error) -> future.completeExceptionally(failure));
        } catch (RuntimeException retry) {
            failure.addSuppressed(retry);
            future.completeExceptionally(failure);
        }
    }

    @Override
    public void accept(Long result, Throwable failure) {
        onShown(result, failure);
    }
}
