/*
 * Forwards a focus state to a scroll listener when run, but only if its revision, row or column
 * differs from what the owning table last recorded. resolve returns the listener itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/** Notifies a listener when the focus state differs from the one recorded on the owning table. */
final class SnapshotUpdater implements ValueSource, Runnable {

    @Override
    public Object resolve() {
        return this.payload;
    }

    SnapshotUpdater(VirtualTable owner, ScrollListener listener, FocusState focusState) {
        this.owner = Objects.requireNonNull(owner);
        this.payload = listener;
        this.source = focusState;
    }

    @Override
    public void run() {
        final long key = this.source.getRevision();
        final long row = this.source.getRow();
        final int column = this.source.getColumn();
        // All three values must match the recorded ones for the listener to be skipped.
        if (key == this.owner.focusRowRevision && row == this.owner.activeRow
                && column == this.owner.activeColumn) {
            return;
        }
        // The new state is recorded before the listener runs, so a repeat run from inside the
        // listener sees the state as current and returns early.
        this.owner.focusRowRevision = key;
        this.owner.activeRow = row;
        this.owner.activeColumn = column;
        this.payload.accept(this.source);
    }

    final VirtualTable owner;
    private final ScrollListener payload;
    private final FocusState source;
}
