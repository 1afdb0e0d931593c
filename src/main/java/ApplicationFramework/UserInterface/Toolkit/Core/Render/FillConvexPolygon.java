package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/**
 * Fills a convex polygon that has three, four, or five vertices.
 *
 * <p>
 * Coordinates are in tenths of a unit. Creation rejects non-convex polygons.
 * </p>
 */
public final class FillConvexPolygon implements RenderCommand {
    /** Fixed-point denominator for polygon coordinates. */
    public static final int TENTHS_PER_UNIT = 10;

    /** Smallest valid polygon vertex count. */
    public static final int MIN_POINT_COUNT = 3;

    /** Largest valid polygon vertex count. */
    public static final int MAX_POINT_COUNT = 5;

    /**
     * Copies are trimmed to pointCount, so the array length is the vertex count.
     */
    private final int[] pointsXTenths;
    private final int[] pointsYTenths;
    private final ArgbColor color;

    private FillConvexPolygon(int[] pointsXTenths, int[] pointsYTenths, ArgbColor color) {
        this.pointsXTenths = pointsXTenths;
        this.pointsYTenths = pointsYTenths;
        this.color = color;
    }

    /**
     * Creates a convex polygon from the first point-count entries of two arrays.
     */
    public static FillConvexPolygon of(int[] pointsXTenths, int[] pointsYTenths, int pointCount,
            ArgbColor color) {
        if (pointsXTenths == null) {
            throw new NullPointerException("pointsXTenths");
        }
        if (pointsYTenths == null) {
            throw new NullPointerException("pointsYTenths");
        }
        validatePointCount(pointCount);
        if (pointsXTenths.length < pointCount) {
            throw new IllegalArgumentException("pointsXTenths is shorter than pointCount");
        }
        if (pointsYTenths.length < pointCount) {
            throw new IllegalArgumentException("pointsYTenths is shorter than pointCount");
        }
        if (color == null) {
            throw new NullPointerException("color");
        }
        // Only the first pointCount entries are checked; extra array entries are ignored.
        validateConvex(pointsXTenths, pointsYTenths, pointCount);
        // Later changes to the caller's arrays do not affect this command.
        final int[] xs = Arrays.copyOf(pointsXTenths, pointCount);
        final int[] ys = Arrays.copyOf(pointsYTenths, pointCount);
        return new FillConvexPolygon(xs, ys, color);
    }

    /** Validates one shared polygon point count. */
    public static void validatePointCount(int pointCount) {
        if (pointCount < MIN_POINT_COUNT) {
            throw new IllegalArgumentException(
                    "pointCount must be at least 3: " + pointCount);
        }
        if (pointCount > MAX_POINT_COUNT) {
            throw new IllegalArgumentException(
                    "pointCount must be at most 5: " + pointCount);
        }
    }

    /** Validates that all edge-direction turns have one winding sign. */
    public static void validateConvex(int[] pointsXTenths, int[] pointsYTenths, int pointCount) {
        // Zero until the first non-zero turn fixes the winding direction, clockwise or
        // counter-clockwise.
        int sign = 0;
        for (int index = 0; index < pointCount; index++) {
            // Indices wrap, so the last two turns use the edges back to vertex 0.
            final int next = index + 1 == pointCount ? 0 : index + 1;
            final int afterNext = next + 1 == pointCount ? 0 : next + 1;
            // Coordinates are widened to long so that the differences cannot overflow int.
            final long dx1 = (long) pointsXTenths[next] - (long) pointsXTenths[index];
            final long dy1 = (long) pointsYTenths[next] - (long) pointsYTenths[index];
            final long dx2 = (long) pointsXTenths[afterNext] - (long) pointsXTenths[next];
            // This is the z of the cross product of consecutive edges. For the square (0,0),
            // (10,0), (10,10), (0,10) the first turn is 10*10 - 0*0 = 100.
            final long cross = dx1 * ((long) pointsYTenths[afterNext]
                    - (long) pointsYTenths[next]) - dy1 * dx2;
            // Collinear or repeated points give zero and carry no sign. If every turn is zero, no
            // exception is thrown.
            if (cross == 0) {
                continue;
            }
            final int turn = cross > 0 ? 1 : -1;
            if (sign == 0) {
                sign = turn;
            } else if (turn != sign) {
                // The message names the middle vertex of the turn whose sign differs.
                throw new IllegalArgumentException(
                        "polygon is not convex at point " + next);
            }
        }
    }

    /** Returns the vertex count. */
    public int pointCount() { return pointsXTenths.length; }

    /** Returns the X coordinate at one vertex index in tenths of a unit. */
    public int xAt(int index) { checkPointIndex(index); return pointsXTenths[index]; }

    /** Returns the Y coordinate at one vertex index in tenths of a unit. */
    public int yAt(int index) { checkPointIndex(index); return pointsYTenths[index]; }

    /** Returns the fill color. */
    public ArgbColor getColor() { return color; }

    /** Returns true when the vertex exactly matches the supplied coordinates. */
    public boolean hasPoint(int index, int x, int y) {
        checkPointIndex(index);
        // Coordinates are compared in tenths, with no unit conversion.
        return pointsXTenths[index] == x && pointsYTenths[index] == y;
    }

    private void checkPointIndex(int index) {
        if (index < 0 || index >= pointsXTenths.length) {
            throw new IndexOutOfBoundsException("pointIndex: " + index);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof FillConvexPolygon other) {
            // Equality is by value over color and both coordinate arrays, matching hashCode.
            return color.equals(other.color)
                    && java.util.Arrays.equals(pointsXTenths, other.pointsXTenths)
                    && java.util.Arrays.equals(pointsYTenths, other.pointsYTenths);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = color.hashCode();
        result = 31 * result + java.util.Arrays.hashCode(pointsXTenths);
        result = 31 * result + java.util.Arrays.hashCode(pointsYTenths);
        return result;
    }

    @Override
    public String toString() {
        return "FillConvexPolygon[pointsXTenths=" + java.util.Arrays.toString(pointsXTenths)
                + ", pointsYTenths=" + java.util.Arrays.toString(pointsYTenths)
                + ", color=" + color
                + "]";
    }
}
