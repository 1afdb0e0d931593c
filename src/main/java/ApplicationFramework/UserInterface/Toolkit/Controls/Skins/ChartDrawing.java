package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Shared {@link PaintContext2} drawing helpers used by the skins in this package:
 * polylines ({@link #drawPolygon}), discs ({@link #drawDisc}), labels on a backing plate
 * ({@link #drawLabel}), and the progress helpers {@link #easeOut} and {@link #partialRect}.
 */
final class ChartDrawing {

    /** The stroke width passed for polylines. */
    private static final int STROKE_WIDTH = 20;

    /** Half the side of the halo's bounding square in {@link #drawDisc}. */
    private static final int HALF_RING = 11;

    /** Alphas of the halo gradient's three stops in {@link #drawDisc}. */
    private static final int SHADE_TOP_ANGLE = 90;
    private static final int SHADE_MID_ANGLE = 36;
    private static final int SHADE_BOTTOM_ANGLE = 0;
    /** The last parameter of the halo gradient in {@link #drawDisc}. */
    private static final int GRADIENT_SPREAD = 60;

    /** The amount of white mixed into the lighter end of the disc's gradient. */
    private static final float DIM_FACTOR = 0.35F;

    /** The horizontal padding of a {@link #drawLabel} backing plate. */
    private static final int LABEL_PAD_X = 5;

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ChartDrawing() {}
    static final int MIN_POLYLINE_POINTS = 2;
    static final int STATE_FLAG = 1;

    /** The theme skin's text paint. */
    static ArgbColor themeColour(Theme t) {
        return ControlSkin.forTheme(t).getTextPaint(t);
    }

    /** A polyline through {@code count} points (fewer than two draws nothing). */
    static void drawPolygon(PaintContext2 g, int[] xs, int[] ys, int count, ArgbColor c) {
        if (count < MIN_POLYLINE_POINTS) return;
        g.drawPolyline(xs, ys, count, c, STROKE_WIDTH);
    }

    /**
     * A disc of radius {@code r} centred at ({@code cx}, {@code cy}). A skin with a focus ring
     * gets a plain fill; otherwise the disc gets a soft halo and a vertical gradient from a
     * lightened tint of {@code c} to {@code c}.
     */
    static void drawDisc(PaintContext2 g, ArgbColor c, int cx, int cy, int r) {
        Theme skinTheme = g.getTheme().toBuilder();
        // Skins with a focus ring get a flat disc and return before the halo is drawn.
        if (ControlSkin.forTheme(skinTheme).hasFocusRing(skinTheme)) {
            g.fillEllipse(new Rect(cx - r, cy - r, 2 * r, 2 * r), c);
            return;
        }
        // The halo is always 22x22 around the centre, whatever r is. A disc with r of 11 or more
        // covers it completely.
        Rect ring = new Rect(cx - HALF_RING, cy - HALF_RING, 2 * HALF_RING, 2 * HALF_RING);
        // The halo fades from alpha 90 through 36 to 0.
        g.fillGradientEllipse(ring, new Gradient(
                ColorMath2.withAlpha(c, SHADE_TOP_ANGLE),
                ColorMath2.withAlpha(c, SHADE_MID_ANGLE),
                ColorMath2.withAlpha(c, SHADE_BOTTOM_ANGLE), GRADIENT_SPREAD));
        // The disc is filled after the halo so that it sits on top.
        g.fillEllipse(new Rect(cx - r, cy - r, 2 * r, 2 * r),
                new ColorPair(ColorMath2.tintWhite(c, DIM_FACTOR), c, LinearGradientAxis.VERTICAL));
    }

    /**
     * Draws {@code text} at ({@code x}, {@code baseline}) in the theme's text colour, over a
     * padded backing plate painted with {@code mask} by the theme's skin.
     */
    static void drawLabel(PaintContext2 g, Theme t, TextSource text, int w,
            int x, int baseline, int ascent, int descent, ArgbColor mask, Font2 font) {
        // The plate extends 5 to each side and 2 above and below the text. Example: x 100,
        // baseline 50, ascent 10, descent 3 and w 40 give the rect (95, 38, 50, 17).
        Rect plate = new Rect(x - LABEL_PAD_X, baseline - ascent - 2,
                w + 2 * LABEL_PAD_X, ascent + descent + 4);
        // The plate goes down first so that the text is drawn over it.
        ControlSkin.forTheme(t).drawOverlay(g, t, plate, mask);
        g.drawText(text, x, baseline, font, t.get(ThemeTokens.text));
    }

    /** Quadratic ease-out of the facade's progress: {@code 1 - (1 - p)^2}. */
    static float easeOut(ChartFacade facade) {
        // scrollY is the progress p. Example: p 0.5 gives 0.75. The curve rises only for p in
        // 0..1; p 2 gives 0 again.
        float remainder = 1.0F - facade.scrollY();
        return 1.0F - remainder * remainder;
    }

    /**
     * The bounds with their width grown from {@code minW} toward the full width as
     * {@code progress} goes to 1; origin and height stay. At progress 1 or more the
     * bounds are returned unchanged.
     */
    static Rect partialRect(Rect full, float progress, int minW) {
        // The same Rect instance is returned, not a copy.
        if (progress >= 1.0F) {
            return full;
        }
        int x = full.x();
        int y = full.y();
        int width = full.width();
        int height = full.height();
        // Example: width 200, minW 40 and progress 0.5 give extra 80 and width 120.
        int extra = Math.round((width - minW) * progress);

        // The min caps the result at the full width, which also applies when minW exceeds it.
        int outputW = Math.min(width, minW + extra);
        return new Rect(x, y, outputW, height);
    }
}
