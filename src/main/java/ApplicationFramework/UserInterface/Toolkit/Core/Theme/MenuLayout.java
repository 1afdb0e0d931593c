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
