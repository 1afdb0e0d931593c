/*
 * Holds seven parallel arrays, all allocated at one capacity, for per-tab starts, ends and widths
 * and per-run indices, offsets, sizes and counts. Widths are longs; the rest are ints.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class TabBuffers {

    final int[] tabStarts;
    final int[] tabEnds;
    final long[] tabWidths;
    final int[] runIndices;
    final int[] runOffsets;
    final int[] runSizes;
    final int[] runCounts;

    TabBuffers(int capacity) {
        tabStarts = new int[capacity];
        tabEnds = new int[capacity];
        tabWidths = new long[capacity];
        runIndices = new int[capacity];
        runOffsets = new int[capacity];
        runSizes = new int[capacity];
        runCounts = new int[capacity];
    }
}
