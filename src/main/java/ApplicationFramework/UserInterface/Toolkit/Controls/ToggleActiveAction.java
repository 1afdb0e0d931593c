/*
 * Always-transient action that sets the window's enabled flag, and setting the current value does
 * nothing. Enabling starts a pulse and asks for a refresh only when errorLog has entries.
 * Disabling flushes errorLog, then calls currentValue on each frame listener and merges their
 * outcomes. It then clears the listeners and attached children and updates the layout.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;
import java.util.Objects;

final class ToggleActiveAction extends DelegatingBase {

    final PulseScheduler content;

    private final boolean active;

    ToggleActiveAction(PulseScheduler content, boolean active) {
        this.content = Objects.requireNonNull(content);
        this.active = active;
    }

    @Override
    public Outcome effectKind() {
        if (this.content.window.enabled == this.active) {
            return Outcome.NONE;
        }
        this.content.window.enabled = this.active;
        if (this.active) {
            this.content.pulse();
            return this.content.window.errorLog.hasEntries() ? Outcome.REFRESH : Outcome.NONE;
        }
        Outcome outcome = this.content.window.errorLog.flush();
        Throwable failure = null;
        // Iterating over a copy lets listeners change the list during the loop. A failing listener
        // does not stop the rest.
        for (ValueProvider cancel : List.copyOf(this.content.window.frameListenerList)) {
            try {
                outcome = outcome.merge(cancel.currentValue());
            } catch (Throwable t) {
                failure = Host.mergeFailure(failure, t);
            }
        }
        this.content.window.frameListenerList.clear();
        this.content.window.attachedChildSet.clear();
        this.content.window.updateLayout();
        // Failures are combined and rethrown only after the clearing and layout update, so a
        // failure discards the merged outcome but the window is still reset.
        Host.rethrowUnchecked(failure);
        return outcome;
    }

    @Override
    public boolean isTransient() {
        return true;
    }
}
