/*
 * Always transient and irreversible action that records a down or up state in the window's
 * errorLog, keyed by the current time. When the record is accepted, errorLog becomes one of the
 * window's pending items. If errorLog then reports complete, it is removed from pending again and
 * the window runs its frame action.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class PointerRelease extends DelegatingBase {

    final PulseScheduler content;

    private final boolean down;

    PointerRelease(PulseScheduler content, boolean down) {
        this.content = Objects.requireNonNull(content);
        this.down = down;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    public Outcome effectKind() {
        long coalescingKey = this.content.window.environment.now();
        // A rejected record leaves the pending items untouched. Every path returns NONE.
        if (!this.content.window.errorLog.record(this.down, coalescingKey)) {
            return Outcome.NONE;
        }
        this.content.window.addPendingItem(this.content.window.errorLog);
        if (this.content.window.errorLog.isComplete()) {
            this.content.window.removePendingItem(this.content.window.errorLog);
            this.content.window.runFrameAction();
        }
        return Outcome.NONE;
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
