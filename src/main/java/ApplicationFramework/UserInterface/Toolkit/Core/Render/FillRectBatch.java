package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/**
 * Immutable columnar fill-rectangle batch with components stored in parallel primitive arrays.
 */
public final class FillRectBatch implements RenderCommand {
    /**
     * Package-private so the builder can compare against a reused batch's arrays directly. All
     * four arrays share one length, and index i across them describes one rectangle.
     */
    final ArgbColor color;
    final int[] xs;
    final int[] ys;
    final int[] widths;
    final int[] heights;

    /**
     * Owning constructor for arrays already allocated for this batch.
     *
     * @param color shared batch color
     * @param xs x positions, in pixels
     * @param ys y positions, in pixels
     * @param widths widths, in pixels
     * @param heights heights, in pixels
     */
    FillRectBatch(
            ArgbColor color,
            int[] xs,
            int[] ys,
            int[] widths,
            int[] heights
    ) {
        // Arrays are stored without copying. The caller hands over ownership and must not write to
        // them afterwards.
        this.color = color;
        this.xs = xs;
        this.ys = ys;
        this.widths = widths;
        this.heights = heights;
    }

    /**
     * Returns the shared fill colour.
     *
     * @return batch fill colour
     */
    public ArgbColor color() {
        return color;
    }

    /**
     * Returns the number of fill rectangles in this batch.
     *
     * @return batch entry count
     */
    public int entryCount() {
        // The count comes from xs alone, relying on the four arrays having equal length.
        return xs.length;
    }

    /**
     * Returns the x component for one entry.
     *
     * @param index entry index
     * @return x position, in pixels
     */
    public int xAt(int index) {
        checkEntryIndex(index);
        return xs[index];
    }

    /**
     * Returns the y component for one entry.
     *
     * @param index entry index
     * @return y position, in pixels
     */
    public int yAt(int index) {
        checkEntryIndex(index);
        return ys[index];
    }

    /**
     * Returns the width component for one entry.
     *
     * @param index entry index
     * @return width, in pixels
     */
    public int widthAt(int index) {
        checkEntryIndex(index);
        return widths[index];
    }

    /**
     * Returns the height component for one entry.
     *
     * @param index entry index
     * @return height, in pixels
     */
    public int heightAt(int index) {
        checkEntryIndex(index);
        return heights[index];
    }

    /**
     * Tests one entry without allocating a typed view.
     *
     * @param index entry index
     * @param x x position, in pixels
     * @param y y position, in pixels
     * @param width width, in pixels
     * @param height height, in pixels
     * @return true when every component matches
     */
    public boolean matches(int index, int x, int y, int width, int height) {
        // Compares one entry in place, so checking a whole batch needs no per-entry objects.
        checkEntryIndex(index);
        return xs[index] == x
                && ys[index] == y
                && widths[index] == width
                && heights[index] == height;
    }

    /**
     * Bounds are checked against xs only, again relying on equal array lengths.
     */
    private void checkEntryIndex(int entryIndex) {
        if (entryIndex < 0 || entryIndex >= xs.length) {
            throw new IndexOutOfBoundsException("entryIndex: " + entryIndex);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality is by content. Two batches with the same colour and the same entries in the
        // same order are equal even when built separately.
        return obj instanceof FillRectBatch other
                && color.equals(other.color)
                && Arrays.equals(xs, other.xs)
                && Arrays.equals(ys, other.ys)
                && Arrays.equals(widths, other.widths)
                && Arrays.equals(heights, other.heights);
    }

    @Override
    public int hashCode() {
        // Combines the same five parts as equals, so equal batches get equal hashes.
        int result = color.hashCode();
        result = 31 * result + Arrays.hashCode(xs);
        result = 31 * result + Arrays.hashCode(ys);
        result = 31 * result + Arrays.hashCode(widths);
        return 31 * result + Arrays.hashCode(heights);
    }

    @Override
    public String toString() {
        return "FillRectBatch[color=" + color
                + ", xs=" + Arrays.toString(xs)
                + ", ys=" + Arrays.toString(ys)
                + ", widths=" + Arrays.toString(widths)
                + ", heights=" + Arrays.toString(heights)
                + ']';
    }
}
