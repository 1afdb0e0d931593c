package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tick, dash and dot geometry of check boxes and radio buttons, as shares of the box.
 */
public record ChoiceLayout(
        float tickStartX,
        float tickStartY,
        float tickJoinX,
        float tickJoinY,
        float tickEndX,
        float tickEndY,
        float tickThickness,
        float dashStartX,
        float dashEndX,
        float dashY,
        float dashThickness,
        float blockRounding,
        float dotSize,
        float hoveredDotSize,
        float pressedDotSize,
        float disabledDotSize) {
}
