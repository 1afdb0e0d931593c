package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Stateless border and surface paint helpers driven by the theme.
 */
final class BorderPainter
{
    private static final int STROKE_WIDTH = 1;
    private static final float SCALE_FACTOR = 1.5f;

    private BorderPainter()
    {
    }

    /**
     * Paints the flipped surface and highlight frame of the sheen appearance.
     */
    static void drawBorder(final PaintContext2 context, final Theme theme, final Rect bounds) {
        // Empty bounds return before any theme lookup or painting.
        if (bounds.isEmpty() || SkinPainter3.isEmptyBounds(bounds)) return;
        Border border = theme.get(ThemeTokens.gradientSheenAppearance);

        // The theme radius is clamped to half the shorter side, so the corners never overlap.
        int radius = borderThickness(theme, bounds);
        SkinPainter3.paintFlippedSurface(context, bounds, radius, border);
        SkinPainter3.paintHighlightFrame(context, bounds, radius, border);
    }

    /** {@link #drawBorder} under the names the switch and toggle skins use for the outer region. */
    static void drawFill(final PaintContext2 context, final Theme theme, final Rect bounds) {
        drawBorder(context, theme, bounds);
    }

    static void drawOuterFrame(final PaintContext2 context, final Theme theme, final Rect bounds) {
        drawBorder(context, theme, bounds);
    }

    /**
     * Paints the second region with the slider gradient pairs when the theme is accented,
     * otherwise with the focused sheen surface.
     */
    static void drawSplit(final PaintContext2 context, final Theme theme, final Rect bounds, final Rect half) {
        if (bounds.isEmpty() || half.isEmpty()) return;
        int radius = splitThickness(theme, bounds, half);
        // Accented themes paint the second region with the slider gradient pair. All other themes
        // use the focused sheen surface.
        if (PlatformStyle.fromTheme(theme)
                     .isAccented(theme)) {
            Gradient gradient = theme.get(ThemeTokens.horizontalSliderAppearance);
            SkinPainter3.paintGradientPair(context, half, radius, gradient.runBaseGradient(), gradient.runSheenGradient());
        } else {
            SkinPainter3.paintFocusedSurface(context, half, radius, theme.get(ThemeTokens.gradientSheenAppearance));
        }
    }

    /** Paints the inset region with a shaded gradient when accented, otherwise with the sheen surface and frame. */
    static void drawInsetFill(final PaintContext2 context, final Theme theme, final Rect bounds) {
        Rect inner = HorizontalSliderSkin.insetByBorder(bounds);
        // Only the inset region is checked, so bounds smaller than the border stop here.
        if (SkinPainter3.isEmptyBounds(inner)) return;

        int radius = HorizontalSliderSkin.cornerRadius(inner);
        if (PlatformStyle.fromTheme(theme)
                     .isAccented(theme)) {
            Gradient gradient = theme.get(ThemeTokens.horizontalSliderAppearance);
            PlatformSkinA.paintShadowAt(context, inner, radius,
                                        gradient.thumbFill(), gradient.thumbShadowBase(), gradient.thumbSheen(),
                                        SCALE_FACTOR);
        } else {
            Border border = theme.get(ThemeTokens.gradientSheenAppearance);
            SkinPainter3.paintFocusedSurface(context, inner, radius, border);
            SkinPainter3.paintHighlightFrame(context, inner, radius, border);
        }
    }

    /** Fills the bounds with the disabled surface and the second region with the disabled foreground. */
    static void drawTwoRegions(final PaintContext2 context, final Theme theme, final Rect bounds, final Rect half) {
        if (bounds.isEmpty()) return;

        ArgbColor surface = theme.get(ThemeTokens.disabledSurface);
        // The whole bounds are filled first, so the second region paints on top of this fill.
        context.fillRoundRect(bounds, borderThickness(theme, bounds), surface);

        // An empty second region only skips the track. The surface fill above has already been
        // drawn.
        if (half.isEmpty()) return;
        ArgbColor track = theme.get(ThemeTokens.disabledForeground);
        context.fillRoundRect(half, splitThickness(theme, bounds, half), track);
    }

    /**
     * Fills the inset region and strokes a one-pixel ring around it, both in the disabled foreground.
     */
    static void drawDoubleLine(final PaintContext2 context, final Theme theme, final Rect bounds) {
        if (bounds.isEmpty()) return;

        Rect line = HorizontalSliderSkin.insetByBorder(bounds);
        if (line.isEmpty()) return;

        int radius = HorizontalSliderSkin.cornerRadius(line);
        ArgbColor disabled = theme.get(ThemeTokens.disabledForeground);
        context.fillRoundRect(line, radius, disabled);
        // The fill and the ring use the same color, and the ring is STROKE_WIDTH (1) pixel wide.
        context.fillRoundRectRing(line, radius, disabled, STROKE_WIDTH);
    }

    /** Paints only the overlay on the inset region. */
    static void drawShadow(final PaintContext2 context, final Rect bounds) {
        Rect layer = HorizontalSliderSkin.insetByBorder(bounds);
        if (layer.isEmpty()) return;

        int radius = HorizontalSliderSkin.cornerRadius(layer);
        SkinPaintHelper.paintOverlay(context, layer, radius);
    }

    private static int splitThickness(final Theme theme, final Rect bounds, final Rect half) {
        int radius = theme.get(ThemeTokens.cornerRadius);
        // The clamp side follows the orientation of the full bounds. Example: bounds 20x100 are
        // taller than wide, so with half 20x40 and radius 12 the result is min(12, 20/2) = 10.
        int side = bounds.height() > bounds.width() ? half.width() : half.height();
        return Math.min(radius, side / 2);
    }

    /**
     * Example: radius 8 with bounds 10x30 gives min(8, 10/2) = 5. Integer division rounds down, so
     * a side of 7 allows at most 3.
     */
    private static int borderThickness(final Theme theme, final Rect bounds) {
        int radius = theme.get(ThemeTokens.cornerRadius);
        int side = Math.min(bounds.width(), bounds.height());
        return Math.min(radius, side / 2);
    }
}
