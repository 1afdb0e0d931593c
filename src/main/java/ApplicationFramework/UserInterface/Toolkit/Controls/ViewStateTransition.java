package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/* Installs a value handler on a range slider. */
final class ViewStateTransition extends KeyMapperBase {
    /**
     * The range slider whose state is changed.
     */
    final RangeSlider owner;

    /**
     * The state to install.
     */
    private final PositionListener targetState;

    /**
     * Whether the state has already been installed.
     */
    private boolean changed;

    /**
     * Creates the delta.
     *
     * @param owner       the range slider whose state is changed
     * @param targetState the state to install
     */
    ViewStateTransition(RangeSlider owner, PositionListener targetState) {
        // The slider is required, but the target state may be null, which clears the slider's
        // handler when applied.
        this.owner = Objects.requireNonNull(owner);
        this.targetState = targetState;
    }

    @Override
    public Outcome computeResult() {
        // Compared by identity: installing the same handler instance again leaves the slider
        // untouched and changed unset.
        if (owner.valueHandler == targetState) {
            return Outcome.NO_CHANGE;
        }
        owner.valueHandler = targetState;
        changed = true;
        return Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
