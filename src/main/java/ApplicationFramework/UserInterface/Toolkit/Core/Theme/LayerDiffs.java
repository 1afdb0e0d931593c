package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Tab body gradients: selected, unselected, rollover and top sheen.
 */
public record LayerDiffs(ColorPair selectedBodyGradient, ColorPair unselectedBodyGradient, ColorPair rolloverBodyGradient, ColorPair topSheenGradient) {

    /*
     * The four gradients under the names TabStyleConfiguration uses, in the constructor order.
     */

    public ColorPair selectedFill() {
        return selectedBodyGradient;
    }

    public ColorPair hoverFill() {
        return rolloverBodyGradient;
    }

    public ColorPair checkedFill() {
        return topSheenGradient;
    }

    /**
     * The fill a pressed item animates to, which is the fill a hovered or pressed item shows.
     */
    public ColorPair pressedFill() {
        return selectedBodyGradient;
    }
}
