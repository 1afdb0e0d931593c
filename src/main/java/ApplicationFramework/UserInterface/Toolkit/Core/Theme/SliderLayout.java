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

    /*
     * The slots by letter, as SliderStyleCodec reads them.
     */

    public float a() {
        return thumbRounding;
    }

    public float b() {
        return markSize;
    }
}
