/*
 * Samples a screen pixel at a point relative to a movable origin: resolve adds the offset to
 * PointSupplier's current origin and passes the global point to PixelReader, returning -1 when
 * there is no origin or reading throws SecurityException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.IndexResolver;

import java.awt.Point;
import java.util.Objects;

final class OffsetPixelSampler implements IndexResolver {
    private static final int RGB_MASK = 0x00FF_FFFF;

    private final PointSupplier origin;
    private final PixelReader reader;

    OffsetPixelSampler(PointSupplier origin, PixelReader reader) {
        this.origin = Objects.requireNonNull(origin, "origin");
        this.reader = Objects.requireNonNull(reader, "reader");
    }

    @Override
    public int resolve(int x, int y) {
        Point current = origin.getOrigin();
        if (current == null) {
            return -1;
        }
        // Summing in long and then clamping stops wraparound: origin x Integer.MAX_VALUE plus 5
        // reads at Integer.MAX_VALUE.
        int globalX = Math.clamp((long) current.x + x, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int globalY = Math.clamp((long) current.y + y, Integer.MIN_VALUE, Integer.MAX_VALUE);
        try {
            return reader.readPixel(globalX, globalY);
        } catch (SecurityException unavailable) {
            return -1;
        }
    }
}
