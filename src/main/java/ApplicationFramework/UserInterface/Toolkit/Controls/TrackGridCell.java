/*
 * Immutable cell placement built from TrackGridCellBuilder: its fields are copied first and then
 * checked. The check happens at build time rather than in the setters, so a bad span is only
 * reported when the builder is built.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Placement of a single cell in a {@link GridLayout}. */
public final class TrackGridCell {

    final BaseControl control;
    final int column;
    final int row;
    final int columnSpan;
    final int rowSpan;
    final boolean fillHorizontally;
    final boolean fillVertically;
    final HorizontalAlignment horizontalAlignment;
    final VerticalAlignment verticalAlignment;

    TrackGridCell(
        TrackGridCellBuilder builder
    ) {
        control = builder.control;
        column = builder.column;
        row = builder.row;
        columnSpan = builder.columnSpan;
        rowSpan = builder.rowSpan;
        fillHorizontally = builder.fillHorizontally;
        fillVertically = builder.fillVertically;
        horizontalAlignment = builder.horizontalAlignment;
        verticalAlignment = builder.verticalAlignment;
        // Columns and rows may be zero but not negative, and spans must be at least one; for
        // example column 0 with span 0 throws IllegalArgumentException. The builder defaults both
        // spans to 1.
        if (column < 0
            || row < 0
            || columnSpan < 1
            || rowSpan < 1) {
            throw new IllegalArgumentException(
                "grid positions must be nonnegative and spans positive");
        }
    }

    /** Creates a cell builder for a child control. */
    public static TrackGridCellBuilder builder(
        BaseControl control,
        int column,
        int row
    ) {
        return new TrackGridCellBuilder(control, column, row);
    }
}
