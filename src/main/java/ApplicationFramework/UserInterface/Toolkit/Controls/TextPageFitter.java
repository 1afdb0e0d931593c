package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Keeps the text a block draws in one paint within a character budget: when the visible lines
 * hold more characters than {@link #MAX_PAINTED_CHARS}, each line is cut to an equal share (its
 * page). Also answers the clip tests of the binary searches for the visible lines.
 */
final class TextPageFitter {
    /** The most characters one paint appends for a block. */
    static final int MAX_PAINTED_CHARS = 1 << 20;
    /** The character drawn after a cut-off text. */
    private static final char[] CUT_MARKER = {'\u2026'};

    private TextPageFitter() {
    }

    /**
     * The characters each of {@code rows} lines may draw, or {@link Integer#MAX_VALUE} when all
     * {@code naturalWidth} characters fit the budget.
     */
    static int pageSizeFor(long naturalWidth, int rows) {
        if (naturalWidth <= MAX_PAINTED_CHARS || rows <= 0) {
            return Integer.MAX_VALUE;
        }
        return Math.max(1, MAX_PAINTED_CHARS / rows);
    }

    /**
     * The length of the part of {@code chars[offset, offset + length)} that fits {@code pageWidth}
     * characters; a surrogate pair is never split.
     */
    static int fittedLength(char[] chars, int offset, int length, int pageWidth) {
        if (length <= pageWidth) {
            return length;
        }
        int fitted = pageWidth;
        if (fitted > 0 && Character.isHighSurrogate(chars[offset + fitted - 1])) {
            fitted--;
        }
        return fitted;
    }

    /** Appends the fitted part of the line to the paint's text; returns its length. */
    static int appendFitted(PaintContext2 paint, char[] chars, int offset, int length, int pageWidth) {
        int fitted = fittedLength(chars, offset, length, pageWidth);
        paint.appendText(chars, offset, fitted);
        return fitted;
    }

    /** Same as {@link #appendFitted}, under the name rich text blocks use. */
    static int fitSegment(PaintContext2 paint, char[] chars, int offset, int length, int pageWidth) {
        return appendFitted(paint, chars, offset, length, pageWidth);
    }

    /** Appends the cut marker to the paint's text; returns its length. */
    static int appendCutMarker(PaintContext2 paint) {
        paint.appendText(CUT_MARKER, 0, CUT_MARKER.length);
        return CUT_MARKER.length;
    }

    /** Whether {@code y} lies at or below the top of {@code clip}. */
    static boolean isBelowClipTop(PaintContext2 paint, Rect clip, long y) {
        return y >= clip.y();
    }

    /** Same as {@link #isBelowClipTop}: whether a line ending at {@code bottom} reaches the clip. */
    static boolean lineEndsAtOrBelow(PaintContext2 paint, Rect clip, long bottom) {
        return isBelowClipTop(paint, clip, bottom);
    }

    /** Whether {@code y} lies above the bottom of {@code clip}. */
    static boolean isAboveClipBottom(PaintContext2 paint, Rect clip, long y) {
        return y < (long) clip.y() + clip.height();
    }

    /** Same as {@link #isAboveClipBottom}: whether a line starting at {@code top} is above the clip bottom. */
    static boolean lineStartsAbove(PaintContext2 paint, Rect clip, long top) {
        return isAboveClipBottom(paint, clip, top);
    }
}
