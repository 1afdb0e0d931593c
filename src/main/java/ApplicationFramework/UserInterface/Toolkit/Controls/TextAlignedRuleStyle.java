/*
 * Sizes and places a square rule from the theme's search icon layout, scaled through ThemeMetrics.
 * The leading width covers the inset plus the slot. The square is offset by the inset plus half of
 * the spare slot room, which centers it in its slot. One place overload always puts it at the
 * leading edge; the other puts it at the trailing edge only when there is text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SearchIconLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Style that places a square of the theme's icon size at a fixed inset from
 * the leading edge, and optionally from the trailing edge, vertically centered.
 */
final class TextAlignedRuleStyle extends SeparatorRuleStyle {

    TextAlignedRuleStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    int leadingWidth(Theme theme) {
        SearchIconLayout layout = theme.get(ThemeTokens.searchIconLayout);
        return ThemeMetrics.scale(theme,
                layout.inset() + layout.slotSize());
    }

    @Override
    int width(Theme theme, boolean textReservation) {
        // The text flag is ignored, so the width always equals the leading width.
        return leadingWidth(theme);
    }

    @Override
    boolean reservesSpace(boolean hasText) {
        // Space is reserved whether or not there is text.
        return true;
    }

    @Override
    Rect place(Theme theme, Rect bounds, int requestedExtent) {
        int ruleSize = ruleSize(theme);
        int ruleOffset = ruleOffset(theme);
        int x = bounds.x() + ruleOffset;
        int y = centeredTop(bounds, ruleSize);
        return new Rect(x, y, ruleSize, ruleSize);
    }

    @Override
    Rect place(Theme theme, Rect bounds, int labelExtent, boolean hasText) {
        if (!hasText) {
            return EMPTY_RECT;
        }
        int ruleSize = ruleSize(theme);
        int ruleOffset = ruleOffset(theme);
        // Mirrors the leading offset from the right edge; for example, x 0, width 200, offset 10
        // and size 16 give x 174.
        int x = bounds.x() + bounds.width() - ruleOffset - ruleSize;
        int y = centeredTop(bounds, ruleSize);
        return new Rect(x, y, ruleSize, ruleSize);
    }

    private static int ruleSize(Theme theme) {
        return ThemeMetrics.scale(theme,
                theme.get(ThemeTokens.searchIconLayout).iconSize());
    }

    private static int ruleOffset(Theme theme) {
        SearchIconLayout layout = theme.get(ThemeTokens.searchIconLayout);
        // Clamped at zero so that an icon larger than its slot adds no negative offset; halving
        // truncates, so a slack of 5 adds 2.
        int slack = Math.max(0, layout.slotSize()
                - layout.iconSize());
        return ThemeMetrics.scale(theme,
                layout.inset() + slack / 2);
    }

    private static int centeredTop(Rect bounds, int ruleSize) {
        int height = bounds.height();
        // Integer division truncates the centering toward zero; if the rule is taller than the
        // bounds, the top falls above bounds.y.
        return bounds.y() + (height - ruleSize) / 2;
    }
}
