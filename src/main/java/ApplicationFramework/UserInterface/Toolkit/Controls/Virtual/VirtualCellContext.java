/*
 * Exposes one cell's identity to a presentation source only between enter and exit. The table
 * fills the context in enter, the source reads it through the getters, and exit makes it inactive
 * again. Any getter called outside that window throws, so a context kept past its call cannot hand
 * out stale values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/** Cell identity that is valid only while a presentation source is being invoked. */
public final class VirtualCellContext {

    VirtualCellContext() {}

    /**
     * The cast throws ClassCastException if the active source is not of the requested type.
     */
    public <T extends OffsetMapper> T getSourceAs(Class<T> sourceType) {
        return Objects.requireNonNull(sourceType, "sourceType").cast(this.requireSource());
    }

    public long getCreationSourceRevision() {
        this.requireSource();
        return this.creationSourceRevision;
    }

    public long getRowIndex() {
        this.requireSource();
        return this.rowIndex;
    }

    public long getRevision() {
        this.requireSource();
        return this.revision;
    }

    public long getColumnIndex() {
        this.requireSource();
        return this.columnIndex;
    }

    public long getColumnRevision() {
        this.requireSource();
        return this.columnRevision;
    }

    void enter(OffsetMapper source, long creationSourceRevision, long rowIndex, long revision,
               long columnIndex, long columnRevision) {
        // A second enter before exit is rejected, so one context instance cannot serve nested
        // invocations.
        if (this.source != null) {
            throw new IllegalStateException("virtual-table cell context is already active");
        }
        // All checks run before any field is assigned, so a failed enter leaves the context
        // inactive. The revision and column revision are not range-checked.
        if (creationSourceRevision < 0L) {
            throw new IllegalArgumentException("creationSourceRevision must be non-negative");
        }
        if (rowIndex < 0L) {
            throw new IllegalArgumentException("rowIndex must be non-negative");
        }
        if (columnIndex < 0L) {
            throw new IllegalArgumentException("columnIndex must be non-negative");
        }
        this.source = Objects.requireNonNull(source, "source");
        this.creationSourceRevision = creationSourceRevision;
        this.rowIndex = rowIndex;
        this.revision = revision;
        this.columnIndex = columnIndex;
        this.columnRevision = columnRevision;
    }

    void exit() {
        if (this.source == null) {
            throw new IllegalStateException("virtual-table cell context is not active");
        }
        // Only the source is cleared; the other fields keep their old values, but requireSource
        // makes them unreadable.
        this.source = null;
    }

    private OffsetMapper requireSource() {
        final OffsetMapper current = this.source;
        if (current == null) {
            throw new IllegalStateException("virtual-table cell context is only valid during its presentation-source invocation");
        }
        return current;
    }

    private OffsetMapper source;
    private long creationSourceRevision;
    private long rowIndex;
    private long revision;
    private long columnIndex;
    private long columnRevision;
}
