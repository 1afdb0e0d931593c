package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Row, tree and table header sizes.
 */
public record RowLayout(
        int padSideMargin,
        int padEndMargin,
        int textInset,
        int markWidth,
        int markHeight,
        int markRadius,
        int cornerRadius,
        int itemInset,
        int edgeThickness,
        int separatorThickness,
        int focusInset,
        int focusOutset,
        int cellPadding,
        int treeLead,
        int treeSlotWidth,
        int treeIndent,
        int iconGap,
        int headerMargin,
        int headerArrow,
        int headerSpacing,
        int headerEdgeInset,
        int lineThickness) {
}
