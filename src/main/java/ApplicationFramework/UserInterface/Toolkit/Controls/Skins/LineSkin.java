/*
 * Check-icon skin: reports a height of 24 theme-scaled px, draws a check mark in a 16-scaled-px
 * square centered in the bounds, and paints the edge strip in the button face fill, active when
 * hovered, inactive otherwise. Fill, emphasis scale and spacing come from AbstractSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Icon-style {@link ControlSkin3} variant — draws an icon centered in the
 * bounds and an edge strip in the theme's button face color.
 */
final class LineSkin extends AbstractSkin {

    @Override
    public int getHeight(Theme theme) {
        return ThemeMetrics.scaledMetric(theme, 24);
    }

    @Override
    void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        final int size = ThemeMetrics.scaledMetric(theme, 16);
        // When the bounds are smaller than size, the square overhangs: width 10, side 16 gives x
        // offset (10-16)/2 = -3.
        final Rect sized = centeredSquare(bounds, size);
        IconPaths.drawCheck(canvas, sized, edge);
    }

    @Override
    void paintEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int padding, boolean hovered) {
        final ButtonFaceAppearance face = theme.get(ThemeTokens.buttonFaceAppearance);
        final ArgbColor sheen = (hovered ? face.active() : face.inactive()).fill();
        // Inset 0 runs the strip the full bounds height, unlike the base's 1-px inset; a fully
        // transparent fill draws nothing.
        fillStrip(canvas, bounds, padding, 0, sheen);
    }
}
