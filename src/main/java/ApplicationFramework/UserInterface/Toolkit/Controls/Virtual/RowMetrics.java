package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * Height calculations for virtual row viewports.
 */
public final class RowMetrics {

    RowMetrics() {
        // Not used.
    }

    /**
     * Calculates the height of a number of themed rows.
     *
     * @param tokens          the theme
     * @param visibleRowCount the number of rows to show
     * @return the height of the rows
     */
    public static int viewportHeight(Theme tokens, int visibleRowCount) {
        Theme checked = Objects.requireNonNull(tokens, "tokens");
        int rowCount = requirePositive(visibleRowCount, "visibleRowCount");
        // Multiplied in long; toIntExact throws ArithmeticException instead of wrapping. For
        // example, row height 24 with 10 rows gives 240.
        return Math.toIntExact((long) checked.get(ThemeTokens.rowHeight) * rowCount);
    }

    /**
     * Calculates the height of a table body with a number of themed rows.
     *
     * @param tokens               the theme
     * @param visibleBodyRowCount  number of rows to show
     * @return the sum of the row heights, the header height and the scroll rail extent
     */
    public static int bodyHeight(Theme tokens, int visibleBodyRowCount) {
        Theme checked = Objects.requireNonNull(tokens, "tokens");
        int rowCount = requirePositive(visibleBodyRowCount, "visibleBodyRowCount");
        Integer rowHeight = checked.get(ThemeTokens.rowHeight);
        Integer railThickness = checked.get(ThemeTokens.scrollRailThickness);

        int railExtent = PlatformStyle.fromTheme(checked)
                .getViewportMode()
                .railExtent(railThickness, true);
        // With no positive header token, the header is as tall as one row.
        int headerHeight = resolveRowHeight(checked, rowHeight);
        // Example: row height 24, 5 rows, header token 0 and rail 12 give 120 + 24 + 12 = 156; an
        // int overflow throws.
        return Math.toIntExact((long) rowHeight * rowCount + headerHeight + railExtent);
    }

    // The themed header height when positive, otherwise the fallback.
    static int resolveRowHeight(Theme tokens, int fallback) {
        Integer configured = tokens.get(ThemeTokens.virtualTableHeaderHeight);
        // Zero as well as negative configured heights fall back.
        return configured > 0 ? configured : fallback;
    }

    static int requirePositive(int value, String name) {
        // Zero is rejected along with negative values.
        if (value <= 0) throw new IllegalArgumentException(name + " must be positive");
        return value;
    }
}
