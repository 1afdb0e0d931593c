package ApplicationFramework.UserInterface.Toolkit.Core.Geometry;

/**
 * An integer rectangle: origin {@code (x, y)} and extent {@code width} by {@code height}. A
 * rectangle with no positive area is empty.
 */
public record Rect(int x, int y, int width, int height) {

    /** Returns the rectangle at {@code (x, y)} with the given extents. */
    public static Rect ofExtents(int x, int y, int width, int height) {
        return new Rect(x, y, width, height);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int left() {
        return this.x;
    }

    public int top() {
        return this.y;
    }

    public int right() {
        return this.x + this.width;
    }

    public int bottom() {
        return this.y + this.height;
    }

    public boolean isEmpty() {
        return this.width <= 0 || this.height <= 0;
    }

    public boolean IsEmpty() {
        return isEmpty();
    }

    /** Whether the point lies inside; the right and bottom edges are outside. */
    public boolean contains(int px, int py) {
        return px >= this.x && py >= this.y && px < right() && py < bottom();
    }

    /**
     * Returns the overlap of the two rectangles. Where they do not overlap the result is empty,
     * with a zero extent on the axis that does not overlap.
     */
    public Rect intersection(Rect other) {
        int left = Math.max(this.x, other.x);
        int top = Math.max(this.y, other.y);
        int right = Math.min(right(), other.right());
        int bottom = Math.min(bottom(), other.bottom());
        return new Rect(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    public Rect intersect(Rect other) {
        return intersection(other);
    }

    public Rect clipTo(Rect other) {
        return intersection(other);
    }

    public Rect clip(Rect other) {
        return intersection(other);
    }
}
