package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Tab sizes.
 */
public record TabLayout(
        int cornerRadius,
        int edgeThickness,
        int separatorMargin,
        int stripTopInset,
        int stripSideInset,
        int stripBottomInset,
        int tabSpacing,
        int tabMinimumWidth,
        int naturalTabWidth,
        int equalTabMinimumWidth,
        int equalTabMaximumWidth,
        int flare,
        int flareRing,
        int edgeFade,
        int highlightThickness,
        int overlap,
        int focusGap,
        int titleMargin) {

    /*
     * The eighteen values by position, as TabLayoutMetrics reads them.
     */

    public int first() {
        return cornerRadius;
    }

    public int second() {
        return edgeThickness;
    }

    public int third() {
        return separatorMargin;
    }

    public int fourth() {
        return stripTopInset;
    }

    public int fifth() {
        return stripSideInset;
    }

    public int sixth() {
        return stripBottomInset;
    }

    public int seventh() {
        return tabSpacing;
    }

    public int eighth() {
        return tabMinimumWidth;
    }

    public int ninth() {
        return naturalTabWidth;
    }

    public int tenth() {
        return equalTabMinimumWidth;
    }

    public int eleventh() {
        return equalTabMaximumWidth;
    }

    public int twelfth() {
        return flare;
    }

    public int thirteenth() {
        return flareRing;
    }

    public int fourteenth() {
        return edgeFade;
    }

    public int fifteenth() {
        return highlightThickness;
    }

    public int sixteenth() {
        return overlap;
    }

    public int seventeenth() {
        return focusGap;
    }

    public int eighteenth() {
        return titleMargin;
    }

    public int width() {
        return edgeThickness;
    }
}
