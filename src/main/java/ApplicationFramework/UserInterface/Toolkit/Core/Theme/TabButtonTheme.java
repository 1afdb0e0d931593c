package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab part sizes.
 */
public record TabButtonTheme(int iconSide, int iconGap, int closeButtonWidth, int closeButtonHeight, int closeGap, int closableEndPadding, int addButtonWidth, int addButtonHeight, int addGap, int addFoot) {

    /*
     * The ten values by position, as TabLayoutMetrics reads them.
     */

    public int first() {
        return iconSide;
    }

    public int second() {
        return iconGap;
    }

    public int third() {
        return closeButtonWidth;
    }

    public int fourth() {
        return closeButtonHeight;
    }

    public int fifth() {
        return closeGap;
    }

    public int sixth() {
        return closableEndPadding;
    }

    public int seventh() {
        return addButtonWidth;
    }

    public int eighth() {
        return addButtonHeight;
    }

    public int ninth() {
        return addGap;
    }

    public int tenth() {
        return addFoot;
    }
}
