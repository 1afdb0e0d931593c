/*
 * Scheduled action that writes a new tri-state value into the box; an identical value changes
 * nothing and returns IGNORED, otherwise the box's paint-and-semantics outcome is returned and
 * isLocked turns false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class StateUpdate extends ControlAction {
    private final TriState state;
    private boolean changed;
    final ThreeStateCheckBox owner;

    StateUpdate(final ThreeStateCheckBox owner, final TriState state) {
        this.owner = Objects.requireNonNull(owner);
        this.state = state;
    }

    @Override
    public Outcome computeResult() {
        if (owner.state == state) return Outcome.IGNORED;
        owner.state = state;
        changed = true;
        return ThreeStateCheckBox.CHANGED_RESULT;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
