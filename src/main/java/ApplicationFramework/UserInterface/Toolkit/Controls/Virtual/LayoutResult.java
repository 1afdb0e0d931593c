package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.List;

/**
 * The result of one tree-table layout pass, applied in one step. leftHeaderShown and
 * topHeaderShown tell whether the vertical and the horizontal rail are shown. rowOffsets is null
 * when all rows have the same height.
 */
record LayoutResult(List<TreeRow> columns, List<NodeSnapshot> rows,
        boolean leftHeaderShown, boolean topHeaderShown,
        long topRow, long leftColumn, OffsetWindow rowOffsets) {
}
