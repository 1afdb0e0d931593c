/*
 * Computes scrollbar edge and leftover thicknesses from the track and thumb thicknesses, and
 * reports that a shadow is used.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Scrollbar replacement for edge thickness.
 */
final class ScrollbarMetrics extends ShadowMetrics {

    @Override
    public int halve(Theme theme, int trackThickness, int thumbThickness) {
        final int edge = thumbThickness / 2;
        // With track 20, thumb 8 and a theme scale of 1, the edge is max(4, 12) = 12, which is
        // then capped at 20 / 2 = 10.
        final int maxEdge = Math.min(Math.max(edge, ThemeMetrics.scale(theme, EDGE_SIZE)), trackThickness / 2);
        return maxEdge;
    }

    @Override
    public int subtractClamped(Theme theme, int trackThickness, int thumbThickness) {
        final int thumbHalf = thumbThickness / 2;
        final int edge = halve(theme, trackThickness, thumbThickness);
        // thumbThickness - thumbHalf is the rounded-up half of the thumb; with the numbers above
        // this gives 20 - 10 - max(10, 4) = 0.
        return Math.max(0, trackThickness - edge - Math.max(edge, thumbThickness - thumbHalf));
    }

    @Override
    public boolean hasShadow() {
        return true;
    }
    /**
     * Fixed scroll rail edge thickness.
     */
    private static final int EDGE_SIZE = 12;
}
