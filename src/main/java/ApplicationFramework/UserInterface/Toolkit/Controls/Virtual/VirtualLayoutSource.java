package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Positions rows in a row set.
 */
public interface VirtualLayoutSource extends VirtualMetrics {

    /**
     * Number of rows.
     *
     * @return the row count
     */
    long rowCount();

    /**
     * Determines the row at an offset.
     *
     * @param offset the offset
     * @return the row
     */
    long rowAt(long offset);

    /**
     * Determines the position of a row.
     *
     * @param row the row
     * @return the position
     */
    double rowPosition(long row);
}
