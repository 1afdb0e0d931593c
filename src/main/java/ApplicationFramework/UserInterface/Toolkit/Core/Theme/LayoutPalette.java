package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Folder tab paints.
 */
public record LayoutPalette(
        ColorPair selectedBodyGradient,
        ColorPair unselectedBodyGradient,
        ColorPair rolloverBodyGradient,
        ColorPair topSheenGradient,
        ArgbColor border,
        ArgbColor openBorder,
        ArgbColor baselineSeam,
        LayerDiffs layers,
        int spacing) {

    /*
     * The slots under the names TabStyleConfiguration uses, in the constructor order.
     */

    public LayerDiffs sidebar() {
        return layers;
    }

    public int cornerRadius() {
        return spacing;
    }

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

    public ArgbColor ruleColor() {
        return border;
    }

    public ArgbColor activeRuleColor() {
        return openBorder;
    }

    public ArgbColor lineColor() {
        return baselineSeam;
    }
}
