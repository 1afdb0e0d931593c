package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Tab sizes shared by the tab skins: the insets are the theme's tab paddings, the rest logical
 * pixels scaled through the theme. The extents match BaseTabSkin's defaults.
 */
final class TabMetrics {
    private static final int STROKE_WIDTH = 2;
    private static final int INDICATOR_INSET = 4;
    private static final int INDICATOR_SIZE = 3;
    private static final int INDICATOR_GAP = 2;
    private static final int INDICATOR_LENGTH = 16;
    private static final int HIGHLIGHT_INSET = 4;
    private static final int HIGHLIGHT_WIDTH = 24;
    private static final int HIGHLIGHT_HEIGHT = 3;
    private static final int HIGHLIGHT_OFFSET = 2;
    private static final int SLIDE_INSET = 4;

    private TabMetrics() {
    }

    static int getStrokeWidth(Theme theme) {
        return ThemeMetrics.scaledSize(theme, STROKE_WIDTH);
    }

    /** The theme's horizontal tab padding, which an expanded tab keeps on both sides. */
    static int getExpandedInset(Theme theme) {
        return theme.get(ThemeTokens.tabHorizontalPadding);
    }

    /** The theme's vertical tab padding, which a collapsed tab keeps on its left side only. */
    static int getCollapsedInset(Theme theme) {
        return theme.get(ThemeTokens.tabVerticalPadding);
    }

    static int getMinimumExtent(Theme theme) {
        return ThemeMetrics.scaledSize(theme, BaseTabSkin.minExtent);
    }

    static int getMaximumExtent(Theme theme) {
        return ThemeMetrics.scaledSize(theme, BaseTabSkin.maxExtent);
    }

    static int getIndicatorInset(Theme theme) {
        return ThemeMetrics.scaledSize(theme, INDICATOR_INSET);
    }

    static int getIndicatorSize(Theme theme) {
        return ThemeMetrics.scaledSize(theme, INDICATOR_SIZE);
    }

    static int getIndicatorGap(Theme theme) {
        return ThemeMetrics.scaledSize(theme, INDICATOR_GAP);
    }

    /** Half the indicator thickness, so the indicator's ends are fully round. */
    static int getIndicatorRadius(Theme theme) {
        return getIndicatorSize(theme) / 2;
    }

    static int getIndicatorLength(Theme theme) {
        return ThemeMetrics.scaledSize(theme, INDICATOR_LENGTH);
    }

    static int getHighlightInset(Theme theme) {
        return ThemeMetrics.scaledSize(theme, HIGHLIGHT_INSET);
    }

    static int getHighlightWidth(Theme theme) {
        return ThemeMetrics.scaledSize(theme, HIGHLIGHT_WIDTH);
    }

    static int getHighlightHeight(Theme theme) {
        return ThemeMetrics.scaledSize(theme, HIGHLIGHT_HEIGHT);
    }

    static int getHighlightOffset(Theme theme) {
        return ThemeMetrics.scaledSize(theme, HIGHLIGHT_OFFSET);
    }

    static int getSlideInset(Theme theme) {
        return ThemeMetrics.scaledSize(theme, SLIDE_INSET);
    }
}
