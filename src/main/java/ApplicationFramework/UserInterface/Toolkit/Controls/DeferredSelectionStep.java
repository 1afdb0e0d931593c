/*
 * Runs a deferred step that swaps the editor's completion provider from one given provider to
 * another and replans, but only while a completion is open and still backed by the first provider.
 * apply and isReady return whether a completion stayed open after the last run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.function.Function;

final class DeferredSelectionStep extends KeyMapperBase implements Function<Long, Boolean> {
    final CodeEditor owner;
    private final CompletionProvider from;
    private final CompletionProvider to;
    private boolean done;
    private boolean result;

    DeferredSelectionStep(CodeEditor owner, CompletionProvider from, CompletionProvider to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public Outcome computeResult() {
        // Does nothing if the completion closed or another provider took over since this step was
        // made, leaving isLocked true.
        if (!owner.hasOpenCompletion() || owner.completionProvider != from) {
            return Outcome.NONE;
        }
        // Set before planning, so isLocked is false even if planning closes the completion.
        done = true;
        owner.completionProvider = to;
        Outcome outcome = owner.completionPlanForEdit();
        result = owner.hasOpenCompletion();
        return outcome;
    }

    /**
     * Reports the last computeResult run. The revision argument is ignored.
     */
    public Boolean isReady(Long revision) {
        return result;
    }

    @Override
    public boolean isLocked() {
        return !done;
    }

    @Override
    public Boolean apply(Long revision) {
        return isReady(revision);
    }
}
