package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Canvas wrapper for marker painters.
 */
final class MarkerCanvas {
    private final PaintContext2 canvas;
    private final int originX;
    private final int originY;
    private final int scale;
    private final ArgbColor color;

    /**
     * Create a marker canvas.
     *
     * @param canvas painter canvas
     * @param bounds bounds for centering
     * @param size max size
     * @param color marker color
     */
    MarkerCanvas(PaintContext2 canvas, Rect bounds, int size, ArgbColor color) {
        this.canvas = canvas;
        int width = bounds.width();
        int height = bounds.height();
        int x = bounds.x();
        int y = bounds.y();
        // The origin is in tenths of bounds units and centres a size-wide square. Example: x 4,
        // width 20, size 10 gives 40 + 50 = 90.
        this.originX = x * 10 + (width - size) * 5;
        this.originY = y * 10 + (height - size) * 5;
        this.scale = size;
        this.color = color;
    }

    /**
     * Map a scaled x-coordinate to physical space.
     */
    private int toScreenX(int value) {
        // value is scaled by scale / 100 and rounded. Example: scale 10, value 50 adds 5.
        return originX + Math.round((scale * value) / 100f);
    }

    /**
     * Map a scaled y-coordinate to physical space.
     */
    private int toScreenY(int value) {
        return originY + Math.round((scale * value) / 100f);
    }

    /**
     * Compute marker size in physical pixels.
     */
    private int markerSize() {
        // Size is 110 percent of scale, never below 10. Example: scale 20 gives 22; scale 5 gives
        // 10.
        return Math.max(10, Math.round((scale * 110) / 100f));
    }

    /**
     * Draw a scalable polygon.
     */
    void drawPolygon(int... points) {
        // Points come as x, y pairs; an odd trailing value is ignored.
        int pointCount = points.length / 2;
        int[] xPoints = new int[pointCount];
        int[] yPoints = new int[pointCount];
        for (int i = 0; i < pointCount; i++) {
            xPoints[i] = toScreenX(points[i * 2]);
            yPoints[i] = toScreenY(points[i * 2 + 1]);
        }
        int size = markerSize();
        canvas.fillPolygon(xPoints, yPoints, pointCount, color, size);
    }

    /**
     * Draw a filled marker block.
     */
    void drawMarker(int x, int y) {
        int cx = toScreenX(x);
        int cy = toScreenY(y);

        int base = markerSize();
        // Block side in bounds units, at least 1. Example: base 22 gives round(2.64) = 3.
        int widenedSize = Math.max(1, Math.round(base * 1.2f / 10f));

        // Divides by 10 to leave tenths, then shifts by half a side so the block is centred on the
        // point.
        int drawCx = Math.round(cx / 10f - widenedSize / 2f);
        int drawCy = Math.round(cy / 10f - widenedSize / 2f);

        Rect markerBounds = new Rect(drawCx, drawCy, widenedSize, widenedSize);
        canvas.fillBlock(markerBounds, color);
    }
}
