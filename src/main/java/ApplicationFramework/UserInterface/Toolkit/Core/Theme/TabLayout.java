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

    public int width() {
        return edgeThickness;
    }
}
