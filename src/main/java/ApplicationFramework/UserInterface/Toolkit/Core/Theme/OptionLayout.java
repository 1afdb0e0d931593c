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
     * The minimum height under the name ToggleButtonSkin5 uses.
     */

    public int minHeight() {
        return minimumHeight;
    }
}
