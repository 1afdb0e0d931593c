package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;

/// Clip and text-fitting helpers for list rendering.
final class TextLayoutUtils {
    /// Source size up to which rows are not paged.
    static final int PAGE_SIZE_LIMIT = 65536;
    /**
     * Lower bound on the page size once a source is large enough to be paged.
     */
    private static final int MIN_PAGE_SIZE = 2;
    /// Single-character ellipsis.
    private static final char[] ELLIPSIS = {'\u2026'};

    private TextLayoutUtils() {
    }

    /// Intersects the clip with the part of `bounds` before `right`; returns false when that
    /// part is empty.
    static boolean drawLeadingRange(
            PaintContext2 canvas, Rect bounds, long right) {
        int left = bounds.left();
        // Computed in `long` so `right - left` cannot overflow `int`. For example, left 10 and
        // right 50 give a width of 40. The width is then clamped to `Integer.MAX_VALUE`.
        long extent = right - left;
        if (extent <= 0L) {
            return false;
        }
        int clippedWidth = (int)
                Math.min(Integer.MAX_VALUE, extent);
        // `Rect` takes top, left, height, width in that order.
        return canvas.intersectsClip(
                new Rect(bounds.top(),
                        left, bounds.height(), clippedWidth));
    }

    /// Intersects the clip with the part of `bounds` from `right` on; returns false when that
    /// part is empty.
    static boolean drawTrailingRange(PaintContext2 canvas, Rect bounds, long right) {
        int left = bounds.left();
        // The right edge is computed in `long` so `left + width` cannot overflow `int`.
        long rightLimit = (long) left + bounds.width();
        // A `right` before the bounds keeps the whole bounds. For example, left 10, width 100 and
        // right 60 give leftLimit 60 and width 50.
        long leftLimit = Math.max(left, right);
        long width = rightLimit - leftLimit;
        if (width <= 0L) {
            return false;
        }
        return canvas.intersectsClip(new Rect(bounds.top(),
                (int) leftLimit, bounds.height(), (int) width));
    }

    /// Page size for a source with the given item count.
    ///
    /// Sources up to [#PAGE_SIZE_LIMIT] items are not paged; larger ones get a page of at least
    /// [#MIN_PAGE_SIZE] rows.
    static int pageSizeFor(long itemCount, int rowHeight) {
        // Up to 65536 items, `Integer.MAX_VALUE` means no paging. Larger sources get 65536 /
        // rowHeight rows, where a rowHeight of 0 or less counts as 1, and at least 2. For example,
        // rowHeight 20 gives 3276 and rowHeight 40000 gives 2.
        if (itemCount <= PAGE_SIZE_LIMIT) {
            return Integer.MAX_VALUE;
        }
        return Math.max(MIN_PAGE_SIZE,
                PAGE_SIZE_LIMIT / Math.max(1, rowHeight));
    }

    /// Returns the length of the text fitted to `maxChars`, counting a trailing ellipsis.
    static int fittedLength(char[] text, int offset, int length, int maxChars) {
        if (length <= maxChars) {
            return length;
        }
        // One place is reserved for the ellipsis, so the result counts it. For example, a length
        // of 10 with maxChars 6 keeps at most 5 characters plus the ellipsis. This must stay in
        // step with `drawFittedText`.
        return TextTruncation.safePrefixLength(text, offset, length, maxChars - 1) + 1;
    }

    /// Draws the fitted text and returns the drawn length including any ellipsis.
    static int drawFittedText(PaintContext2 canvas, char[] text, int offset, int length, int maxChars) {
        if (length <= maxChars) {
            canvas.drawText(text, offset, length);
            return length;
        }
        // Same prefix rule as `fittedLength`, so the drawn and measured lengths agree.
        int prefix = TextTruncation.safePrefixLength(text, offset, length, maxChars - 1);
        canvas.drawText(text, offset, prefix);
        drawEllipsis(canvas);
        return prefix + 1;
    }

    /// Draws the ellipsis and returns its length.
    static int drawEllipsis(PaintContext2 canvas) {
        canvas.drawText(ELLIPSIS, 0, 1);
        return 1;
    }
}
