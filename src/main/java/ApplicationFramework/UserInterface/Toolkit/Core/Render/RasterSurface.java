package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** A raster image that writes its pixel rows into a {@link RasterRowSink}. */
public interface RasterSurface {
    /** Estimated bytes retained by the raster's backing storage. */
    long estimatedBytes();

    /** Width of the raster rectangle in pixels. */
    int width();

    /** Height of the raster rectangle in pixels. */
    int height();

    /**
     * Sends the requested rectangle to {@code destination} in row-major order; the destination
     * must not be retained after this returns.
     */
    void renderRowsInto(RasterRowSink destination, Rect bounds);
}
