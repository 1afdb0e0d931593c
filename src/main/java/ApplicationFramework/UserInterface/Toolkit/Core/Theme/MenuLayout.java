package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Menu sizes.
 */
public record MenuLayout(
        int padSideInset,
        int padEndInset,
        int separatorGap,
        int glyphSize,
        int dotSize,
        int markSize,
        int iconSize,
        int captionAdvance,
        int trailingGap,
        int minimumPopupWidth,
        int rowHeight,
        int rowRadius,
        int markOverhang,
        int markGap,
        int checkIcon,
        int shortcutGap,
        int arrowSize,
        int arrowGap,
        int menuPadding,
        int separatorMargin,
        int margin,
        int textLeftMargin,
        int extraLeftMargin,
        int itemSpacing,
        int arrowColumn,
        int separatorHeight,
        int separatorOffset,
        int separatorEndInset,
        int titleMargin,
        int titleTextPadding,
        int titleInset,
        int titleMinHeight,
        int titleBottomInset) {

    /**
     * The components in declaration order under the letter names callers read them by: A is
     * {@link #padSideInset}, Z is {@link #separatorHeight}, CapA to CapG the seven after it.
     */
    public int rawMetricA() {
        return padSideInset;
    }

    public int rawMetricB() {
        return padEndInset;
    }

    public int rawMetricC() {
        return separatorGap;
    }

    public int rawMetricD() {
        return glyphSize;
    }

    public int rawMetricE() {
        return dotSize;
    }

    public int rawMetricF() {
        return markSize;
    }

    public int rawMetricG() {
        return iconSize;
    }

    public int rawMetricH() {
        return captionAdvance;
    }

    public int rawMetricI() {
        return trailingGap;
    }

    public int rawMetricJ() {
        return minimumPopupWidth;
    }

    public int rawMetricK() {
        return rowHeight;
    }

    public int rawMetricL() {
        return rowRadius;
    }

    public int rawMetricM() {
        return markOverhang;
    }

    public int rawMetricN() {
        return markGap;
    }

    public int rawMetricO() {
        return checkIcon;
    }

    public int rawMetricP() {
        return shortcutGap;
    }

    public int rawMetricQ() {
        return arrowSize;
    }

    public int rawMetricR() {
        return arrowGap;
    }

    public int rawMetricS() {
        return menuPadding;
    }

    public int rawMetricT() {
        return separatorMargin;
    }

    public int rawMetricU() {
        return margin;
    }

    public int rawMetricV() {
        return textLeftMargin;
    }

    public int rawMetricW() {
        return extraLeftMargin;
    }

    public int rawMetricX() {
        return itemSpacing;
    }

    public int rawMetricY() {
        return arrowColumn;
    }

    public int rawMetricZ() {
        return separatorHeight;
    }

    public int rawMetricCapA() {
        return separatorOffset;
    }

    public int rawMetricCapB() {
        return separatorEndInset;
    }

    public int rawMetricCapC() {
        return titleMargin;
    }

    public int rawMetricCapD() {
        return titleTextPadding;
    }

    public int rawMetricCapE() {
        return titleInset;
    }

    public int rawMetricCapF() {
        return titleMinHeight;
    }

    public int rawMetricCapG() {
        return titleBottomInset;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * The popup's minimum width, which no row of it is narrower than.
     */
    public int getMinWidth() {
        return minimumPopupWidth;
    }

    public int getIconSize() {
        return iconSize;
    }

    /*
     * The item geometry under the names ClassicSkin's layout reads: the top and bottom margins are the
     * pad insets, the gap below a plain item's anchor the mark gap, the indent after the icon column
     * the text's left margin, and the row's right inset the trailing gap.
     */

    public int getTop() {
        return padSideInset;
    }

    public int getBottom() {
        return padEndInset;
    }

    public int getGap() {
        return markGap;
    }

    public int getIndent() {
        return textLeftMargin;
    }

    public int getTrailingInset() {
        return trailingGap;
    }

    /*
     * The last three components under the names of their keys (title-vertical-padding,
     * title-height, title-rule): the title's vertical padding, its minimum height and the height
     * of the rule under it.
     */

    public int titleVerticalPadding() {
        return titleInset;
    }

    public int titleHeight() {
        return titleMinHeight;
    }

    public int titleRule() {
        return titleBottomInset;
    }
}
