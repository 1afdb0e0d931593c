package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A grid panel cell: its control, the number of columns it spans, and the column it is pinned
 * to, or -1 to follow the previous cell.
 */
public record GridCell(BaseControl control, int span, int column) {

    public GridCell {
        Objects.requireNonNull(control, "control");
    }

    /** A cell that follows the previous one. */
    public GridCell(BaseControl control, int span) {
        this(control, span, -1);
    }
}
