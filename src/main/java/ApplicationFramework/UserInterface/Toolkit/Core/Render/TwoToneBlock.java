package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Fills the quadrilateral a-b-c-d at alphaPercent opacity and outlines it; coordinates and the
 * outline thickness are in tenths of a pixel.
 */
public record TwoToneBlock(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy,
        int alphaPercent, ArgbColor fillColor, ArgbColor outlineColor, int outlineThickness)
        implements RenderCommand {

    /** Rejects a negative c coordinate. */
    public static void checkCx(int cx) {
        if (cx < 0) throw new IllegalArgumentException("cx must be non-negative");
    }

    /** Rejects an outline thickness that is not positive. */
    public static void checkOutlineThickness(int outlineThicknessTenths) {
        if (outlineThicknessTenths <= 0) {
            throw new IllegalArgumentException("outlineThicknessTenths must be positive");
        }
    }
}
