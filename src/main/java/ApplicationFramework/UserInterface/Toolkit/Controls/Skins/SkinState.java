package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * State a check box or radio face and its content are painted for, with the check and hover
 * animation progress.
 */
record SkinState(boolean isEnabled, boolean isPressed, boolean isChecked, boolean isIndeterminate,
        boolean isRadio, float getCheckProgress, float getHoverProgress, boolean isFocused) {
}
