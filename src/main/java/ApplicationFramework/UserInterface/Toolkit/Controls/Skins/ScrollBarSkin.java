package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Indicator skin that passes extent, offset and span through unchanged and takes every gap from
 * the theme spacing token.
 */
class ScrollBarSkin extends IndicatorSkin4
{
    private static final int UNIT = 1;
    private static final int PREFERRED_WIDTH = 35;
    private static final int PREFERRED_HEIGHT = 45;
    private static final int GAP = 10;
    private static final int INACTIVE_ALPHA = 28;
    private static final int ACTIVE_ALPHA = 48;

    @Override
    int resolveExtent(final Theme theme, final int height) {
        return height;
    }

    @Override
    int getLeadingSpacing(final Theme theme) {
        Integer gap = theme.get(ThemeTokens.spacing);
        // Integer division rounds down. With spacing 5, leading and trailing are 2 each, so
        // together they come to one less than the spacing.
        return gap / 2;
    }

    @Override
    int resolveOffset(final Theme theme, final int top) {
        return top;
    }

    @Override
    int resolveSpan(final Theme theme, final int height) {
        return height;
    }

    @Override
    int getTrailingSpacing(final Theme theme) {
        Integer gap = theme.get(ThemeTokens.spacing);
        return gap / 2;
    }

    @Override
    int halve(final Theme theme, final int value) {
        return value / 2;
    }

    @Override
    int addSpacingBefore(final Theme theme, final int end) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        return end + spacing;
    }

    @Override
    int addSpacingAfter(final Theme theme, final int start) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        return start + spacing;
    }

    @Override
    int getCenterOffset(final Theme theme) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        return spacing / 2;
    }

    @Override
    int getInitialOffset(final Theme theme) {
        return 0;
    }

    @Override
    long computeCenteredPosition(final Theme theme, final int start, final int end,
                                 final int stepRaw) {
        // Only start is widened to long; the difference and the halving stay int. Example: start
        // 10, end 30, stepRaw 4 gives 10 + 25/2 = 22. The division truncates toward zero.
        return (long) start + (end - 1 - stepRaw) / 2;
    }

    @Override
    int getPreferredWidth(final Theme theme) {
        return PREFERRED_WIDTH;
    }

    @Override
    int getPreferredHeight(final Theme theme) {
        return PREFERRED_HEIGHT;
    }

    @Override
    int getSeparatorSize(final Theme theme) {
        return GAP;
    }

    @Override
    ArgbColor applyHighlight(final PaintContext2 context, final Theme theme, final Rect bounds, final int arc,
                        final boolean activated, final boolean highlight, final ArgbColor accentColor) {
        // The overlay is drawn only when the control is activated or highlighted, and highlight
        // takes the stronger alpha (48 rather than 28). The accent color is returned unchanged in
        // every case.
        if (activated || highlight) {
            int alpha = highlight ? ACTIVE_ALPHA : INACTIVE_ALPHA;
            ArgbColor overlay = IndicatorSkinHelper.withAlpha(accentColor, alpha);
            context.fillRoundRect(bounds, arc, overlay);
        }

        return accentColor;
    }

    @Override
    void paintDecoration(final PaintContext2 context, final Theme theme, final Rect bounds, final int stroke) {
        SkinPaintHelper.paintFill(context, theme, bounds, stroke);
    }
}
