package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.Objects;

/** Control bound to one table cell address. */
final class ActiveTableCell {

    /**
     * Creates a cell that is not retained.
     */
    ActiveTableCell(long creationRevision, long revision, long rowIndex, long rowRevision,
                    long columnIndex, BaseControl control) {
        this(creationRevision, revision, rowIndex, rowRevision, columnIndex, control, false);
    }

    ActiveTableCell(long creationRevision, long revision, long rowIndex, long rowRevision,
                    long columnIndex, BaseControl control, boolean retained) {
        this.creationRevision = creationRevision;
        this.revision = revision;
        this.rowIndex = rowIndex;
        this.rowRevision = rowRevision;
        this.columnIndex = columnIndex;
        // Null controls are rejected. The indexes and revisions are not checked.
        this.control = Objects.requireNonNull(control, "control");
        this.retained = retained;
    }

    /**
     * Only revisions may change. Row and column indexes must match, or this throws. The creation
     * revision, control and retained flag carry over to the new instance.
     */
    ActiveTableCell relocate(long revision, long rowIndex, long rowRevision,
                             long columnIndex) {
        if (rowIndex != this.rowIndex || columnIndex != this.columnIndex) {
            throw new IllegalArgumentException(
                    "retained active table cell changed its stable address");
        }
        return new ActiveTableCell(this.creationRevision, revision, rowIndex, rowRevision,
                columnIndex, this.control, this.retained);
    }

    final long creationRevision;
    final long revision;
    final long rowIndex;
    final long rowRevision;
    final long columnIndex;
    final BaseControl control;
    final boolean retained;
}
