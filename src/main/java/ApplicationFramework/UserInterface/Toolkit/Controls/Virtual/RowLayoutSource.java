/*
 * Supplies each row's height and offset. Rows count as not pinned unless an implementation
 * overrides isRowPinned.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface RowLayoutSource extends OffsetMapper {
    int getRowHeight(long rowIndex);

    int getRowOffset(long rowIndex);

    default boolean isRowPinned(long rowIndex) { return false; }
}
