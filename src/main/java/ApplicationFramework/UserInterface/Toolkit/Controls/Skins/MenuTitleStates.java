package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;

/**
 * Style-key states of a menu-bar title.
 */
final class MenuTitleStates {
    private MenuTitleStates() {
    }

    /**
     * The states of a title: DISABLED when not enabled, FOCUSED when its access key is active
     * (hot), PRESSED when invoked (selected), SELECTED while its menu is open, and HOVER for a
     * hover that has not invoked it.
     */
    static ControlStateSet stateFlags(boolean enabled, boolean hot, boolean selected, boolean open,
                                      boolean hoverOnly) {
        ControlStateSet states = ThemeStateKey.stateFlags(enabled, selected, hot, open);
        return hoverOnly ? states.with(ControlState.HOVER) : states;
    }
}
