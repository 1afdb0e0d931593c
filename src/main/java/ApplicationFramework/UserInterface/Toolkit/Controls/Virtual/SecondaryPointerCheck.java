package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * Decides whether a secondary pointer applies to a control.
 */
final class SecondaryPointerCheck {

    static final String SECONDARY_POINTER = "secondaryPointer";

    private SecondaryPointerCheck() {
        // Not used.
    }

    /**
     * Reports whether the secondary pointer applies to a control.
     *
     * @param flag    whether the secondary pointer is enabled
     * @param control the control
     * @return whether the flag is set, the control is attached and it is effectively visible
     */
    static boolean isSecondaryPointer(boolean flag, BaseControl control) {
        // When flag is false, the control is never touched, so the short-circuit lets a null
        // control pass only in that case.
        return flag && control.isAttached() && control.effectiveVisibility().isVisible();
    }
}
