package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The header and cell texts of a {@link VirtualTable}'s presented window, kept in one character
 * store: the header text of each visible column, then the text of each visible cell in row order.
 * A presentation reuses the text of the one before wherever the source cannot have changed it: the
 * same revision, cells outside a strict update's changed rectangle, and the rows a slide retained.
 * Every other text is read from the source. The counters say how many texts were reused (hits) and
 * read (misses) since they were last reset. Beside the window's texts it keeps the last row text
 * rendered for copying and the text an accessibility snapshot retained, until a presentation reads
 * new text or the store is cleared.
 */
final class CapacityMath {

    /** One presentation: its store, the slices of its headers and cells, and the keys they belong to. */
    private static final class Frame implements TextSink {
        char[] chars = new char[256];
        int size;
        int valueStart;
        int[] headerStarts = new int[0];
        int[] headerEnds = new int[0];
        int[] cellStarts = new int[0];
        int[] cellEnds = new int[0];
        long revision = -1L;
        long[] rowIndices = new long[0];
        long[] rowKeys = new long[0];
        long[] columnKeys = new long[0];
        int rowCount;
        int columnCount;

        void reset(long revision, int rows, int columns) {
            this.revision = revision;
            size = 0;
            rowCount = rows;
            columnCount = columns;
            int cells = Math.multiplyExact(rows, columns);
            if (headerStarts.length < columns) {
                headerStarts = new int[columns];
                headerEnds = new int[columns];
                columnKeys = new long[columns];
            }
            if (cellStarts.length < cells) {
                cellStarts = new int[cells];
                cellEnds = new int[cells];
            }
            if (rowKeys.length < rows) {
                rowKeys = new long[rows];
                rowIndices = new long[rows];
            }
        }

        @Override
        public void begin() {
            // A source starts every value with begin, so a second begin drops a partly written value.
            size = valueStart;
        }

        @Override
        public int length() {
            return size - valueStart;
        }

        @Override
        public void append(char character) {
            if (size == chars.length) {
                chars = Arrays.copyOf(chars, Math.addExact(chars.length, chars.length / 2 + 1));
            }
            chars[size++] = character;
        }

        /** Opens the next value at the end of the store. */
        void open() {
            valueStart = size;
        }

        /** Copies a slice of another frame's store as the next value. */
        void copy(Frame from, int start, int end) {
            open();
            appendChars(from.chars, start, end - start);
        }
    }

    private Frame current = new Frame();
    private Frame previous = new Frame();
    private final Map<Long, Integer> previousRows = new HashMap<>();
    private final Map<Long, Integer> previousColumns = new HashMap<>();
    private int headerHits;
    private int headerMisses;
    private int cellHits;
    private int cellMisses;
    private int textCharacters;
    private ImmutableText rowText;
    private RetainedText retainedText;
    private boolean textChanged = true;

    /**
     * Presents the window of {@code source} at {@code revision}. The strict record (the source it
     * replaced, that source's revision and the changed rectangle) and the slide record (the source
     * it replaced, its revision, the dropped head and the retained rows) say which texts of the
     * previous presentation still hold; a null source means no such record.
     */
    void presentLayout(OffsetMapper source, long revision,
            long[] rowIndices, long[] rowKeys, int rowCount,
            long[] columnIndices, long[] columnKeys, int columnCount,
            OffsetMapper strictPrevious, long strictRevision, WindowRecord changed,
            OffsetMapper slidPrevious, long slidRevision, long droppedHead, long retainedRows) {
        Frame next = previous;
        previous = current;
        current = next;
        next.reset(revision, rowCount, columnCount);
        indexPrevious();
        int missesBefore = headerMisses + cellMisses;
        boolean sameRevision = previous.revision == revision;
        boolean strict = strictPrevious != null && previous.revision == strictRevision;
        boolean slid = slidPrevious != null && previous.revision == slidRevision;
        for (int column = 0; column < columnCount; column++) {
            next.columnKeys[column] = columnKeys[column];
            Integer kept = previousColumns.get(columnKeys[column]);
            if (kept != null && (sameRevision || strict || slid)) {
                next.copy(previous, previous.headerStarts[kept], previous.headerEnds[kept]);
                headerHits++;
            } else {
                next.open();
                source.readInto(columnIndices[column], next);
                headerMisses++;
            }
            next.headerStarts[column] = next.valueStart;
            next.headerEnds[column] = next.size;
        }
        for (int row = 0; row < rowCount; row++) {
            next.rowIndices[row] = rowIndices[row];
            next.rowKeys[row] = rowKeys[row];
            Integer keptRow = previousRows.get(rowKeys[row]);
            for (int column = 0; column < columnCount; column++) {
                int cell = row * columnCount + column;
                Integer keptColumn = previousColumns.get(columnKeys[column]);
                boolean reuse = keptRow != null && keptColumn != null
                        && (sameRevision
                        || strict && !changed.containsCell(rowIndices[row], columnIndices[column])
                        || slid && rowIndices[row] < retainedRows
                                && previous.rowIndices[keptRow] == rowIndices[row] + droppedHead);
                if (reuse) {
                    int previousCell = keptRow * previous.columnCount + keptColumn;
                    next.copy(previous, previous.cellStarts[previousCell], previous.cellEnds[previousCell]);
                    cellHits++;
                } else {
                    next.open();
                    source.writeRange(rowIndices[row], columnIndices[column], next);
                    cellMisses++;
                }
                next.cellStarts[cell] = next.valueStart;
                next.cellEnds[cell] = next.size;
            }
        }
        textCharacters = Math.addExact(textCharacters, next.size);
        if (headerMisses + cellMisses > missesBefore) {
            textChanged = true;
        }
    }

    /** Keeps the text of a row rendered for copying. */
    void store(ImmutableText text) {
        rowText = text;
    }

    /** Keeps the text an accessibility snapshot retained; the store is unchanged from here on. */
    void store(RetainedText text) {
        retainedText = text;
        textChanged = false;
    }

    /** Whether a presentation read new text since the retained text was stored. */
    boolean isChanged() {
        return textChanged;
    }

    /** Drops the kept row and retained texts. */
    void clear() {
        rowText = null;
        retainedText = null;
        textChanged = true;
    }

    private void indexPrevious() {
        previousRows.clear();
        previousColumns.clear();
        for (int row = 0; row < previous.rowCount; row++) {
            previousRows.put(previous.rowKeys[row], row);
        }
        for (int column = 0; column < previous.columnCount; column++) {
            previousColumns.put(previous.columnKeys[column], column);
        }
    }

    /**
     * Checks a strict update against the presented window, when it was presented from
     * {@code previousSource} at {@code previousRevision}: every presented cell outside the changed
     * rectangle must read the same text from {@code next}.
     */
    void recordChange(OffsetMapper next, OffsetMapper previousSource, long previousRevision,
            WindowRecord changed) {
        if (current.revision != previousRevision || previousSource.revision() != previousRevision) {
            return;
        }
        Frame probe = new Frame();
        for (int row = 0; row < current.rowCount; row++) {
            long rowIndex = current.rowIndices[row];
            for (int column = 0; column < current.columnCount; column++) {
                long columnIndex = VirtualTable.findColumnIndex(next, current.columnKeys[column],
                        VirtualTable.columnCountOf(next));
                if (columnIndex < 0 || changed.containsCell(rowIndex, columnIndex)) {
                    continue;
                }
                requireSameText(probe, next, rowIndex, columnIndex, row * current.columnCount + column,
                        "strict table source update changed presented text outside its changed rectangle");
            }
        }
    }

    /**
     * Checks a slide against the presented window, when it was presented from
     * {@code previousSource} at {@code previousRevision}: every presented row the slide retained must
     * read the same text from {@code next}, {@code droppedHead} rows further up.
     */
    void recordRowsSlid(OffsetMapper next, OffsetMapper previousSource, long previousRevision,
            long droppedHead) {
        if (current.revision != previousRevision || previousSource.revision() != previousRevision) {
            return;
        }
        Frame probe = new Frame();
        long nextRows = next.rowCount();
        for (int row = 0; row < current.rowCount; row++) {
            long rowIndex = current.rowIndices[row] - droppedHead;
            if (rowIndex < 0 || rowIndex >= nextRows) {
                continue;
            }
            for (int column = 0; column < current.columnCount; column++) {
                long columnIndex = VirtualTable.findColumnIndex(next, current.columnKeys[column],
                        VirtualTable.columnCountOf(next));
                if (columnIndex < 0) {
                    continue;
                }
                requireSameText(probe, next, rowIndex, columnIndex, row * current.columnCount + column,
                        "rows-slid table source update changed the presented text of a retained row");
            }
        }
    }

    private void requireSameText(Frame probe, OffsetMapper next, long rowIndex, long columnIndex,
            int cell, String failure) {
        probe.size = 0;
        probe.open();
        next.writeRange(rowIndex, columnIndex, probe);
        int start = current.cellStarts[cell];
        int end = current.cellEnds[cell];
        if (!Arrays.equals(probe.chars, 0, probe.size, current.chars, start, end)) {
            throw new IllegalStateException(failure);
        }
    }

    int headerStart(int column) {
        return current.headerStarts[column];
    }

    int headerLength(int column) {
        return current.headerEnds[column] - current.headerStarts[column];
    }

    int cellStart(int cell) {
        return current.cellStarts[cell];
    }

    int cellLength(int cell) {
        return current.cellEnds[cell] - current.cellStarts[cell];
    }

    /** The header slices under the names the text copies use. */
    int startOfRow(int column) {
        return headerStart(column);
    }

    int endOfRow(int column) {
        return current.headerEnds[column];
    }

    /** The cell slices under the names the text copies use. */
    int startOfColumn(int cell) {
        return cellStart(cell);
    }

    int endOfColumn(int cell) {
        return current.cellEnds[cell];
    }

    /** Appends the store to the paint context's text and returns where it starts there. */
    int origin(PaintContext2 context) {
        return context.layoutChars(current.chars, 0, current.size).start();
    }

    /** The advance of a slice of the store. */
    int measure(PaintContext2 context, int start, int length) {
        return context.measureChars(current.chars, start, length);
    }

    /** Writes a slice of the store to a sink. */
    void writeRange(int start, int end, TextSink target) {
        target.appendChars(current.chars, start, end - start);
    }

    int headerTextHits() {
        return headerHits;
    }

    int headerTextMisses() {
        return headerMisses;
    }

    int cellTextHits() {
        return cellHits;
    }

    int cellTextMisses() {
        return cellMisses;
    }

    int textCharacters() {
        return textCharacters;
    }

    void resetCounters() {
        headerHits = 0;
        headerMisses = 0;
        cellHits = 0;
        cellMisses = 0;
        textCharacters = 0;
    }
}
