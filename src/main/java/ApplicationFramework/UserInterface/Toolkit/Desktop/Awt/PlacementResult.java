package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Outer bounds and outer minimum size of a window on a screen. Constraints are in content pixels;
 * the window insets are added to reach outer sizes, and the screen insets are taken off the screen
 * bounds to reach the usable area. A window never extends past the usable area's right or bottom
 * edge unless its minimum does not fit, and never past its left or top edge.
 */
record PlacementResult(int x, int y, int width, int height, int minWidth, int minHeight) {

    /** The screen bounds less the screen insets, never negative. */
    static Size usableAreaSize(Rectangle screenBounds, Insets screenInsets) {
        return new Size(
            Math.max(0, screenBounds.width - screenInsets.left - screenInsets.right),
            Math.max(0, screenBounds.height - screenInsets.top - screenInsets.bottom));
    }

    /** Same as {@link #usableAreaSize}. */
    static Size usableSize(Rectangle screenBounds, Insets screenInsets) {
        return usableAreaSize(screenBounds, screenInsets);
    }

    /**
     * Limits the minimum and preferred extents to the usable area, keeping the kind of the set and
     * its maximum. Constraints that already fit are returned unchanged.
     */
    static WindowSizeConstraints fitToScreen(WindowSizeConstraints constraints,
            Rectangle screenBounds, Insets screenInsets) {
        var usable = usableAreaSize(screenBounds, screenInsets);
        int minimumWidth = Math.min(constraints.getMinimumWidth(), usable.width());
        int minimumHeight = Math.min(constraints.getMinimumHeight(), usable.height());
        int preferredWidth = Math.min(constraints.getPreferredWidth(), usable.width());
        int preferredHeight = Math.min(constraints.getPreferredHeight(), usable.height());
        if (minimumWidth == constraints.getMinimumWidth()
                && minimumHeight == constraints.getMinimumHeight()
                && preferredWidth == constraints.getPreferredWidth()
                && preferredHeight == constraints.getPreferredHeight()) {
            return constraints;
        }
        var maximum = constraints.getMaximumSize();
        if (constraints.isContentMinimum()) {
            return maximum.isPresent()
                ? WindowSizeConstraints.ofPreferredWithMaximum(preferredWidth, preferredHeight,
                    maximum.get().width(), maximum.get().height())
                : WindowSizeConstraints.ofAuthored(minimumWidth, minimumHeight,
                    preferredWidth, preferredHeight);
        }
        return maximum.isPresent()
            ? WindowSizeConstraints.ofBounded(minimumWidth, minimumHeight, preferredWidth,
                preferredHeight, maximum.get().width(), maximum.get().height())
            : WindowSizeConstraints.ofExtents(minimumWidth, minimumHeight,
                preferredWidth, preferredHeight);
    }

    /** Places saved outer bounds, limited to the usable area of the screen. */
    static PlacementResult placeWithin(Rect savedBounds, WindowSizeConstraints constraints,
            Rectangle screenBounds, Insets screenInsets, Insets windowInsets) {
        return place(savedBounds.x(), savedBounds.y(), savedBounds.width(), savedBounds.height(),
            constraints, screenBounds, screenInsets, windowInsets);
    }

    /** Centres a packed window of the given outer size in the usable area. */
    static PlacementResult placeSized(WindowSizeConstraints constraints, int packedWidth,
            int packedHeight, Rectangle screenBounds, Insets screenInsets, Insets windowInsets) {
        var usable = usableAreaSize(screenBounds, screenInsets);
        int x = screenBounds.x + screenInsets.left + (usable.width() - packedWidth) / 2;
        int y = screenBounds.y + screenInsets.top + (usable.height() - packedHeight) / 2;
        return place(x, y, packedWidth, packedHeight, constraints, screenBounds, screenInsets,
            windowInsets);
    }

    /**
     * Places a window's current outer bounds, raised to the minimum and limited to the usable
     * area.
     */
    static PlacementResult placeAt(Rectangle current, WindowSizeConstraints constraints,
            Rectangle screenBounds, Insets screenInsets, Insets windowInsets) {
        return place(current.x, current.y, current.width, current.height, constraints, screenBounds,
            screenInsets, windowInsets);
    }

    /**
     * The index of the usable area that overlaps the saved bounds most, or fallbackIndex when none
     * overlaps them.
     */
    static int nearestIndex(Rect savedBounds, Rectangle[] usableBounds, int fallbackIndex) {
        var saved = new Rectangle(savedBounds.x(), savedBounds.y(), savedBounds.width(),
            savedBounds.height());
        int best = fallbackIndex;
        long bestArea = 0;
        for (int index = 0; index < usableBounds.length; index++) {
            var overlap = saved.intersection(usableBounds[index]);
            long area = overlap.isEmpty() ? 0 : (long) overlap.width * overlap.height;
            if (area > bestArea) {
                bestArea = area;
                best = index;
            }
        }
        return best;
    }

    private static PlacementResult place(int x, int y, int width, int height,
            WindowSizeConstraints constraints, Rectangle screenBounds, Insets screenInsets,
            Insets windowInsets) {
        int minWidth = constraints.getMinimumWidth() + windowInsets.left + windowInsets.right;
        int minHeight = constraints.getMinimumHeight() + windowInsets.top + windowInsets.bottom;
        var usable = usableAreaSize(screenBounds, screenInsets);
        int left = screenBounds.x + screenInsets.left;
        int top = screenBounds.y + screenInsets.top;
        // The minimum wins over the usable area when both cannot hold.
        int placedWidth = Math.max(minWidth, Math.min(width, usable.width()));
        int placedHeight = Math.max(minHeight, Math.min(height, usable.height()));
        int placedX = Math.max(left, Math.min(x, left + usable.width() - placedWidth));
        int placedY = Math.max(top, Math.min(y, top + usable.height() - placedHeight));
        return new PlacementResult(placedX, placedY, placedWidth, placedHeight, minWidth, minHeight);
    }
}
