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

    /*
     * The values under the names CheckRadioSkinHelper uses: the tick points and stroke, the dash, and the dot scales.
     */

    public float getX0() {
        return tickStartX;
    }

    public float getY0() {
        return tickStartY;
    }

    public float getX1() {
        return tickJoinX;
    }

    public float getY1() {
        return tickJoinY;
    }

    public float getX2() {
        return tickEndX;
    }

    public float getY2() {
        return tickEndY;
    }

    public float getStrokeScale() {
        return tickThickness;
    }

    public float getLowerX() {
        return dashStartX;
    }

    public float getUpperX() {
        return dashEndX;
    }

    public float getUpperY() {
        return dashY;
    }

    public float getBarOpacity() {
        return dashThickness;
    }

    public float getBaseScale() {
        return dotSize;
    }

    public float getTargetScale() {
        return hoveredDotSize;
    }

    public float getPressedScale() {
        return pressedDotSize;
    }

    public float getDisabledScale() {
        return disabledDotSize;
    }

    /*
     * The block rounding as the share of the mark height that rounds the mixed marks.
     */

    public float getMarkScale() {
        return blockRounding;
    }
}
