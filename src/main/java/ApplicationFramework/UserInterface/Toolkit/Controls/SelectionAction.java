/*
 * An action that stores a tap listener in the strip's addHandler field and records whether the
 * stored reference actually changed; isLocked stays true until a change has been made.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Sets the strip's add handler, remembering whether it changed. */
final class SelectionAction extends ControlAction {

    final TabStrip strip;
    private final TapListener listener;
    private boolean changed;

    SelectionAction(TabStrip strip,
            TapListener listener) {
        this.strip = Objects.requireNonNull(strip);
        this.listener = listener;
    }

    @Override
    public Outcome computeResult() {
        // Reference comparison, so a distinct but equal listener still counts as a change and is
        // stored.
        if (strip.addHandler == listener) {
            return Outcome.DONE;
        }
        strip.addHandler = listener;
        changed = true;
        return Outcome.DONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
