package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The metrics shared by the layout and scrolling interfaces.
 */
public interface VirtualMetrics extends ItemSource {

    /**
     * Total height.
     *
     * @return the total height
     */
    double totalHeight();

    /**
     * Current scroll position.
     *
     * @return the current offset
     */
    double scrollPosition();

    /**
     * Offset of a row.
     *
     * @param targetRow   the row
     * @return the offset of the row
     */
    double rowOffset(long targetRow);
}
