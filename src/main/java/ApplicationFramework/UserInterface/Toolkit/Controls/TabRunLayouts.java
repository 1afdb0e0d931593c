/*
 * Fit tests over an array of tab extents along one axis. fits checks whether a whole run fits.
 * visibleWindow picks a contiguous span of tabs that fits and contains an anchor tab. Sums are
 * kept as long so large extents cannot overflow int.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

// Decides which tabs of a run fit into a given length. A run starts with one spacing,
// and each non-empty tab takes its extent plus the spacing.
final class TabRunLayouts {

    private TabRunLayouts() {
    }

    /**
     * Example: extents {40, 0, 30} with spacing 4 total 4 + 44 + 0 + 34 = 82, so the run fits
     * length 82 but not length 80.
     */
    static boolean fits(int[] extents, int spacing, int length) {
        long total = spacing;
        for (int extent : extents) {
            total += extentOf(extent, spacing);
        }
        return total <= length;
    }

    /**
     * Takes the greedy prefix from index 0; if the anchor lies in that prefix, the prefix is
     * returned. Otherwise a window grows around the anchor, first to the left and then to the
     * right. Example: four extents of 30, spacing 2, length 70, anchor 3 gives a prefix of 2, then
     * the window [2, 4).
     */
    static RunRange visibleWindow(int[] extents, int spacing, int length, int anchorIndex) {
        int tabCount = extents.length;
        // With no tabs this yields 0, and the tabCount check below returns before extents is
        // indexed.
        int anchor = Math.max(0, Math.min(anchorIndex, tabCount - 1));
        long total = spacing;
        int greedyCount = 0;
        while (greedyCount < tabCount) {
            long extent = extentOf(extents[greedyCount], spacing);
            // Only a non-empty tab can end the scan; empty tabs are always taken.
            if (extent > 0 && total + extent > length) {
                break;
            }
            total += extent;
            greedyCount++;
        }
        if (anchor < greedyCount || tabCount == 0) {
            return new RunRange(0, greedyCount);
        }

        int start = anchor;
        // The anchor tab is always included, even when it alone exceeds length.
        total = spacing + extentOf(extents[anchor], spacing);
        while (start > 0) {
            long extent = extentOf(extents[start - 1], spacing);
            if (extent > 0 && total + extent > length) {
                break;
            }
            total += extent;
            start--;
        }
        int end = anchor + 1;
        while (end < tabCount) {
            long extent = extentOf(extents[end], spacing);
            if (extent > 0 && total + extent > length) {
                break;
            }
            total += extent;
            end++;
        }
        // The end is exclusive.
        return new RunRange(start, end);
    }

    // An empty tab occupies no space.
    private static long extentOf(int extent, int spacing) {
        return extent <= 0 ? 0 : (long) extent + spacing;
    }
}
