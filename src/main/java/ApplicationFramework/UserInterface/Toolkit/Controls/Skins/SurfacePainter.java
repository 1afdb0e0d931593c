/*
 * Paints a rounded control surface in one of two looks, chosen by the theme's PlatformStyle: an
 * accented gradient card with a two-pixel accent bar, or a flat surface fill. A border stroke and
 * a one-pixel inset outline may follow, depending on enabled state, a rim flag and theme darkness.
 * Inset geometry is worked out in long arithmetic and clamped back to int. The last group of
 * methods forwards surface routines to SkinPainter3.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static java.lang.Math.max;
import static java.lang.Math.toIntExact;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

final class SurfacePainter {
    /** Width in pixels of a single border stroke. */
    private static final int SINGLE_WIDTH = 1;

    private static final int DOUBLE_WIDTH = 2;

    private SurfacePainter() {
    }

    /**
     * The rim flag is true here, so an enabled surface always gets both the border and the inset
     * outline.
     */
    static void paintSurface(PaintContext2 canvas, Rect bounds, boolean enabled) {
        paintSurfaceCore(canvas, bounds, enabled, /* paintUnfocusedRim= */true);
    }

    /**
     * Like {@link #paintSurface}, but an accented surface is only outlined when {@link IndicatorPainter2} reports a
     * dark theme, and then gets no inset outline.
     */
    static void paintSurfaceNoFocus(PaintContext2 canvas, Rect bounds, boolean enabled) {
        paintSurfaceCore(canvas, bounds, enabled, /* paintUnfocusedRim= */false);
    }

    /**
     * Empty bounds paint nothing. The accented look applies only when the surface is enabled.
     * After the fill, the cases are: a non-accented enabled surface gets the stroke and inset
     * outline; a disabled one gets only the stroke; an accented surface with the rim gets both; an
     * accented one without the rim gets only the stroke on a dark theme and nothing more on a
     * light theme.
     */
    private static void paintSurfaceCore(PaintContext2 canvas, Rect bounds, boolean enabled, boolean paintUnfocusedRim) {
        if (bounds.isEmpty()) {
            return;
        }
        final var theme = canvas.getEnvironment().getTheme();
        final var style = PlatformStyle.fromTheme(theme);
        final var accented = enabled && style.isAccented(theme);
        final var stroke = ForegroundPaintPicker.selectForegroundPaint(theme, enabled);
        // Despite the helper's name, this value is the corner radius used for the fill, the stroke
        // and the inset outline.
        final var cornerRadius = pickColor(theme, accented);
        final var borderWidth = theme.get(ThemeTokens.groupBoxBorderThickness);

        if (accented) {
            paintEdges(canvas, theme, bounds, cornerRadius);
        } else {
            canvas.fillRoundRect(bounds, cornerRadius, theme.get(enabled ? ThemeTokens.surface : ThemeTokens.disabledSurface));
        }

        final var paintBorder = paintUnfocusedRim || !accented;
        final var darkAccent = accented && IndicatorPainter2.isDarkTheme(canvas);
        if (!paintBorder && !darkAccent) {
            return;
        }

        canvas.strokeRoundRect(bounds, cornerRadius, stroke, borderWidth);
        if (enabled && (!darkAccent || paintUnfocusedRim)) {
            final var inset = highlightColor(canvas);
            paintInsetOutline(canvas, bounds, cornerRadius, borderWidth, inset);
        }
    }

    /** Picks the corner radius; accented surfaces use the group-box corner. */
    private static int pickColor(Theme theme, boolean accented) {
        return accented ? theme.get(ThemeTokens.groupBoxCornerRadius) : theme.get(ThemeTokens.cornerRadius);
    }

    /** Paints the card fill and its accent bar across the top. */
    private static void paintEdges(PaintContext2 canvas, Theme theme, Rect bounds, int cornerRadius) {
        final var card = theme.get(ThemeTokens.gradientCardAppearance);
        canvas.fillRoundedGradient(bounds, cornerRadius, card.getFill());

        // The bar is skipped on surfaces shorter than two pixels; otherwise the round clip trims
        // the bar's ends to the card's top corners.
        final var barHeight = 2;
        if (bounds.getHeight() < barHeight) {
            return;
        }
        final var bar = card.getAccentBar();
        final var barBounds = new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), barHeight);
        canvas.pushRoundClip(bounds, cornerRadius);
        canvas.fillRect(barBounds, bar);
        canvas.popClip();
    }

    /**
     * The highlight fills the whole rectangle without rounding, and nothing is drawn when the
     * surface is disabled or empty.
     */
    static void paintHighlight(PaintContext2 canvas, Rect bounds, boolean enabled) {
        if (!enabled || bounds.isEmpty()) {
            return;
        }
        canvas.fillRect(bounds, highlightColor(canvas));
    }

    /** The sheen's highlight (its primary variant's backdrop pair), first colour. */
    private static ArgbColor highlightColor(PaintContext2 canvas) {
        return canvas.getEnvironment().getTheme().get(ThemeTokens.gradientSheenAppearance).primaryVariant().highlight().start();
    }

    /**
     * The outline sits just inside the border, with the radius reduced by the border width and
     * floored at 0. With radius 6 and border 2, the outline is drawn on x+2, y+2, w-4, h-4 with
     * radius 4.
     */
    private static void paintInsetOutline(
        PaintContext2 canvas, Rect bounds, int cornerRadius, int borderWidth, ArgbColor insetOutlineColor) {
        final var inset = insetRect(bounds, borderWidth);
        if (inset.isEmpty()) {
            return;
        }
        canvas.strokeRoundRect(inset, clampedDifference(cornerRadius, borderWidth), insetOutlineColor, SINGLE_WIDTH);
    }

    /**
     * Coordinates are summed in long and saturated to the int range, and sizes are floored at 0.
     */
    private static Rect insetRect(Rect bounds, int amount) {
        return new Rect(clampToInt(bounds.getX() + (long) amount),
                        clampToInt(bounds.getY() + (long) amount),
                        clampedDifferenceLong(bounds.getWidth(), 2L * amount),
                        clampedDifferenceLong(bounds.getHeight(), 2L * amount));
    }

    /**
     * The subtraction is done in long so it cannot wrap; a negative result becomes 0, and
     * toIntExact throws if the result is above the int range.
     */
    private static int clampedDifference(int value, int subtracted) {
        return toIntExact(max(0L, value - (long) subtracted));
    }

    private static int clampedDifferenceLong(int value, long subtracted) {
        return toIntExact(max(0L, value - subtracted));
    }

    /**
     * Out-of-range values saturate to the nearest int bound instead of wrapping.
     */
    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) value;
    }

    /*
     * The progress bar reaches SkinPainter3's surface routines through these names.
     */

    static boolean isEmptyBounds(Rect bounds) {
        return SkinPainter3.isEmptyBounds(bounds);
    }

    /**
     * This overload takes an explicit radius and border appearance; it bypasses the style-driven
     * logic above.
     */
    static void paintSurface(PaintContext2 canvas, Rect bounds, int cornerRadius, Border appearance) {
        SkinPainter3.paintSurface(canvas, bounds, cornerRadius, appearance);
    }

    static void paintHighlightFrame(PaintContext2 canvas, Rect bounds, int cornerRadius, Border appearance) {
        SkinPainter3.paintHighlightFrame(canvas, bounds, cornerRadius, appearance);
    }

    static void paintFocusedSurface(PaintContext2 canvas, Rect bounds, int cornerRadius, Border appearance) {
        SkinPainter3.paintFocusedSurface(canvas, bounds, cornerRadius, appearance);
    }

    /**
     * The fill and sheen pairs are forwarded to SkinPainter3's paintGradient.
     */
    static void paintGradientPair(PaintContext2 canvas, Rect bounds, int cornerRadius, ColorPair fill, ColorPair sheen) {
        SkinPainter3.paintGradient(canvas, bounds, cornerRadius, fill, sheen);
    }
}
