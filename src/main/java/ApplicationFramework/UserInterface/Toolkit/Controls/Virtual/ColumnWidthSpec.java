package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Width bounds of a table column in unscaled logical units: a measured width is clamped between
 * them, and the maximum, also called the preferred width, stands when measuring is not possible.
 */
public record ColumnWidthSpec(int minimumWidth, int maximumWidth) {

    /** Same as {@link #minimumWidth()}. */
    public int minWidth() {
        return minimumWidth;
    }

    /** Same as {@link #maximumWidth()}. */
    public int preferredWidth() {
        return maximumWidth;
    }
}
