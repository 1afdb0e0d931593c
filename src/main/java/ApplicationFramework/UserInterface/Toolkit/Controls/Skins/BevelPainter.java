package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints colour swatches over a checkerboard, so a translucent colour shows its alpha. Colours
 * come as an RGB value ({@code 0xRRGGBB}) and a separate alpha from 0 to 255, as the colour
 * selector holds them. An instance carries the two checker colours of one theme.
 */
final class BevelPainter {

    /** Side of one checker square, in pixels. */
    private static final int CELL = 4;
    private static final float HIGHLIGHT_AMOUNT = 0.2F;

    private final ArgbColor base;
    private final ArgbColor highlight;

    private BevelPainter(ArgbColor base, ArgbColor highlight) {
        this.base = base;
        this.highlight = highlight;
    }

    /** The checker of {@code theme}: its surface, and the surface tinted towards the text colour. */
    static BevelPainter forTheme(Theme theme) {
        ArgbColor surface = theme.get(ThemeTokens.surface);
        return new BevelPainter(surface, ColorMath2.mix(surface, theme.get(ThemeTokens.text), HIGHLIGHT_AMOUNT));
    }

    ArgbColor baseColor() {
        return base;
    }

    ArgbColor highlight() {
        return highlight;
    }

    /** Fills {@code bounds} with the checkerboard. */
    void paint(PaintContext2 canvas, Rect bounds) {
        if (bounds.isEmpty()) {
            return;
        }
        canvas.fillRect(bounds, base);
        for (int y = bounds.y(), row = 0; y < bounds.bottom(); y += CELL, row++) {
            for (int x = bounds.x() + (row % 2) * CELL; x < bounds.right(); x += 2 * CELL) {
                canvas.fillRect(new Rect(x, y, Math.min(CELL, bounds.right() - x), Math.min(CELL, bounds.bottom() - y)),
                        highlight);
            }
        }
    }

    /** The checkerboard under an alpha ramp of {@code rgb}, transparent at the left, opaque at the right. */
    void paint(PaintContext2 canvas, Rect bounds, int rgb) {
        paint(canvas, bounds);
        canvas.fillGradientRect(bounds,
                new ColorPair(colorFor(rgb, 0), colorFor(rgb, 255), LinearGradientAxis.HORIZONTAL));
    }

    void paintTinted(PaintContext2 canvas, Rect bounds, int rgb) {
        paint(canvas, bounds, rgb);
    }

    /** The checkerboard under {@code fill}, rounded by {@code radius}. */
    void paint(PaintContext2 canvas, Rect bounds, int radius, ArgbColor fill) {
        paint(canvas, bounds);
        canvas.fillRoundRect(bounds, radius, fill);
    }

    /** A swatch of {@code color} over the theme's checkerboard. */
    static void paintBevel(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ArgbColor color) {
        forTheme(theme).paint(canvas, bounds, radius, color);
    }

    static void drawBevel(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ArgbColor color) {
        paintBevel(canvas, theme, bounds, radius, color);
    }

    /** The checkerboard dimmed by the text colour at {@code opacity}, showing how opaque a colour is. */
    static void paint(PaintContext2 canvas, Theme theme, Rect bounds, int radius, float opacity) {
        ArgbColor ink = theme.get(ThemeTokens.text);
        paintBevel(canvas, theme, bounds, radius, ink.withAlpha(ink.alpha() * opacity));
    }

    static void paintFace(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ArgbColor color) {
        paintBevel(canvas, theme, bounds, radius, color);
    }

    /** {@code rgb} with {@code alpha} (0 to 255). */
    static ArgbColor colorFor(int rgb, int alpha) {
        return ArgbColor.ofArgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, Math.clamp(alpha, 0, 255));
    }

    static ArgbColor shadeFor(int rgb, int alpha) {
        return colorFor(rgb, alpha);
    }

    static ArgbColor swatchColor(int rgb, int alpha) {
        return colorFor(rgb, alpha);
    }

    /** {@code rgb} at {@code alpha} composited over the opaque {@code background}. */
    static ArgbColor bevelColor(int rgb, int alpha, ArgbColor background) {
        return ColorMath2.mix(background, colorFor(rgb, 255), computeSpan(rgb, alpha));
    }

    static ArgbColor shadeWithBackground(int rgb, int alpha, ArgbColor background) {
        return bevelColor(rgb, alpha, background);
    }

    /** {@code alpha} as a fraction from 0 to 1; the colour does not matter. */
    static float computeSpan(int rgb, int alpha) {
        return Math.clamp(alpha, 0, 255) / 255F;
    }

    static BevelState compute(int rgb, int alpha) {
        return new BevelState(colorFor(rgb, alpha), computeSpan(rgb, alpha));
    }
}
