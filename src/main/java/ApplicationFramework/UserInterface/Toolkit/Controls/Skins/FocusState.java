package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The state a card face or control background is painted for: enabled, pressed, selected
 * (highlighted) and emphasized flags, the hover progress from 0 to 1 and an optional accent
 * colour ({@code null} for none).
 */
record FocusState(boolean isEnabled, boolean isPressed, boolean isSelected, boolean isEmphasized,
        float getHoverProgress, ArgbColor getAccentColor) {

    /** A state without emphasis. */
    FocusState(boolean enabled, boolean pressed, boolean selected, float hoverProgress, ArgbColor accent) {
        this(enabled, pressed, selected, false, hoverProgress, accent);
    }

    /** Same as {@link #isSelected()}. */
    boolean isHighlighted() {
        return isSelected;
    }

    /** Same as {@link #isEnabled()}: an enabled item takes the active colours. */
    boolean isActive() {
        return isEnabled;
    }

    /** Whether the pointer has begun to hover, that is the hover progress is above 0. */
    boolean isHovered() {
        return getHoverProgress > 0f;
    }

    /** The share of the highlight colour to mix in: the hover progress. */
    float mixAmount() {
        return getHoverProgress;
    }
}
