/*
 * Reusable working storage for a tree pass: three parallel row arrays, four parallel node arrays,
 * and scalar positions and counters. reset loads the positions for a new pass and clears the
 * counters and the dirty flag. reserveRows and reserveNodes grow each array group together, so
 * indices stay aligned across the group.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;

final class TreeNodeBuffers
{
    /**
     * Arrays start empty and are replaced only by the reserve methods.
     */
    long[] rowKeys = new long[0];
    long[] rowOffsets = new long[0];
    int[] rowSizes = new int[0];

    long[] nodeKeys = new long[0];
    long[] nodeParents = new long[0];
    int[] nodeDepths = new int[0];
    int[] nodeFlags = new int[0];

    long baseOffset;
    long baseKey;
    long tailOffset;
    long baseRow;
    long tailRow;
    int totalRows;
    int firstVisible;
    int lastVisible;
    int lineCount;
    int dirtyCount;
    int retainedCount;
    int scanIndex;
    boolean tailAttached;
    boolean tailActive;
    OffsetWindow window = new OffsetWindow();
    boolean dirty;

    void reset(long baseOffset, long baseKey, long tailOffset, long baseRow, long tailRow, int totalRows,
    int firstVisible, int lastVisible, int lineCount, boolean tailAttached, boolean tailActive)
    {
        this.baseOffset = baseOffset;
        this.baseKey = baseKey;
        this.tailOffset = tailOffset;
        // a row position only counts when its key or offset is set
        this.baseRow = baseKey == 0L ? 0L : baseRow;
        this.tailRow = tailOffset == 0L ? 0L : tailRow;
        this.totalRows = totalRows;
        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
        this.lineCount = lineCount;
        this.tailAttached = tailAttached;
        this.tailActive = tailActive;
        // The counters, the scan position and the dirty flag restart at zero, but window and the
        // array contents are left as they were.
        this.dirtyCount = 0;
        this.retainedCount = 0;
        this.scanIndex = 0;
        this.dirty = false;
    }

    void reserveRows(int required)
    {
        // Capacity only grows. Arrays.copyOf keeps the existing entries and zero-fills the new
        // slots.
        if(required <= this.rowKeys.length)
            return;
        
        int capacity = VirtualTable.grownCapacity(this.rowKeys.length, required, 65535);
        this.rowKeys = Arrays.copyOf(this.rowKeys, capacity);
        this.rowOffsets = Arrays.copyOf(this.rowOffsets, capacity);
        this.rowSizes = Arrays.copyOf(this.rowSizes, capacity);
    }

    void reserveNodes(int required)
    {
        if(required <= this.nodeKeys.length)
            return;
        
        int capacity = VirtualTable.grownCapacity(this.nodeKeys.length, required, 256);
        this.nodeKeys = Arrays.copyOf(this.nodeKeys, capacity);
        this.nodeParents = Arrays.copyOf(this.nodeParents, capacity);
        this.nodeDepths = Arrays.copyOf(this.nodeDepths, capacity);
        this.nodeFlags = Arrays.copyOf(this.nodeFlags, capacity);
    }
}
