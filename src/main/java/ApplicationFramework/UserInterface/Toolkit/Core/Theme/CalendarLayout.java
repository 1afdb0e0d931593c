package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Calendar sizes and shares.
 */
public record CalendarLayout(
        int inset,
        int headerHeight,
        int lineThickness,
        int switcherButtonWidth,
        int monthLabelWidth,
        int yearLabelWidth,
        int gridPadding,
        int cellWidth,
        int cellHeight,
        int labelMargin,
        int pillRadius,
        int clearHeight,
        float otherMonthShare,
        float markedShare,
        float pressedShare) {

    /*
     * The sizes and shares under the names ListViewSkinSupport uses: the outer inset, the header, the line, the switcher buttons, the month and year labels, the grid padding, the cells, the label margin, the pill radius, the clear row and the three shares.
     */

    public int topInset() {
        return inset;
    }

    public int rightInset() {
        return headerHeight;
    }

    public int bottomInset() {
        return lineThickness;
    }

    public int leftInset() {
        return switcherButtonWidth;
    }

    public int minCellWidth() {
        return monthLabelWidth;
    }

    public int focusInset() {
        return yearLabelWidth;
    }

    public int textOffset() {
        return gridPadding;
    }

    public int rowSpacing() {
        return cellWidth;
    }

    public int columnSpacing() {
        return cellHeight;
    }

    public int cellInset() {
        return labelMargin;
    }

    public int cornerRadius() {
        return pillRadius;
    }

    public int iconOffset() {
        return clearHeight;
    }

    public float secondaryTextAlpha() {
        return otherMonthShare;
    }

    public float hoverFillAlpha() {
        return markedShare;
    }

    public float highlightBlend() {
        return pressedShare;
    }
}
