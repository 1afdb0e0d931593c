package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Slider thumb shares.
 */
public record SliderLayout(float thumbRounding, float markSize) {

    /*
     * The thumb rounding and the mark size under the names BorderPainter5 uses.
     */

    public float scale() {
        return thumbRounding;
    }

    public float value() {
        return markSize;
    }
}
