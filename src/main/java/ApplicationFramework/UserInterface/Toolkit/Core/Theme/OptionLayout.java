package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Chip sizes.
 */
public record OptionLayout(
        int sideMargin,
        int endMargin,
        int textInset,
        int textTop,
        int textBottom,
        int minimumHeight,
        int lineSlot,
        int cornerRadius,
        int edgeThickness,
        int markWidth,
        int markHeight,
        int markRadius,
        int markGap) {

    /*
     * The minimum height under the name FixedChoiceChipSkin uses.
     */

    public int minHeight() {
        return minimumHeight;
    }

    /*
     * The margins and text sizes under the names FixedChoiceChipSkin uses.
     */

    public int horizontalPadding() {
        return sideMargin;
    }

    public int verticalPadding() {
        return endMargin;
    }

    public int labelMargin() {
        return textInset;
    }

    public int textTopMargin() {
        return textTop;
    }

    public int textBottomMargin() {
        return textBottom;
    }

    public int minTextHeight() {
        return lineSlot;
    }

    /*
     * The chip face's corner and edge, and the check mark's four sizes, under the names
     * FixedChoiceChipSkin uses.
     */

    public int indicatorSize() {
        return cornerRadius;
    }

    public int indicatorGap() {
        return edgeThickness;
    }

    public int arrowLeading() {
        return markWidth;
    }

    public int arrowTrailing() {
        return markHeight;
    }

    public int arrowTop() {
        return markRadius;
    }

    public int arrowBottom() {
        return markGap;
    }
}
