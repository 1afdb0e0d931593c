package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * An open polyline of a glyph, in glyph units; {@code xs} and {@code ys} hold the vertices in
 * order and have the same length.
 */
record PolygonShape(int[] xs, int[] ys) {

    PolygonShape {
        if (xs.length != ys.length) {
            throw new IllegalArgumentException("xs and ys differ in length");
        }
    }

    /** The number of vertices. */
    int size() {
        return xs.length;
    }
}
