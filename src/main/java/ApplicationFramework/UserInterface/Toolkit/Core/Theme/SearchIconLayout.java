package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Sizes of the icons and query box of a search field.
 */
public record SearchIconLayout(
        int iconSide,
        int iconSpacing,
        int widgetWidth,
        int iconMargin,
        int deleteWidth,
        int deleteMargin,
        int queryWidth,
        int queryHeight,
        int queryLeadingMargin,
        int queryInnerHorizontalMargin,
        int queryInnerVerticalMargin,
        int rightMargin) {

    /*
     * The icon side under the name TextAlignedRuleStyle uses.
     */

    public int iconSize() {
        return iconSide;
    }

    /*
     * The sizes under the names the separator rule styles and GaugeSkinPainter use: the icon in its slot, the trailing (delete) icon, and the query button with its margins.
     */

    public int size() {
        return iconSide;
    }

    public int inset() {
        return iconMargin;
    }

    public int slotSize() {
        return widgetWidth;
    }

    public int getLeadingIconSizeLogicalPx() {
        return iconSide;
    }

    public int getTrailingIconSizeLogicalPx() {
        return deleteWidth;
    }

    public int getStartGapLogicalPx() {
        return queryLeadingMargin;
    }

    public int getButtonWidthLogicalPx() {
        return queryWidth;
    }

    public int getHeightLogicalPx() {
        return queryHeight;
    }

    public int getHorizontalPaddingLogicalPx() {
        return queryInnerHorizontalMargin;
    }

    public int getVerticalPaddingLogicalPx() {
        return queryInnerVerticalMargin;
    }

    public int getEndGapLogicalPx() {
        return rightMargin;
    }

    public int getInnerGapLogicalPx() {
        return deleteMargin;
    }

    public int getVerticalGapLogicalPx() {
        return iconSpacing;
    }
}
