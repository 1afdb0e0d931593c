package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Font family, body size and title size of a theme.
 */
public record FontSpec(String family, double size, double title) {

    private static final int FULL_SCALE = 100;

    /**
     * This font with both sizes at {@code zoomPercent}.
     */
    public FontSpec atZoom(int zoomPercent) {
        return new FontSpec(family, size * zoomPercent / FULL_SCALE, title * zoomPercent / FULL_SCALE);
    }

    /**
     * {@code level} moved by {@code steps} font steps of 1.2 each; the alternate mode uses whole
     * points per step instead.
     */
    public static double step(double level, int steps, boolean alternate) {
        if (alternate) {
            return level + steps;
        }
        return level * Math.pow(1.2, steps);
    }
}
