/*
 * Defines the MAC_OS family, which is raised, with depth, accent, edge, round corners and blur,
 * and builds its paints with SchemeFactory.buildScheme. Scroll rails are overlay scrollers.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

final class MacOsMaterial extends MaterialFamily {
    MacOsMaterial(String n, int o) { super(n, o); }

    @Override boolean isRaised() { return true; }

    @Override public boolean hasDepth() { return true; }

    @Override public boolean hasAccent() { return true; }

    @Override
    public boolean isPaintable() { return true; }

    @Override public ScrollRailPlacement viewportKind() { return ScrollRailPlacement.OVERLAY_SCROLLER; }

    @Override public boolean hasEdge() { return true; }

    @Override public boolean hasRoundCorners() { return true; }

    @Override public boolean hasBlur() { return true; }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return SchemeFactory.buildScheme(options);
    }

    /**
     * Maps to itself instead of the inherited FLAT default.
     */
    @Override
    MaterialFamily canonical() { return this; }

    /**
     * Turns off the border that the base class draws by default.
     */
    @Override
    boolean drawsBorder() { return false; }
}
