/*
 * A non-interactive, opaque PlatformStyle that hands its frame, overlay and shading work to
 * SeparatorPainter, passing every argument through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** A style that paints and shades through {@link SeparatorPainter} and is not interactive. */
final class PlainStyle extends PlatformStyle {
    PlainStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * The frame is drawn as a ruler along the given axis.
     */
    @Override
    public void paintFrame(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean vertical) {
        SeparatorPainter.drawRuler(canvas, theme, bounds, size, vertical);
    }

    /**
     * The overlay is a faded fill whose strength comes from the amount argument.
     */
    @Override
    public void paintOverlay(PaintContext2 canvas, Theme theme, Rect bounds, int amount, boolean vertical) {
        SeparatorPainter.drawFadedFill(canvas, theme, bounds, amount, vertical);
    }

    /**
     * The plate colors for the active and live flags are built by SeparatorPainter.
     */
    @Override
    public IconPlateColors resolveShading(Theme theme, boolean active, boolean live) {
        return SeparatorPainter.createRenderStates(theme, active, live);
    }
}
