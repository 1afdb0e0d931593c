package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Pixels copied from one region of a raster source, kept with a weak hint of that source so a
 * later frame can reuse them when the source and region are unchanged.
 */
final class RasterPayload {
    final int[] pixels;
    private WeakReference<RasterSurface> source;
    private final long revision;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    RasterPayload(int[] pixels, WeakReference<RasterSurface> source, long revision,
            int sourceWidth, int sourceHeight, int x, int y, int width, int height) {
        this.pixels = Objects.requireNonNull(pixels, "pixels");
        this.source = source;
        this.revision = revision;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    int length() {
        return pixels.length;
    }

    void copyPixels(int offset, int[] destination, int destinationOffset, int count) {
        System.arraycopy(pixels, offset, destination, destinationOffset, count);
    }

    /** Copies count pixels from the given payload offset into the destination. */
    void writeRow(int offset, int[] destination, int destinationOffset, int count) {
        copyPixels(offset, destination, destinationOffset, count);
    }

    /** Whether these pixels came from the same region of the same, unchanged source. */
    boolean matches(RasterSurface candidate, long candidateRevision, int candidateWidth,
            int candidateHeight, Rect region, int pixelCount) {
        WeakReference<RasterSurface> hint = source;
        return hint != null && hint.get() == candidate && revision == candidateRevision
                && sourceWidth == candidateWidth && sourceHeight == candidateHeight
                && x == region.x() && y == region.y() && width == region.width()
                && height == region.height() && pixels.length == pixelCount;
    }

    /** Drops the source hint, so these pixels are never matched again. */
    void releaseHint() {
        source = null;
    }
}
