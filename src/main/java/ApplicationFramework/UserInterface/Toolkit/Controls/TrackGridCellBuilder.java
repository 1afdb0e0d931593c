package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Mutable builder for a {@link TrackGridCell}. */
public final class TrackGridCellBuilder {

    /**
     * Column and row are fixed when the builder is created, and only spans, fill and alignment can
     * change.
     */
    final BaseControl control;
    final int column;
    final int row;
    int columnSpan = 1;
    int rowSpan = 1;
    boolean fillHorizontally = true;
    boolean fillVertically = true;
    HorizontalAlignment horizontalAlignment =
        HorizontalAlignment.LEFT;
    VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    private boolean closed;

    TrackGridCellBuilder(
        BaseControl control,
        int column,
        int row
    ) {
        // A null control is rejected here, but column and row are checked only when build()
        // constructs the cell.
        this.control = Objects.requireNonNull(control,
                                              "control");
        this.column = column;
        this.row = row;
    }

    /** Sets the column span. */
    public TrackGridCellBuilder setColumnSpan(
        int columnSpan
    ) {
        ensureOpen();
        // The span is not validated here. A value below 1 is accepted and throws
        // IllegalArgumentException only from build().
        this.columnSpan = columnSpan;
        return this;
    }

    /** Sets the row span. */
    public TrackGridCellBuilder setRowSpan(int rowSpan) {
        ensureOpen();
        // As with the column span, a value below 1 fails only at build().
        this.rowSpan = rowSpan;
        return this;
    }

    /** Sets whether the child fills its cell horizontally. */
    public TrackGridCellBuilder setHorizontalFill(
        boolean fill
    ) {
        ensureOpen();
        fillHorizontally = fill;
        return this;
    }

    /** Sets whether the child fills its cell vertically. */
    public TrackGridCellBuilder setVerticalFill(
        boolean fill
    ) {
        ensureOpen();
        fillVertically = fill;
        return this;
    }

    /** Sets horizontal child alignment inside the cell area. */
    public TrackGridCellBuilder setHorizontalAlignment(
        HorizontalAlignment alignment
    ) {
        ensureOpen();
        horizontalAlignment = Objects.requireNonNull(alignment,
                                                     "horizontal");
        return this;
    }

    /** Sets vertical child alignment inside the cell area. */
    public TrackGridCellBuilder setVerticalAlignment(
        VerticalAlignment alignment
    ) {
        ensureOpen();
        verticalAlignment = Objects.requireNonNull(alignment,
                                                   "vertical");
        return this;
    }

    /** Builds the immutable placement. */
    public TrackGridCell build() {
        ensureOpen();
        // The builder closes before validation runs, so after a rejected placement a new builder
        // must come from TrackGridCell.builder.
        closed = true;
        return new TrackGridCell(this);
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException(
                "TrackGridCell builder is closed");
        }
    }
}
