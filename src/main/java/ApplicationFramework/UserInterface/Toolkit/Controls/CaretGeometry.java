package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Caret boxes for every offset of a composition plus its end (or for the caret alone without one), as parallel
 * arrays of left edges, tops and heights.
 */
final class CaretGeometry {
    final int[] xs;
    final int[] ys;
    final int[] heights;

    CaretGeometry(int[] xs, int[] ys, int[] heights) {
        this.xs = xs;
        this.ys = ys;
        this.heights = heights;
    }
}
