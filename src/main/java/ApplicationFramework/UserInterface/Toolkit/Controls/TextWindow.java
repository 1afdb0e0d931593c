package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A window of the text copied into the scan buffer: where it starts in the text, how long it is, the offset of
 * the scanned position inside it and whether text lies beyond either edge.
 */
final class TextWindow {
    private final long start;
    private final int length;
    private final int offset;
    private final boolean textBefore;
    private final boolean textAfter;

    TextWindow(long start, int length, int offset, boolean textBefore, boolean textAfter) {
        this.start = start;
        this.length = length;
        this.offset = offset;
        this.textBefore = textBefore;
        this.textAfter = textAfter;
    }

    /** The text index of the window's first character. */
    long getStart() {
        return start;
    }

    /** The number of characters in the window. */
    int getLength() {
        return length;
    }

    /** The scanned position, relative to the window start. */
    int getOffset() {
        return offset;
    }

    boolean hasTextBefore() {
        return textBefore;
    }

    boolean hasTextAfter() {
        return textAfter;
    }
}
