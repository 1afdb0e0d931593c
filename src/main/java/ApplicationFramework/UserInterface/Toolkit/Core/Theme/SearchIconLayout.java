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
}
