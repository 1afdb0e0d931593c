/*
 * Maps a cell's row and column keys to that cell's position in the list last passed to rebuild. It
 * uses open addressing with linear probing over parallel key arrays. Each stored value is the
 * index plus one, so zero marks an empty slot. rebuild must run before lookups; until it does,
 * indexOf returns -1.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.List;

/** Open-addressed map from cell addresses to list indexes. */
final class CellIndexMap {

    private long[] keys = new long[0];
    private long[] columnKeys = new long[0];
    private int[] values = new int[0];
    private int mask;

    void rebuild(List<ActiveTableCell> cells) {
        // Capacity is the next power of two at least twice the cell count and at least 8. For
        // example, 5 cells give minimum 10 and capacity 16, mask 15. At most half the slots are
        // filled, so probing always reaches an empty slot.
        final int minimum = Math.max(8, cells.size() * 2);
        int capacity = 1;
        while (capacity < minimum) {
            capacity <<= 1;
        }
        if (this.values.length < capacity) {
            this.keys = new long[capacity];
            this.columnKeys = new long[capacity];
            this.values = new int[capacity];
        } else {
            // Existing arrays are reused; only values needs clearing, because key slots are read
            // only where the value is nonzero.
            Arrays.fill(this.values, 0);
        }
        this.mask = this.values.length - 1;
        for (int index = 0; index < cells.size(); index++) {
            final ActiveTableCell cell = cells.get(index);
            final int slot = this.findSlot(cell.rowKey, cell.columnKey);
            // findSlot stops at a slot holding the same key pair, so a nonzero value here means
            // two cells share one address.
            if (this.values[slot] != 0) {
                throw new IllegalStateException("duplicate active table cell address");
            }
            this.keys[slot] = cell.rowKey;
            this.columnKeys[slot] = cell.columnKey;
            this.values[slot] = index + 1;
        }
    }

    int indexOf(long rowIndex, long columnIndex) {
        if (this.values.length == 0) {
            return -1;
        }
        int slot = hashKeys(rowIndex, columnIndex) & this.mask;
        while (this.values[slot] != 0) {
            // Despite the parameter names, these are compared against the stored row and column
            // keys.
            if (this.keys[slot] == rowIndex && this.columnKeys[slot] == columnIndex) {
                return this.values[slot] - 1;
            }
            slot = (slot + 1) & this.mask;
        }
        return -1;
    }

    private int findSlot(long rowIndex, long columnIndex) {
        int slot = hashKeys(rowIndex, columnIndex) & this.mask;
        while (this.values[slot] != 0
                && (this.keys[slot] != rowIndex || this.columnKeys[slot] != columnIndex)) {
            slot = (slot + 1) & this.mask;
        }
        return slot;
    }

    private static int hashKeys(long rowIndex, long columnIndex) {
        // The column key is rotated before mixing so that swapped row and column values hash
        // apart. The shift-multiply-shift steps spread the high bits into the low bits that the
        // mask keeps.
        long value = rowIndex ^ Long.rotateLeft(columnIndex, 29);
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        return (int) value;
    }
}
