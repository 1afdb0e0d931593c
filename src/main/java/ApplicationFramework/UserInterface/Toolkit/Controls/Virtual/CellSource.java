package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** Source of table cells that can be tested and rendered as text. */
public interface CellSource extends OffsetMapper {

    /**
     * Row and column indexes use the same long indexes as VirtualCellContext.
     */
    boolean isCellVisible(long rowIndex, long columnIndex);

    /**
     * Writes the text of one cell into the sink.
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @param sink text storage receiving the value
     */
    void renderCell(long rowIndex, long columnIndex, TextSink sink);
}
