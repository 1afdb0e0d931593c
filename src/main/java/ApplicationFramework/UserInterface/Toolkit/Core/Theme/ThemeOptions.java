package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * What a material family reads to build its paints.
 */
public record ThemeOptions(
        ColorScheme colorScheme,
        CornerShape shape,
        boolean isLight,
        boolean highContrast) {

    public ColorScheme scheme() {
        return colorScheme;
    }

    public boolean isDark() {
        return !isLight;
    }

    /**
     * The corner shape; it also carries the metrics, layout and tab settings a family reads.
     */
    public CornerShape metrics() {
        return shape;
    }

    public CornerShape layoutSettings() {
        return shape;
    }

    public CornerShape tabSettings() {
        return shape;
    }
}
