/*
 * Backs the SortDirection.ASCENDING constant: applyTo picks the palette's ascending entry, and
 * reverse yields DESCENDING.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class AscendingSortDirection extends SortDirection {

    protected AscendingSortDirection(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T applyTo(SortDirectionPalette<T> palette) {
        return palette.ascending();
    }

    @Override
    public SortDirection reverse() {
        return DESCENDING;
    }
}
