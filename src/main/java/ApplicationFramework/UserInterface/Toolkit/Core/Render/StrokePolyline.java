package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/**
 * Immutable stroked-polyline render command.
 *
 * <p>Point coordinates and stroke thickness are in tenths of a pixel.</p>
 */
public final class StrokePolyline implements RenderCommand {
    /**
     * Stroke coordinates and width use tenths of a pixel.
     */
    public static final int TENTHS_PER_UNIT = 10;

    /**
     * Minimum number of points in a stroked polyline.
     */
    public static final int MIN_POINT_COUNT = 2;

    /**
     * Filled only by copies made in create(), so no caller holds these arrays. Both have
     * pointCount elements, and a value of 125 means 12.5 pixels.
     */
    private final int[] pointsX;
    private final int[] pointsY;
    private final ArgbColor color;
    private final int thicknessTenths;

    /**
     * Private so that every instance has passed the checks in create().
     */
    private StrokePolyline(
            int[] pointsX,
            int[] pointsY,
            ArgbColor color,
            int thicknessTenths
    ) {
        this.pointsX = pointsX;
        this.pointsY = pointsY;
        this.color = color;
        this.thicknessTenths = thicknessTenths;
    }

    /**
     * Creates a stroked polyline from a private copy of the first {@code pointCount} points.
     *
     * @param pointsXTenths x coordinates in tenths of a pixel
     * @param pointsYTenths y coordinates in tenths of a pixel
     * @param pointCount number of points in the stroke path
     * @param color stroke colour
     * @param thicknessTenths stroke width in tenths of a pixel
     * @return stroked polyline command
     */
    public static StrokePolyline create(
            int[] pointsXTenths,
            int[] pointsYTenths,
            int pointCount,
            ArgbColor color,
            int thicknessTenths
    ) {
        if (pointsXTenths == null) {
            throw new NullPointerException("pointsXTenths");
        }
        if (pointsYTenths == null) {
            throw new NullPointerException("pointsYTenths");
        }
        // Checked before the array lengths, so a count below two is reported as such even when the
        // arrays are short.
        checkPointCount(pointCount);
        // Longer arrays are accepted and only the first pointCount entries are used. Arrays of
        // length 8 with pointCount 3 copy indices 0 to 2.
        if (pointsXTenths.length < pointCount) {
            throw new IllegalArgumentException("pointsXTenths is shorter than pointCount");
        }
        if (pointsYTenths.length < pointCount) {
            throw new IllegalArgumentException("pointsYTenths is shorter than pointCount");
        }
        if (color == null) {
            throw new NullPointerException("color");
        }
        // Zero or negative thickness is rejected. A value of 15 tenths gives a 1.5-pixel stroke.
        checkThickness(thicknessTenths);
        // The copies are cut to pointCount, so later writes to the caller's arrays do not reach
        // the command.
        int[] xs = Arrays.copyOf(pointsXTenths, pointCount);
        int[] ys = Arrays.copyOf(pointsYTenths, pointCount);
        return new StrokePolyline(xs, ys, color, thicknessTenths);
    }

    /**
     * Checks that a stroke thickness is positive.
     *
     * @param thicknessTenths stroke width in tenths of a pixel
     */
    public static void checkThickness(int thicknessTenths) {
        if (thicknessTenths <= 0) {
            throw new IllegalArgumentException("thicknessTenths must be positive");
        }
    }

    /**
     * Checks that a polyline has at least the minimum point count.
     *
     * @param pointCount number of points in the stroke path
     */
    public static void checkPointCount(int pointCount) {
        // A single point or an empty path is rejected.
        if (pointCount < MIN_POINT_COUNT) {
            throw new IllegalArgumentException(
                    "pointCount must be at least " + MIN_POINT_COUNT + ": " + pointCount);
        }
    }

    /**
     * Equals the pointCount given to create().
     */
    public int pointCount() {
        return pointsX.length;
    }

    public int pointXAt(int pointIndex) {
        checkPointIndex(pointIndex);
        return pointsX[pointIndex];
    }

    public int pointYAt(int pointIndex) {
        checkPointIndex(pointIndex);
        return pointsY[pointIndex];
    }

    public ArgbColor color() {
        return color;
    }

    public int thicknessTenths() {
        return thicknessTenths;
    }

    /**
     * Tests one point without allocating a typed view.
     *
     * @param pointIndex point index
     * @param x x coordinate in tenths of a pixel
     * @param y y coordinate in tenths of a pixel
     * @return true when the point matches
     */
    public boolean hasPointAt(int pointIndex, int x, int y) {
        checkPointIndex(pointIndex);
        return pointsX[pointIndex] == x && pointsY[pointIndex] == y;
    }

    private void checkPointIndex(int pointIndex) {
        // Bounds come from pointsX, which always has the same length as pointsY.
        if (pointIndex < 0 || pointIndex >= pointsX.length) {
            throw new IndexOutOfBoundsException("pointIndex: " + pointIndex);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Content equality: same thickness, same colour and the same points in the same order.
        return obj instanceof StrokePolyline other
                && thicknessTenths == other.thicknessTenths
                && color.equals(other.color)
                && Arrays.equals(pointsX, other.pointsX)
                && Arrays.equals(pointsY, other.pointsY);
    }

    @Override
    public int hashCode() {
        int result = color.hashCode();
        result = 31 * result + Arrays.hashCode(pointsX);
        result = 31 * result + Arrays.hashCode(pointsY);
        return 31 * result + thicknessTenths;
    }

    @Override
    public String toString() {
        return "StrokePolyline[pointsXTenths=" + Arrays.toString(pointsX)
                + ", pointsYTenths=" + Arrays.toString(pointsY)
                + ", color=" + color
                + ", thicknessTenths=" + thicknessTenths + ']';
    }
}
