package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * A width-by-height block of premultiplied pixels in the frame raster arena, tagged with the
 * revision of the source it was copied from.
 */
public record Glyph(int start, int width, int height, long revision) {
    public Glyph {
        if (start < 0 || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("raster region is invalid");
        }
    }

    /** Arena offset of the first pixel. */
    public int offset() {
        return start;
    }

    /** Pixel count, width times height. */
    public int length() {
        return Math.multiplyExact(width, height);
    }

    public long sourceKey() {
        return revision;
    }
}
