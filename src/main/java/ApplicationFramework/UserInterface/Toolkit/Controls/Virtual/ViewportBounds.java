package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The rows a navigation key is resolved against.
 */
interface ViewportBounds {

    /**
     * The row navigation starts from; negative when there is none.
     *
     * @return the start row
     */
    long firstRow();

    /**
     * The row used when there is no start row.
     *
     * @return the fallback row
     */
    long lastRow();

    /**
     * Number of the rows in the view.
     *
     * @return the amount of the visible rows
     */
    int visibleRows();
}
