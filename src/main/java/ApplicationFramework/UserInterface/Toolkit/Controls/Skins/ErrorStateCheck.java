package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The focus checks and focus rings of the skins under the names their painters use: the checks
 * are {@link SkinPaintHelper}'s, the rings {@link IndicatorPainter2}'s.
 */
final class ErrorStateCheck {

    private ErrorStateCheck() {
    }

    /** Whether the flag holds and the context paints enabled. */
    static boolean isReadyWith(PaintContext2 context, boolean flag) {
        return SkinPaintHelper.isReadyWith(context, flag);
    }

    static boolean check(PaintContext2 context, boolean focused) {
        return isReadyWith(context, focused);
    }

    static boolean isFocusVisible(PaintContext2 context, boolean focused) {
        return isReadyWith(context, focused);
    }

    static boolean isActive(PaintContext2 context, boolean flag) {
        return isReadyWith(context, flag);
    }

    /** As {@link #isReadyWith}, and the theme must be interactive when {@code requiresInteractive}. */
    static boolean canPaint(PaintContext2 context, boolean flag, boolean requiresInteractive) {
        return SkinPaintHelper.canPaint(context, flag, requiresInteractive);
    }

    /** Paints the emphasized focus ring just outside the bounds. */
    static void paintRing(PaintContext2 context, Theme theme, Rect bounds, int radius) {
        IndicatorPainter2.paintEmphasizedRingWithTokens(context, theme, bounds, radius);
    }

    static void paintFocusRing(PaintContext2 context, Theme theme, Rect bounds, int radius) {
        paintRing(context, theme, bounds, radius);
    }

    /** Paints the plain focus ring just outside the bounds. */
    static void paintPlainRing(PaintContext2 context, Rect bounds, int radius) {
        IndicatorPainter2.paintPlainRing(context, bounds, radius);
    }

    /** Strokes a one-pixel ring in the accent colour just outside the bounds. */
    static void paintColoredRing(PaintContext2 context, Theme theme, Rect bounds, int radius, ArgbColor accent) {
        if (bounds.isEmpty()) {
            return;
        }
        Rect ring = new Rect(bounds.x() - 1, bounds.y() - 1, bounds.width() + 2, bounds.height() + 2);
        context.strokeRoundRect(ring, radius + 1, accent, 1);
    }

    /** Fills the rounded bounds in the given colour. */
    static void paintFill(PaintContext2 context, Theme theme, Rect bounds, int radius, ArgbColor color) {
        SkinPaintHelper.paintFill(context, theme, bounds, radius, color);
    }

    /** Fills the rounded bounds with the neutral indicator fill. */
    static void paintNeutralFill(PaintContext2 context, Rect bounds, int radius) {
        SkinPaintHelper.paintFill(context, bounds, radius);
    }

    /** Strokes the rounded outline of the bounds, outside or inside them. */
    static void paintOutline(PaintContext2 context, Theme theme, Rect bounds, int radius, int strokeWidth, boolean outside) {
        SkinPaintHelper.paintOutline(context, theme, bounds, radius, strokeWidth, outside);
    }
}
