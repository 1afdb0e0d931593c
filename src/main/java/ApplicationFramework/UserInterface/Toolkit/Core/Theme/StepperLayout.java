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

    /*
     * The ten values in the constructor order under the edge names ThemeInsets2 uses.
     */

    public int getTop() {
        return a;
    }

    public int getRight() {
        return b;
    }

    public int getBottom() {
        return c;
    }

    public int getLeft() {
        return d;
    }

    public int getOuterTop() {
        return e;
    }

    public int getOuterRight() {
        return f;
    }

    public int getOuterBottom() {
        return g;
    }

    public int getOuterLeft() {
        return h;
    }

    public int getInnerTop() {
        return i;
    }

    public int getInnerRight() {
        return j;
    }
}
