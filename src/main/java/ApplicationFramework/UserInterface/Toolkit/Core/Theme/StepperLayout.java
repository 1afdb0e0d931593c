package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button sizes.
 */
public record StepperLayout(int buttonWidth, int buttonMargin, int buttonsColumn, int textInset,
        int verticalPadding, int separator, int crossSpan, int crossThickness, int arrowWidth, int frameWidth) {

    /*
     * The ten values in the constructor order under the edge names ThemeInsets2 uses.
     */

    public int getTop() {
        return buttonWidth;
    }

    public int getRight() {
        return buttonMargin;
    }

    public int getBottom() {
        return buttonsColumn;
    }

    public int getLeft() {
        return textInset;
    }

    public int getOuterTop() {
        return verticalPadding;
    }

    public int getOuterRight() {
        return separator;
    }

    public int getOuterBottom() {
        return crossSpan;
    }

    public int getOuterLeft() {
        return crossThickness;
    }

    public int getInnerTop() {
        return arrowWidth;
    }

    public int getInnerRight() {
        return frameWidth;
    }

    /*
     * The slots by letter, as ComboStyleCodec reads them.
     */

    public int a() {
        return buttonWidth;
    }

    public int b() {
        return buttonMargin;
    }

    public int c() {
        return buttonsColumn;
    }

    public int d() {
        return textInset;
    }

    public int e() {
        return verticalPadding;
    }

    public int f() {
        return separator;
    }

    public int g() {
        return crossSpan;
    }

    public int h() {
        return crossThickness;
    }

    public int i() {
        return arrowWidth;
    }

    public int j() {
        return frameWidth;
    }
}
