/*
 * Runs a deferred step that closes the editor's open completion, then starts a new lookup from a
 * given provider at an offset recorded earlier, mapped through the edits made since. isLocked
 * stays true until a run changes something, and apply reports whether the last run left a
 * completion open.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.function.Function;

final class DeferredLookupStep extends KeyMapperBase implements Function<Long, Boolean> {
    final CodeEditor owner;
    private final CodeTextVersion clock;
    private final long startOffset;
    private final CompletionProvider target;
    private boolean changed;
    private boolean pending;

    DeferredLookupStep(CodeEditor owner, CodeTextVersion clock, long startOffset,
                       CompletionProvider target) {
        this.owner = owner;
        this.clock = clock;
        this.startOffset = startOffset;
        this.target = target;
    }

    @Override
    public Outcome computeResult() {
        Outcome result = owner.dismissCompletion();
        // Records whether the dismissal did anything, so isLocked is false even when the lookup
        // below is skipped.
        changed = !result.isNone();
        long revision = clock.getRevision();
        // The lookup is skipped for a read-only editor, when the edit log does not cover the
        // current revision, or when the distance from the recorded offset is negative.
        if (owner.readOnly || !owner.editLog.covers(revision)) {
            return result;
        }
        long end = owner.editLog.distance(startOffset, revision);
        if (end < 0) {
            return result;
        }
        owner.completionProvider = target;
        // The start moves to where later edits have shifted the recorded offset, while the caret
        // is taken as it is now.
        owner.completionStart = owner.editLog.mapOffset(startOffset, revision);
        owner.completionCaret = owner.selection.caret;
        Outcome lookup = owner.completionPlanForEdit();
        pending = owner.hasOpenCompletion();
        changed |= pending;
        return result.combine(lookup);
    }

    /**
     * Reports the last computeResult run. The revision argument is ignored.
     */
    public Boolean isPending(Long revision) {
        return pending;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }

    @Override
    public Boolean apply(Long revision) {
        return isPending(revision);
    }
}
