/*
 * Writes one table cell's UTF-16 text straight into its assembler's shared buffer, starting at the
 * offset where the cell began. Every write first checks that this destination is still the open,
 * active cell.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Objects;

final class TableCellDestination implements TextSink {
    private final int cellStart;
    private boolean open;
    final TableContentAssembler assembler;

    TableCellDestination(TableContentAssembler assembler, int cellStart) {
        this.assembler = Objects.requireNonNull(assembler);
        this.open = true;
        this.cellStart = cellStart;
    }

    final int getCellStart() {
        ensureOpen();
        return cellStart;
    }

    final void close() {
        open = false;
    }

    @Override
    public void begin() {
        ensureOpen();
        // Restarts the cell by truncating the shared buffer back to the cell start, dropping only
        // what this cell has written.
        assembler.textBuffer.setLength(cellStart);
    }

    @Override
    public int length() {
        ensureOpen();
        return assembler.textBuffer.length() - cellStart;
    }

    @Override
    public void append(char ch) {
        ensureOpen();
        // Limits are checked before appending, so a rejected write leaves the buffer unchanged.
        assembler.ensureCapacity(1, cellStart);
        assembler.textBuffer.append(ch);
    }

    @Override
    public void appendSequence(CharSequence sequence) {
        ensureOpen();
        CharSequence checked = Objects.requireNonNull(sequence, "value");
        int length = checked.length();
        assembler.ensureCapacity(length, cellStart);
        assembler.textBuffer.appendSequence(checked, length);
    }

    @Override
    public void appendAscii(byte[] bytes, int offset, int length) {
        ensureOpen();
        assembler.ensureCapacity(length, cellStart);
        assembler.textBuffer.appendAscii(bytes, offset, length);
    }

    @Override
    public void appendLong(long value) {
        ensureOpen();
        // The digit count includes the minus sign, so the limit check matches what appendLong
        // adds; for example, -42 counts as 3.
        int digits = TableContentAssembler.decimalLength(value);
        assembler.ensureCapacity(digits, cellStart);
        assembler.textBuffer.appendLong(value);
    }

    final void ensureOpen() {
        // Either check rejects a destination kept after its cell ended or was cancelled, so a
        // source cannot write into a later cell's text.
        if (!open || assembler.activeCell != this) {
            throw new IllegalStateException("table sources cannot retain a text destination");
        }
    }
}
