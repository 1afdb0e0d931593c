/*
 * Supplies indicator metrics and paint for a skin: sizes pass the given values through, gaps and
 * leading are half the theme spacing, inner sizes add one full spacing, and border, focus and
 * stroke widths are fixed constants that ignore the theme. paintFill tints the bounds with the
 * accent only when activated or highlighted, and returns the accent in every case. The focus ring
 * is painted by the shared fill helper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

class ScrollBarSkin extends IndicatorSkin4
{
    private static final int UNIT = 1;
    private static final int PREFERRED_WIDTH = 35;
    private static final int PREFERRED_HEIGHT = 45;
    private static final int GAP = 10;
    private static final int INACTIVE_ALPHA = 28;
    private static final int ACTIVE_ALPHA = 48;

    @Override
    int getIndicatorSize(final Theme theme, final int height) {
        return height;
    }

    @Override
    int getIndicatorGap(final Theme theme) {
        // The boxed theme value is unboxed and halved with integer division, so an odd spacing
        // such as 7 gives 3.
        Integer gap = theme.get(ThemeTokens.spacing);
        return gap / 2;
    }

    @Override
    int getIndicatorWidth(final Theme theme, final int top) {
        return top;
    }

    @Override
    int getIndicatorHeight(final Theme theme, final int height) {
        return height;
    }

    @Override
    int getIndicatorLeading(final Theme theme) {
        Integer gap = theme.get(ThemeTokens.spacing);
        return gap / 2;
    }

    @Override
    int getLabelInset(final Theme theme, final int value) {
        return value / 2;
    }

    @Override
    int getInnerWidth(final Theme theme, final int end) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        // Adds one full spacing, so end 20 with spacing 8 gives 28.
        return end + spacing;
    }

    @Override
    int getInnerHeight(final Theme theme, final int start) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        return start + spacing;
    }

    @Override
    int getTrailingGap(final Theme theme) {
        Integer spacing = theme.get(ThemeTokens.spacing);
        return spacing / 2;
    }

    @Override
    int getLabelGap(final Theme theme) {
        return 0;
    }

    @Override
    long computeSpan(final Theme theme, final int start, final int end,
                                 final int stepRaw) {
        // Only start is widened to long; (end - 1 - stepRaw) is computed in int and halved with
        // truncation toward zero. For example, start 10, end 21 and stepRaw 4 give 10 + 16 / 2 =
        // 18.
        return (long) start + (end - 1 - stepRaw) / 2;
    }

    @Override
    int getBorderWidth(final Theme theme) {
        // Border and focus widths are fixed and do not change with the theme.
        return PREFERRED_WIDTH;
    }

    @Override
    int getFocusWidth(final Theme theme) {
        return PREFERRED_HEIGHT;
    }

    @Override
    int getStrokeWidth(final Theme theme) {
        return GAP;
    }

    @Override
    ArgbColor paintFill(final PaintContext2 context, final Theme theme, final Rect bounds, final int arc,
                        final boolean activated, final boolean highlight, final ArgbColor accentColor) {
        // Neither flag paints no overlay. Highlight wins over activated, so both set together use
        // alpha 48.
        if (activated || highlight) {
            int alpha = highlight ? ACTIVE_ALPHA : INACTIVE_ALPHA;
            ArgbColor overlay = IndicatorSkinHelper.withAlpha(accentColor, alpha);
            context.fillRoundRect(bounds, arc, overlay);
        }

        return accentColor;
    }

    @Override
    void paintFocusRing(final PaintContext2 context, final Theme theme, final Rect bounds, final int stroke) {
        // The stroke width is passed on so the helper can size the ring.
        SkinPaintHelper.paintFill(context, theme, bounds, stroke);
    }
}
