package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Scratch result of placing a grid panel's cells into rows. Cell-indexed arrays give each cell's
 * row (-1 when hidden) and column; row-indexed arrays, sized for the worst case of one cell per
 * row, give each row's height, offset and whether it grows.
 */
final class GridLayoutState {
    final int[] lineOf;
    final int[] offsetInLine;
    final int[] lineSizes;
    final int[] lineOffsets;
    final boolean[] lineGrows;
    int lineCount;

    GridLayoutState(int cellCount) {
        lineOf = new int[cellCount];
        offsetInLine = new int[cellCount];
        lineSizes = new int[cellCount];
        lineOffsets = new int[cellCount];
        lineGrows = new boolean[cellCount];
    }
}
