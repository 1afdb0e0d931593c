package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button sizes.
 */
public record StepperLayout(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {

    /*
     * The cross span and thickness (the seventh and eighth values, as ComboStyleCodec names them) under the names LayoutValidator uses.
     */

    public int crossSpan() {
        return g;
    }

    public int crossThickness() {
        return h;
    }
}
