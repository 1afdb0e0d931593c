/*
 * Face renderer that fills only the bar bounds with one flat colour. That colour is the primary or
 * secondary palette colour, chosen by enabled, mixed with the matching text colour by the
 * palette's selection value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class SimpleBackgroundPainter implements FaceRenderer {
    SimpleBackgroundPainter() {
    }

    @Override
    public void render(
            PaintContext2 canvas,
            Theme theme,
            Rect barBounds,
            Rect outerBounds,
            Rect innerBounds,
            boolean enabled,
            boolean monitored,
            boolean mirroredH,
            boolean mirroredV) {
        ThemePalette palette = SkinPainter.getPalette(theme);
        // The colour is rebuilt from the palette on every call, and no state is kept between
        // renders.
        canvas.fillRect(
                barBounds,
                SkinPainter.mixColors(
                        enabled ? palette.getPrimary() : palette.getSecondary(),
                        enabled ? palette.getPrimaryText() : palette.getSecondaryText(),
                        palette.getSelection()));
    }
}
