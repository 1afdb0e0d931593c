package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.List;

/**
 * A symbol drawn from polylines and arcs. The geometry is in a nominal 140x140 unit box;
 * {@link GlyphRenderer} scales it to the requested pixel size.
 */
public final class Glyph extends NamedOrdinal {

    /** The nominal stroke width in units. */
    public static final int SIZE_SMALL = 12;
    /** The unit divisor used when scaling to pixel size. */
    public static final int SIZE_LARGE = 14;

    // ── the symbols (declaration order) ──────────────────

    public static final Glyph CLOCK = createClock();

    public static final Glyph ENVELOPE = createEnvelope();

    public static final Glyph MAGNIFIER = createMagnifier();

    public static final Glyph PADLOCK = createPadlock();

    public static final Glyph STAR = createStar();

    public static final Glyph TROPHY = createTrophy();

    /**
     * The ordinals 0..5 passed by the factories must match positions in this array. It is declared
     * after the six constants so that none of its entries is null. all() returns a clone, so
     * callers cannot reorder it.
     */
    private static final Glyph[] ALL = {CLOCK, ENVELOPE, MAGNIFIER, PADLOCK, STAR, TROPHY};

    /** Returns every symbol in declaration order. */
    public static Glyph[] all() { return ALL.clone(); }

    private final List<PolygonShape> polygons;
    private final List<Animation> arcs;

    private Glyph(String name, int ordinal, List<PolygonShape> polygons, List<Animation> arcs) {
        super(name, ordinal);
        // List.copyOf stores unmodifiable copies and throws on null elements.
        this.polygons = List.copyOf(polygons);
        this.arcs = List.copyOf(arcs);
    }

    /** The glyph's polylines, in nominal units. */
    List<PolygonShape> getPolygons() { return polygons; }

    /** The glyph's arcs, in nominal units. */
    List<Animation> getArcs() { return arcs; }

    // Construction helpers, used only by the symbol factories below.
    private static PolygonShape diamond(int a, int b, int c, int d) {
        // Three collinear points, from (a, b) through the truncated integer midpoint to (c, d), so
        // this draws a straight segment. Example: (70, 70, 100, 70) gives xs {70, 85, 100}.
        int midX = (a + c) / 2;
        int midY = (b + d) / 2;
        int[] xs = {a, midX, c};
        int[] ys = {b, midY, d};
        return new PolygonShape(xs, ys);
    }
    private static PolygonShape roundedRect(int x, int y, int w, int h, int r) {
        int left = x;
        int top = y;
        int right = x + w;
        int bottom = y + h;
        // 707/1000 approximates cos 45 degrees, so d is the inset of each corner's 45-degree
        // point. Example: r 20 gives 20 - 14 = 6.
        int d = r - (r * 707 / 1000);
        // Thirteen points: each corner becomes two chords through its 45-degree point, and the
        // outline ends where it starts, at (left + r, top), so it closes.
        int[] xs = {
            left + r, right - r, right - d, right, right,
            right - d, right - r, left + r, left + d, left,
            left, left + d, left + r
        };
        int[] ys = {
            top, top, top + d, top + r, bottom - r, bottom - d,
            bottom, bottom, bottom - d, bottom - r, top + r, top + d, top
        };
        return new PolygonShape(xs, ys);
    }

    /** A full ellipse over a bounding box, as two half arcs. */
    private static List<Animation> arcPair(int x, int y, int w, int h) {
        // Two 180-degree arcs starting at 0 and 180 make the full ellipse.
        return List.of(new Animation(x, y, w, h, 0, 180), new Animation(x, y, w, h, 180, 180));
    }

    // ── the symbols ──────────────────────────────────────────────────────────

    private static Glyph createClock() {
        // Both hands start at the centre (70, 70) of the 15..125 face.
        List<PolygonShape> polygons = List.of(
                // hand toward 12 o'clock
                diamond(70, 70, 70, 40),
                // hand toward 3 o'clock
               diamond(70, 70, 100, 70)
        );
        List<Animation> arcs = arcPair(15, 15, 110, 110);
        // The ordinal must equal this glyph's index in ALL.
        return new Glyph("CLOCK", 0, polygons, arcs);
    }

    private static Glyph createEnvelope() {
        // The body spans 10..130 by 25..115. Both flap lines meet at (70, 80).
        List<PolygonShape> polygons = List.of(
                roundedRect(10, 25, 120, 90, 20),
                diamond(10, 30, 70, 80),
                diamond(130, 30, 70, 80)
        );
        return new Glyph("ENVELOPE", 1, polygons, List.of());
    }

    private static Glyph createMagnifier() {
        List<PolygonShape> polygons = List.of(
                // the handle along the lower-right diagonal
                diamond(80, 80, 120, 120)
        );
        List<Animation> arcs = arcPair(15, 15, 80, 80);
        return new Glyph("MAGNIFIER", 2, polygons, arcs);
    }

    private static Glyph createPadlock() {
        List<PolygonShape> polygons = List.of(roundedRect(20, 65, 100, 65, 20));
        // the shackle
        List<Animation> arcs = List.of(new Animation(35, 25, 70, 80, 0, 180));
        return new Glyph("PADLOCK", 3, polygons, arcs);
    }

    private static Glyph createStar() {
        // closed outline of a five-pointed star
        int[] starXs = {70, 85, 127, 95, 105, 70, 35, 45, 13, 55, 70};
        int[] starYs = {15, 54, 56, 83, 124, 101, 124, 83, 56, 54, 15};
        List<PolygonShape> polygons = List.of(new PolygonShape(starXs, starYs));
        return new Glyph("STAR", 4, polygons, List.of());
    }

    private static Glyph createTrophy() {
        List<PolygonShape> polygons = List.of(
                // cup
                new PolygonShape(new int[] {60, 40, 40, 100, 100, 80}, new int[] {90, 80, 30, 30, 80, 90}),

                // stem
                 diamond(70, 90, 70, 110),
                 // foot
                diamond(40, 120, 100, 120)
        );
        List<Animation> arcs = List.of(
                // left handle
                new Animation(15, 35, 30, 40, 90, 180),
                // right handle
                new Animation(95, 35, 30, 40, -90, 180)
        );
        return new Glyph("TROPHY", 5, polygons, arcs);
    }
}
