package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Slider thumb shares.
 */
public record SliderLayout(float a, float b) {

    /*
     * The thumb rounding (a) and the mark size (b), as SliderStyleCodec names them, under the names BorderPainter5 uses.
     */

    public float scale() {
        return a;
    }

    public float value() {
        return b;
    }
}
