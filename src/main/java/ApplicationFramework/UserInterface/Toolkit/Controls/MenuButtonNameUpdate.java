/*
 * A queued action that stores a new menu button name on a SplitButtonControl.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class MenuButtonNameUpdate
        extends ControlAction {
    final SplitButtonControl control;
    private final String name;

    MenuButtonNameUpdate(SplitButtonControl control, String name) {
        Objects.requireNonNull(control);
        this.control = control;
        this.name = name;
    }

    /**
     * Compares with equals, so writing the same text again reports IGNORED and leaves the field
     * alone; any other name is stored and reported as CHANGED.
     */
    @Override
    protected Outcome computeResult() {
        if (control.menuButtonName.equals(name)) {
            return Outcome.IGNORED;
        }
        control.menuButtonName = name;
        return Outcome.CHANGED;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
