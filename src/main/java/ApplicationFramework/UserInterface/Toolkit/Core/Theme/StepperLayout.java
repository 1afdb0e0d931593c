package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Spin button sizes.
 */
public record StepperLayout(int buttonWidth, int buttonMargin, int buttonsColumn, int textInset,
        int verticalPadding, int separator, int crossSpan, int crossThickness, int arrowWidth, int frameWidth) {

    /*
     * The ten values in the constructor order under the edge names StepperInsets uses.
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
}
