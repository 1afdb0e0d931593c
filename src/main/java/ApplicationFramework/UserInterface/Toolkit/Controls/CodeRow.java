package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;

/**
 * The characters of one code editor row and how its columns map to text offsets. A row shows the
 * lines from {@code firstLine} to {@code lastLine}; more than one only while a composition spans
 * lines, and none (a filler row, {@code lastLine < firstLine}) where a difference leaves a gap.
 * While a composition is shown, columns {@code compositionStart} to {@code compositionEnd} hold the
 * composed text, which replaces the text from {@code compositionStartOffset} to
 * {@code compositionEndOffset}; otherwise both columns are -1.
 */
record CodeRow(int firstLine, int lastLine, long start, long end, char[] chars, int compositionStart,
               int compositionEnd, long compositionStartOffset, long compositionEndOffset,
               TextComposition composition) {

    /** Whether the row shows no line. */
    boolean isFiller() {
        return lastLine < firstLine;
    }

    /** The column of a text offset, clamped to the row's characters. */
    int columnOf(long offset) {
        return (int) Math.max(0L, Math.min(chars.length, unclampedColumn(offset)));
    }

    /** The text offset of a column. */
    long offsetOf(int column) {
        if (compositionStart < 0 || column <= compositionStart) {
            return start + column;
        }
        if (column >= compositionEnd) {
            return compositionEndOffset + (column - compositionEnd);
        }
        return compositionStartOffset;
    }

    /**
     * Whether the offset has a column of its own in this row: it lies in the row's text, within the
     * characters the row keeps, and not inside the text a composition replaces.
     */
    boolean contains(long offset) {
        if (isFiller() || offset < start || offset > end) {
            return false;
        }
        if (compositionStart >= 0 && offset > compositionStartOffset && offset < compositionEndOffset) {
            return false;
        }
        return unclampedColumn(offset) <= chars.length;
    }

    private long unclampedColumn(long offset) {
        if (compositionStart < 0 || offset <= compositionStartOffset) {
            return offset - start;
        }
        if (offset >= compositionEndOffset) {
            return compositionEnd + (offset - compositionEndOffset);
        }
        return compositionStart;
    }
}
