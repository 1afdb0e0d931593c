package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Scroll rail face colour sets for four states.
 */
public record ButtonPalette(
        ColorSet rest,
        ColorSet hover,
        ColorSet pressed,
        ColorSet disabled,
        float disabledOpacity) {

    /**
     * The set for a rail's state: disabled first, then pressed (focused), then hovered, else at rest.
     */
    public ColorSet resolve(boolean focused, boolean enabled, boolean hovered) {
        if (!enabled) {
            return disabled;
        }
        if (focused) {
            return pressed;
        }
        return hovered ? hover : rest;
    }

    /**
     * The set for an enabled rail: pressed when it is focused (the current row) or pressed, then hovered, else at
     * rest.
     */
    public ColorSet colorsFor(boolean focused, boolean pressed, boolean hovered) {
        return resolve(focused || pressed, true, hovered);
    }

    /**
     * The opacity factor of the rail in its special state (the grown thumb of a hovered rail, the current row).
     */
    public float expandedScale() {
        return disabledOpacity;
    }

    public float getEdgeScale() {
        return disabledOpacity;
    }
}
