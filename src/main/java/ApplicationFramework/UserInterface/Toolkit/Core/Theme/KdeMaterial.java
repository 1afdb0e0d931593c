/*
 * Defines the KDE family, which is raised, bevelled, edged, round-cornered and blurred, and builds
 * its paints with SchemeFactory.buildScheme. Text renders in SYSTEM mode, and scroll rails sit
 * beside the content without arrows.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextRendering;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

final class KdeMaterial extends MaterialFamily {
    KdeMaterial(String n, int o) { super(n, o); }

    @Override boolean isRaised() { return true; }

    /**
     * Bevel also makes the inherited isEnabled() return true, so cards use the blended palette.
     */
    @Override public boolean hasBevel() { return true; }

    /**
     * Overrides the GREYSCALE default.
     */
    @Override
    public TextRendering renderMode() { return TextRendering.SYSTEM; }

    @Override
    public boolean isPaintable() { return true; }

    @Override public ScrollRailPlacement viewportKind() { return ScrollRailPlacement.BESIDE_CONTENT_WITHOUT_ARROWS; }

    @Override public boolean hasEdge() { return true; }

    @Override public boolean hasRoundCorners() { return true; }
    @Override public boolean hasBlur() { return true; }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return SchemeFactory.buildScheme(options);
    }
}
