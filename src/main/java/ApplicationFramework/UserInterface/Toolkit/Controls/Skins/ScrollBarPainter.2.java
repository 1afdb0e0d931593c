package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement.ViewportUtil;

import java.util.Objects;

/**
 * Static helper that paints a scroll rail and its thumb. All positions along the thickness axis
 * are in tenths of a pixel.
 */
final class ScrollBarPainter {
    // Positions handed to the path painter are in tenths of a pixel.
    private static final int SCALE = 10;

    private ScrollBarPainter() {
    }

    static void paintScrollBar(PaintContext2   context,
                               Rect            railBounds,
                               Rect            thumbBounds,
                               ScrollRailOrientation orientation,
                               float           collapsedFactor,
                               float           railOpacity,
                               float           thumbOpacity,
                               boolean         pressed,
                               boolean         hovered,
                               boolean         expanded,
                               boolean         focused) {
        PaintContext2    ctx  = Objects.requireNonNull(context, "context");
        Rect    rail = Objects.requireNonNull(railBounds, "railBounds");
        Rect    bar  = Objects.requireNonNull(thumbBounds, "thumbBounds");
        ScrollRailOrientation ori  = Objects.requireNonNull(orientation, "orientation");
        // An empty rail or a non-positive thumb opacity paints nothing, not even the rail,
        // whatever railOpacity is.
        if (rail.isEmpty() || thumbOpacity <= 0f) {
            return;
        }

        Theme                   theme   = ctx.getTheme().toBuilder();
        ButtonPalette     palette = theme.get(ThemeTokens.scrollRailFaceAppearance);
        ColorSet colors  = palette.colorSet(focused, pressed, hovered);
        float                   thickenBoost = palette.thumbScale();
        // An expanded bar always uses the grown width and margin; otherwise collapsedFactor blends
        // between the base and grown values.
        float                   glideFactor  = expanded ? 1f : collapsedFactor;

        Integer baseThick  = theme.get(ThemeTokens.scrollThumbWidth);
        Integer hoverThick = theme.get(ThemeTokens.scrollGrownThumbWidth);
        Integer baseInset  = theme.get(ThemeTokens.scrollThumbMargin);
        Integer hoverInset = theme.get(ThemeTokens.scrollGrownThumbMargin);

        // Width blended in tenths. For example, base 4, grown 8 and glide 0.5 give 40 + round(4 *
        // 10 * 0.5) = 60, which is 6.0 px.
        int effectiveThickness = baseThick * SCALE +
                Math.round((hoverThick - baseThick) * SCALE * glideFactor);
        int effectiveInset     = baseInset * SCALE +
                Math.round((hoverInset - baseInset) * SCALE * glideFactor);

        int  thick     = ori.getMainSize(rail);
        long railStart = ori.getEnd(rail) + thick;
        // Math.toIntExact throws ArithmeticException if the scaled position leaves the int range,
        // rather than wrapping.
        int  barPos    = Math.toIntExact(railStart * SCALE - effectiveInset - effectiveThickness / 2);

        float railOp = expanded ? 1f : railOpacity;
        if (railOp > 0f) {
            // Rail alpha is the rail opacity times the thumb opacity capped at 1. The palette
            // boost applies only while focused.
            ArgbColor railCol = ScrollBarPrimitives.scaleColor(colors.railColor(),
                    railOp * (Math.min(1f, thumbOpacity) * (focused ? thickenBoost : 1f)));
            if (railCol.alphaByte() > 0) {
                paintRailSegment(ctx, rail, ori, barPos, effectiveThickness, railCol);
            }
        }

        int barCross = ori.getCrossSize(bar);
        // A thumb with no cross size is skipped, but the rail above has already been painted.
        if (barCross <= 0) return;
        // Widened to long before scaling so large coordinates cannot overflow int when multiplied
        // by SCALE.
        long barMainStart = ori.getStart(bar) * (long) SCALE;
        long barMainEnd   = barMainStart + barCross * (long) SCALE;
        ArgbColor barColor = ScrollBarPrimitives.scaleColor(colors.thumbColor(),
                Math.min(1f, thumbOpacity) * (focused ? thickenBoost : 1f));
        if (barColor.alphaByte() > 0) {
            ScrollBarPrimitives.paintRectPath(ctx, ori, barMainStart, barMainEnd, barPos, effectiveThickness, barColor);
        }
    }

    private static void paintRailSegment(PaintContext2   ctx,
                                         Rect            area,
                                         ScrollRailOrientation ori,
                                         int             barPos,
                                         int             thickness,
                                         ArgbColor       color) {
        int cross  = ori.getCrossSize(area);
        int main   = ori.getMainSize(area);
        int offset = ViewportUtil.startOffset(cross, main);
        int size   = ViewportUtil.spanLength(cross, main);
        // A non-positive span leaves the rail segment unpainted.
        if (size <= 0) return;

        long start = ((long) ori.getStart(area) + offset) * SCALE;
        long end   = start + size * (long) SCALE;
        ScrollBarPrimitives.paintRectPath(ctx, ori, start, end, barPos, thickness, color);
    }
}
