package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A segment of a text window between line breaks: its start, the end of its content and its end including the
 * line break that closes it.
 */
final class LineSegment {
    private final int start;
    private final int contentEnd;
    private final int end;

    LineSegment(int start, int contentEnd, int end) {
        this.start = start;
        this.contentEnd = contentEnd;
        this.end = end;
    }

    int getStart() {
        return start;
    }

    /** The end of the content, before the closing line break. */
    int getContentEnd() {
        return contentEnd;
    }

    /** The end including the closing line break. */
    int getEnd() {
        return end;
    }
}
