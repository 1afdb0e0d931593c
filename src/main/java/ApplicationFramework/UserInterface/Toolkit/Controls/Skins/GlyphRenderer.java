package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.util.Objects;

/**
 * Draws {@link Glyph} symbols. Polyline vertices are computed in tenths of a device pixel;
 * arc bounds are computed the same way and then reduced to whole pixels.
 */
public final class GlyphRenderer {

    private GlyphRenderer() {}

    /**
     * Draws {@code glyph} at size {@code pixels} with its top-left corner at device
     * {@code (x, y)}, in {@code colour}.
     */
    public static void render(PaintContext2 g, Glyph glyph, int x, int y, int pixels, ArgbColor colour) {
        // Null arguments throw before anything is drawn.
        PaintContext2 context = Objects.requireNonNull(g, "context");
        Glyph drawGlyph = Objects.requireNonNull(glyph, "glyph");
        ArgbColor argbColor = Objects.requireNonNull(colour, "colour");
        int stroke = strokeWidth(pixels);
        for (PolygonShape polygon : drawGlyph.getPolygons()) {
            int n = polygon.size();
            int[] xs = new int[n];
            int[] ys = new int[n];
            int[] px = polygon.xs();
            int[] py = polygon.ys();
            for (int i = 0; i < n; i++) {
                // Polyline vertices are in tenths of a pixel: 140 units map to pixels * 10.
                // Example: unit 70 at 20 pixels gives (1400 + 7) / 14 = 100, which is 10 px.
                xs[i] = x * 10 + scaleByUnit(px[i], pixels);
                ys[i] = y * 10 + scaleByUnit(py[i], pixels);
            }
            // Shapes with fewer than two points are skipped.
            if (n >= 2) {
                context.drawPolyline(xs, ys, n, argbColor, stroke);
            }
        }
        for (Animation arc : drawGlyph.getArcs()) {
            Rect bounds = arcBounds(arc, x, y, pixels);
            context.drawArc(bounds, arc.startAngle(), arc.extent(), argbColor, stroke);
        }
    }

    /** Scales a nominal unit value for a {@code pixels}-sized glyph, rounded. */
    public static int scaleByUnit(int unit, int pixels) {
        // Adding half of 14 rounds half up for non-negative products; Java division truncates
        // negative ones toward zero. The long product keeps unit * pixels from overflowing int.
        return (int) ((unit * (long) pixels + Glyph.SIZE_LARGE / 2) / Glyph.SIZE_LARGE);
    }

    /** The stroke width for a {@code pixels}-sized glyph: scaled, never below 1. */
    public static int strokeWidth(int pixels) {
        // Example: 20 pixels gives (240 + 7) / 14 = 17. Tiny sizes that scale to 0 are clamped to
        // 1.
        return Math.max(1, scaleByUnit(Glyph.SIZE_SMALL, pixels));
    }

    private static Rect arcBounds(Animation arc, int x, int y, int pixels) {
        int boundX = scaleByUnit(arc.x(), pixels);
        int boundY = scaleByUnit(arc.y(), pixels);
        int boundW = scaleByUnit(arc.width(), pixels);
        int boundH = scaleByUnit(arc.height(), pixels);
        // Dividing by 10 truncates arc bounds to whole pixels. Example: width 110 at 20 pixels
        // gives 157, then 15 px. Width and height are kept at 1 or more.
        int arcX = x + boundX / 10;
        int arcY = y + boundY / 10;
        int arcW = Math.max(1, boundW / 10);
        int arcH = Math.max(1, boundH / 10);
        return new Rect(arcX, arcY, arcW, arcH);
    }
}
