/*
 * Builds a TablePackedContent from cell text streamed in request order through one
 * TableCellDestination at a time. beginCell records the buffer length as the cell start, endCell
 * checks surrogate pairing and stores the end offset, and cancelCell truncates the buffer back to
 * the start. Every write passes through ensureCapacity, which enforces a per-cell limit and a
 * per-request limit. build requires every cell to be written and none to be open, then marks the
 * assembler complete, so later beginCell, endCell and build calls throw.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Objects;

/**
 * Collects streamed table cell text and builds one packed result.
 *
 * Only one cell may be written at a time; cells are written in request order.
 */
public final class TableContentAssembler {
    /**
     * Upper bound on the size passed to the TextBuilder constructor; the total text limit is
     * enforced separately by ensureCapacity.
     */
    private static final int CHUNK_LIMIT = 4096;

    private final TableSelectionRequest request;
    final TextBuilder textBuffer;
    /**
     * Cell boundaries: index 0 stays 0 and index i holds the buffer end after the i-th finished
     * cell, so n cells need n + 1 slots.
     */
    private final int[] cellOffsets;
    TableCellDestination activeCell;
    private int writtenCells;
    private boolean complete;

    /**
     * Creates an assembler for one request.
     *
     * @param request request facts
     */
    public TableContentAssembler(TableSelectionRequest request) {
        this.request = Objects.requireNonNull(request, "request");
        int min = Math.min(CHUNK_LIMIT, request.getMaximumUtf16());
        textBuffer = new TextBuilder(min);
        // addExact throws rather than wrapping if the cell count is Integer.MAX_VALUE.
        this.cellOffsets = new int[Math.addExact(request.getCellCount(), 1)];
    }

    /**
     * Opens the next cell for streamed UTF-16 writing.
     *
     * @return one active destination
     * @throws IllegalStateException if a cell is already open or every cell has been written
     */
    public TextSink beginCell() {
        ensureIncomplete();
        if (activeCell != null) {
            throw new IllegalStateException("the previous table cell is still active");
        }
        int cellCount = request.getCellCount();
        if (writtenCells >= cellCount) {
            throw new IllegalStateException("all requested table cells have been written");
        }
        int start = textBuffer.length();
        activeCell = new TableCellDestination(this, start);
        return activeCell;
    }

    /**
     * Closes the open cell after validating its text.
     */
    public void endCell() {
        ensureIncomplete();
        TableCellDestination destination = requireActiveCell();
        int start = destination.getCellStart();
        int end = textBuffer.length();
        // Validation runs before close, so a malformed cell throws while still active; the caller
        // can then call cancelCell to drop its text.
        validateCellText(start, end);
        destination.close();
        activeCell = null;
        // writtenCells is incremented before the store, so the first cell's end lands in slot 1
        // and slot 0 keeps its default zero.
        writtenCells++;
        cellOffsets[writtenCells] = end;
    }

    /**
     * Discards the text of the open cell, if any.
     */
    public void cancelCell() {
        if (activeCell != null) {
            TableCellDestination destination = requireActiveCell();
            int start = destination.getCellStart();
            // Only this cell's text is removed; earlier cells and offsets stay intact, and
            // writtenCells is unchanged, so the next beginCell retries the same slot.
            textBuffer.setLength(start);
            destination.close();
            activeCell = null;
        }
    }

    /**
     * Produces packed content after every requested cell has been written once.
     *
     * @param sourceRevision provider revision
     * @return packed content
     */
    public TablePackedContent build(long sourceRevision) {
        ensureIncomplete();
        if (activeCell != null) {
            throw new IllegalStateException("a table cell is still active");
        }
        int cellCount = request.getCellCount();
        if (writtenCells != cellCount) {
            throw new IllegalStateException("not every requested table cell was written");
        }
        complete = true;
        long[] rowKeys = request.getRowKeys();
        long[] columnKeys = request.getColumnKeys();
        char[] text = textBuffer.copyChars();
        // uncheckedOf skips defensive copies but still runs the constructor's dimension, offset
        // and surrogate checks.
        return TablePackedContent.uncheckedOf(
                sourceRevision,
                rowKeys,
                columnKeys,
                cellOffsets,
                text);
    }

    private void ensureIncomplete() {
        if (complete) {
            throw new IllegalStateException("the table content assembler is already complete");
        }
    }

    private TableCellDestination requireActiveCell() {
        if (activeCell == null) {
            throw new IllegalStateException("no table cell is active");
        }
        activeCell.ensureOpen();
        return activeCell;
    }

    final void ensureCapacity(int additionalLength, int cellStart) {
        if (additionalLength < 0) {
            throw new IllegalArgumentException("additionalLength must not be negative");
        }
        int cellLength = textBuffer.length() - cellStart;
        // Written as a subtraction so the sum cannot overflow; for example, a cell already holding
        // 65530 units accepts at most 6 more.
        if (additionalLength > 65536 - cellLength) {
            throw new SemanticTableContentLimitException(
                    "cell text exceeds 65536");
        }
        int maximumUtf16 = request.getMaximumUtf16();
        // Compares against the whole buffer, so earlier cells count toward the request limit.
        if (additionalLength > maximumUtf16 - textBuffer.length()) {
            throw new SemanticTableContentLimitException(
                    "query text exceeds the authorized limit of " + maximumUtf16);
        }
    }

    private void validateCellText(int start, int end) {
        char[] text = textBuffer.getBuffer();
        int index = start;
        while (index < end) {
            char ch = text[index];
            if (Character.isHighSurrogate(ch)) {
                // A high surrogate must be followed inside this same cell by a low surrogate, so a
                // pair split across cells is rejected.
                if (index + 1 >= end || !Character.isLowSurrogate(text[index + 1])) {
                    throw new SemanticTableContentMalformedException(
                            "cell text contains an unpaired high surrogate");
                }
                index += 2;
            } else if (Character.isLowSurrogate(ch)) {
                throw new SemanticTableContentMalformedException(
                        "cell text contains an unpaired low surrogate");
            } else {
                index++;
            }
        }
    }

    /**
     * Counts the characters in the decimal form, including a minus sign; for example, 0 gives 1
     * and -305 gives 4. Long.MIN_VALUE is handled apart because Math.abs returns it unchanged and
     * still negative.
     */
    static int decimalLength(long value) {
        if (value == Long.MIN_VALUE) {
            return 20;
        }
        int digits = value < 0L ? 1 : 0;
        long abs = Math.abs(value);
        do {
            digits++;
            abs /= 10L;
        } while (abs != 0L);
        return digits;
    }
}
