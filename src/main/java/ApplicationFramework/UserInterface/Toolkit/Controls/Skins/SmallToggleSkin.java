/*
 * A 26-unit toggle whose thumb size is half the shorter side of its bounds and whose body is a
 * cross drawn in the resolved border colour.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class SmallToggleSkin extends FixedSizeToggleSkin {

    @Override
    int diameter() {
        return 26;
    }

    /**
     * Example: bounds 30 by 26 give 26 / 2 = 13; odd sides round down.
     */
    @Override
    int thumbSize(Theme theme, Rect bounds) {
        return Math.min(
                bounds.getWidth(),
                bounds.getHeight()) / 2;
    }

    @Override
    void paintBody(PaintContext2 surface,
                   Rect slot, ArgbColor accentColor) {
        IconPaths.drawCross(surface, slot, accentColor);
    }
}
