package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * State a check mark is painted for; {@code glow} is the accent pulse applied while the mark
 * is drawn dark.
 */
record PaintState(boolean isEnabled, float glow, boolean isOutlined, boolean isDark, boolean isHovered,
        boolean isMixed, boolean isChecked) {
}
