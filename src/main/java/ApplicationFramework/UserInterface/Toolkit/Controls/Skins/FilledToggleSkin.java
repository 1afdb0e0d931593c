/*
 * A 34-unit toggle whose body is a down arrow, drawn in the border colour that
 * FixedSizeToggleSkin.paint resolves.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class FilledToggleSkin extends LargeToggleSkin {

    @Override
    void paintBody(PaintContext2 surface,
                   Rect slot, ArgbColor accentColor) {
        IconPaths.drawArrowDown(
                surface, slot, accentColor);
    }
}
