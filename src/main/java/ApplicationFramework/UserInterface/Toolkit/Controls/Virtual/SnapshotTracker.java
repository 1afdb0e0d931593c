/*
 * Holds copies of the table's frame revision, first and last visible rows, three counts and the
 * live prefixes of its row-key and column-key arrays. captureIfChanged compares these with the
 * model and, on any difference, refreshes every copy and returns true. Callers can therefore run
 * the work that follows a change only when something differs from the previous capture.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.Objects;

/**
 * Remembers the table's last captured revision, viewport counts and key arrays,
 * and reports whether any of them changed since the previous capture.
 */
final class SnapshotTracker {
    /**
     * The -1 sentinels make the first call report a change whenever the model's values differ from
     * -1. The short-circuit then skips the array comparison, which would reject a -1 range end.
     */
    private long snapshotStateA = -1L;
    private long snapshotStateB = -1L;
    private long snapshotStateC = -1L;
    private int snapshotCountA = -1;
    private int snapshotCountB = -1;
    private int snapshotCountC = -1;
    private long[] snapshotValuesA = new long[0];
    private long[] snapshotValuesB = new long[0];
    final VirtualTable model;

    SnapshotTracker(VirtualTable modelRef) {
        Objects.requireNonNull(modelRef);
        model = modelRef;
    }

    boolean captureIfChanged() {
        boolean countsChanged =
                snapshotStateA != model.frameRevision
                || snapshotStateB != model.firstRow
                || snapshotStateC != model.lastVisibleRow
                || snapshotCountA != model.rowCount
                || snapshotCountB != model.columnCount
                || snapshotCountC != model.activeSpanCount;
        // Arrays are compared only when all scalars match, and then only over the first
        // snapshotCount entries. Model entries past rowCount or columnCount are therefore ignored.
        if (!countsChanged
                && Arrays.equals(snapshotValuesA, 0, snapshotCountA, model.rowKeys, 0, snapshotCountA)
                && Arrays.equals(snapshotValuesB, 0, snapshotCountB, model.activeColumnSourceKeys, 0, snapshotCountB))
            return false;
        snapshotStateA = model.frameRevision;
        snapshotStateB = model.firstRow;
        snapshotStateC = model.lastVisibleRow;
        snapshotCountA = model.rowCount;
        snapshotCountB = model.columnCount;
        snapshotCountC = model.activeSpanCount;
        // Buffers grow to the model array's full length rather than just the count, so later
        // captures can reuse them. Example: a count rising from 8 to 20 with a 64-entry model
        // array allocates 64 slots once.
        if (snapshotValuesA.length < snapshotCountA) snapshotValuesA = new long[model.rowKeys.length];
        if (snapshotValuesB.length < snapshotCountB) snapshotValuesB = new long[model.activeColumnSourceKeys.length];
        // Copies only the live prefix; buffer entries beyond the count may hold stale keys but are
        // never compared.
        System.arraycopy(model.rowKeys, 0, snapshotValuesA, 0, snapshotCountA);
        System.arraycopy(model.activeColumnSourceKeys, 0, snapshotValuesB, 0, snapshotCountB);
        return true;
    }
}
