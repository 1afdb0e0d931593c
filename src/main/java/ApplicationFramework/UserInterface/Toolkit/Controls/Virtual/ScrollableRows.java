package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * Row metrics of a scrollable row source.
 */
public interface ScrollableRows extends VirtualMetrics {

    /**
     * Number of rows.
     *
     * @return the row count
     */
    long rowCount();

    /**
     * Position of a row.
     *
     * @param row the row
     * @return the position
     */
    double rowPosition(long row);

    /**
     * Writes one row into a text sink.
     *
     * @param row the row to bind
     * @param buffer the sink
     */
    void bindRow(long row, TextSink buffer);
}
