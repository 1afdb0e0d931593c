/*
 * Square-cornered button skin for AbstractButtonSkin: colours come from ButtonBrushes, the face
 * fills the whole bounds as a plain rectangle, and the overlay step asks ButtonBrushes to draw a
 * border from the source's enabled and selected flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** Button skin that fills its bounds without rounding and paints a border overlay. */
final class SquareButtonSkin extends AbstractButtonSkin {

    @Override
    ArgbColor getBackgroundColor(Theme t, boolean hard) {
        return ButtonBrushes.getBackgroundBrush(t, hard);
    }

    @Override
    void paintBackground(PaintContext2 p, Rect b, int minW, ArgbColor fill) {
        // The whole rectangle is filled with no rounding, so the fill reaches every corner.
        p.fillRectangle(b, fill);
    }

    @Override
    ArgbColor getForegroundColor(Theme t, boolean hard) {
        return ButtonBrushes.getNormalBrush(t);
    }

    @Override
    boolean hasTextOverlay() {
        return true;
    }

    @Override
    void paintOverlay(TextLayoutView source, PaintContext2 p, int h) {
        // The border follows the source's own geometry and flags rather than the height passed in.
        ButtonBrushes.drawBorderWhenFocused(p, p.getStyle().getTheme(), source.getGeometry(),
                source.isEnabled(), source.isSelected());
    }

}
