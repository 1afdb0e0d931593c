/*
 * Reports a fixed size and an estimated memory cost of zero, and answers each render request with
 * zero-filled rows.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterRowSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;

/** A 96 by 64 surface whose rows are all zero. */
final class EmptyRasterSurface implements RasterSurface {

    @Override
    public int width() {
        return 96;
    }

    @Override
    public int height() {
        return 64;
    }

    @Override
    public long estimatedBytes() {
        return 0;
    }

    @Override
    public void renderRowsInto(RasterRowSink rowSink, Rect bounds) {
        // New int arrays start as zeros, so one row as wide as the requested bounds is allocated
        // once and reused for every row.
        int[] row = new int[bounds.width()];
        for (int py = 0; py < bounds.height(); py++) {
            // Rows are numbered from 0 up to the bounds height, whatever the origin of the bounds;
            // for example, a height of 3 writes rows 0, 1 and 2. The bounds are not clipped to 96
            // by 64.
            rowSink.writeRow(py, row, 0, row.length);
        }
    }
}
