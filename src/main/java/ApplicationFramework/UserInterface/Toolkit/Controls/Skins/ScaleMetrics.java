package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Scaled layout metrics taken from the theme and sizes derived from them. */
public final class ScaleMetrics {

    private ScaleMetrics() {
    }

    /** The scaled width value of {@code breezeCalendarLayout}. */
    public static int getArrowWidth(Theme theme) {
        return ThemeMetrics.scaled(theme, theme.get(ThemeTokens.breezeCalendarLayout).getWidth());
    }

    /** The scaled height value of {@code breezeCalendarLayout}. */
    public static int getArrowHeight(Theme theme) {
        return ThemeMetrics.scaled(theme, theme.get(ThemeTokens.breezeCalendarLayout).getHeight());
    }

    /** The scaled spacing value of {@code breezeCalendarLayout}. */
    public static int getArrowSpacing(Theme theme) {
        return ThemeMetrics.scaled(theme, theme.get(ThemeTokens.breezeCalendarLayout).getSpacing());
    }

    /**
     * The cast to long comes before the multiply, so a large row count cannot overflow int. For
     * example, height 16 and 3 rows give 48.
     */
    public static long measureSpan(Theme theme, int rows) {
        return (long) getArrowHeight(theme) * rows;
    }

    public static long measureEnd(Theme theme, int cols) {
        // The long cast on cols keeps both the +2 and the product in long. For example, width 12,
        // spacing 4 and 3 columns give 12 + 4 * 5 = 32.
        return getArrowWidth(theme) + getArrowSpacing(theme) * ((long) cols + 2);
    }

    /** The navigation button's side. */
    public static int buttonSize(Theme theme) {
        return getArrowSpacing(theme);
    }

    public static int cellWidth(Theme theme) {
        return getArrowWidth(theme);
    }

    public static int cellHeight(Theme theme) {
        return getArrowHeight(theme);
    }
}
