/*
 * Supplies the metrics and painting hooks that IndicatorSkinBase uses for tab indicators. Most
 * indicator and highlight metrics come straight from TabMetrics for the theme. Minimum size,
 * maximum size and padding are fixed units scaled by theme. paintState paints the item background
 * and returns the label colour, and paintFrame draws the focus ring with the same index value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A {@link IndicatorSkinBase} that fills the rounded item bounds when hovered
 * or focused and draws a rounded focus frame; hovered labels use the muted
 * color, others the text color.
 */
final class TabSkin extends IndicatorSkinBase {
    /**
     * Unscaled; minSize, maxSize and padding pass these through ThemeMetrics.scaledSize each call.
     */
    private static final int MIN_SIZE = 40;
    private static final int MAX_SIZE = 50;
    private static final int PADDING = 10;

    @Override
    int indicatorInset(Theme theme, int size) {
        return TabMetrics.getIndicatorInset(theme);
    }

    @Override
    int indicatorSize(Theme theme) {
        return TabMetrics.getIndicatorSize(theme);
    }

    @Override
    int indicatorGap(Theme theme, int offset) {
        return TabMetrics.getIndicatorGap(theme);
    }

    @Override
    int indicatorRadius(Theme theme, int offset) {
        return TabMetrics.getIndicatorRadius(theme);
    }

    @Override
    int indicatorLength(Theme theme) {
        return TabMetrics.getIndicatorLength(theme);
    }

    @Override
    int highlightInset(Theme theme, int changeY) {
        return TabMetrics.getHighlightInset(theme);
    }

    @Override
    int highlightWidth(Theme theme, int changeY) {
        return TabMetrics.getHighlightWidth(theme);
    }

    @Override
    int highlightHeight(Theme theme, int changeY) {
        return TabMetrics.getHighlightHeight(theme);
    }

    @Override
    int highlightOffset(Theme theme) {
        return TabMetrics.getHighlightOffset(theme);
    }

    @Override
    int strokeWidth(Theme theme) {
        return TabMetrics.getStrokeWidth(theme);
    }

    @Override
    long slideOffset(Theme theme, int enumData, int change, int count) {
        // Computed in long so the four int terms cannot overflow; enumData 100, change 20, slide
        // inset 8 and count 3 give 109.
        return (long)enumData + (long)change - (long)TabMetrics.getSlideInset(theme) - (long)count;
    }

    @Override
    int minSize(Theme theme) {
        // The scaled minimum follows the theme's scaling, so it grows with larger themes.
        return ThemeMetrics.scaledSize(theme, MIN_SIZE);
    }

    @Override
    int maxSize(Theme theme) {
        return ThemeMetrics.scaledSize(theme, MAX_SIZE);
    }

    @Override
    int padding(Theme theme) {
        return ThemeMetrics.scaledSize(theme, PADDING);
    }

    @Override
    ArgbColor paintState(PaintContext2 canvas, Theme theme, Rect bounds, int index, boolean focused, boolean hovered, ArgbColor defaultBackground) {
        // Both fills come from the control fill appearance, and index is passed as their corner
        // radius.
        BorderTheme border = theme.get(ThemeTokens.controlFillAppearance);
        ArgbColor pressedFill = border.pressedFill();
        ArgbColor normalFill = border.normalFill();
        // Hover wins over focus: hovered uses the pressed fill, focused alone the normal fill, and
        // neither paints nothing here.
        if (hovered) {
            canvas.fillRoundRect(bounds, index, pressedFill);
        }
        else if (focused) {
            canvas.fillRoundRect(bounds, index, normalFill);
        }
        ArgbColor textColor = theme.get(ThemeTokens.text);
        // The returned colour is the label colour the caller uses, muted while hovered.
        return hovered
            ? theme.get(ThemeTokens.muted)
            : textColor;
    }

    @Override
    void paintFrame(PaintContext2 canvas, Theme theme, Rect bounds, int index) {
        // The ring takes the same index value as the fills, so ring and fill share corner
        // rounding.
        FocusRingPainter.paintFocusRing(canvas, theme, bounds, index, 3);
    }
}
