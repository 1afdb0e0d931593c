package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Interaction state a toggle glyph is painted for; {@code hasFocusRing} tells whether the
 * painter may draw the focus ring.
 */
record ToggleState(boolean isEnabled, boolean isHovered, boolean isPressed, boolean isChecked,
        boolean hasFocusRing) {
}
