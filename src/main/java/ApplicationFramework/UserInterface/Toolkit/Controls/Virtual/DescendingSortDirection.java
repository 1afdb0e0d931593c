/*
 * Backs the SortDirection.DESCENDING constant: applyTo picks the palette's descending entry, and
 * reverse yields ASCENDING.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class DescendingSortDirection extends SortDirection {

    protected DescendingSortDirection(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T applyTo(SortDirectionPalette<T> palette) {
        return palette.descending();
    }

    @Override
    public SortDirection reverse() {
        return ASCENDING;
    }
}
