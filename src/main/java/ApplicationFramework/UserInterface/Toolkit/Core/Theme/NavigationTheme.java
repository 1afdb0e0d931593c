package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab variant sizes.
 */
public record NavigationTheme(
        int pillSidePadding,
        int pillTopPadding,
        int pillBottomPadding,
        int pillMarkWidth,
        int pillMarkHeight,
        int pillMarkRadius,
        int pillMarkStartWidth,
        int pillFocusMargin,
        int pillStripPadding,
        int sidebarSideInset,
        int sidebarTopInset,
        int sidebarBottomInset,
        int sidebarRowGap,
        int sidebarRowPadding,
        int navigationPadSideInset,
        int navigationPadEndInset,
        int navigationTextInset,
        int navigationTextEnd) {

    /*
     * The eighteen values by position, as TabLayoutMetrics reads them.
     */

    public int first() {
        return pillSidePadding;
    }

    public int second() {
        return pillTopPadding;
    }

    public int third() {
        return pillBottomPadding;
    }

    public int fourth() {
        return pillMarkWidth;
    }

    public int fifth() {
        return pillMarkHeight;
    }

    public int sixth() {
        return pillMarkRadius;
    }

    public int seventh() {
        return pillMarkStartWidth;
    }

    public int eighth() {
        return pillFocusMargin;
    }

    public int ninth() {
        return pillStripPadding;
    }

    public int tenth() {
        return sidebarSideInset;
    }

    public int eleventh() {
        return sidebarTopInset;
    }

    public int twelfth() {
        return sidebarBottomInset;
    }

    public int thirteenth() {
        return sidebarRowGap;
    }

    public int fourteenth() {
        return sidebarRowPadding;
    }

    public int fifteenth() {
        return navigationPadSideInset;
    }

    public int sixteenth() {
        return navigationPadEndInset;
    }

    public int seventeenth() {
        return navigationTextInset;
    }

    public int eighteenth() {
        return navigationTextEnd;
    }
}
