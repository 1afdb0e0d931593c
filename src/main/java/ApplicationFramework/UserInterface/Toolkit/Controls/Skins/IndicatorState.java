package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * State of a menu item's check or radio indicator; the last flag is set for radio items.
 */
record IndicatorState(boolean isEnabled, boolean isFocused, boolean isHovered, boolean isChecked,
        boolean isPressed) {
}
