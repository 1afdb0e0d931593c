/*
 * hitTest here paints a double focus ring around rect with the given radius and offset through
 * DoubleFocusRingPainter, then returns true in every case.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class FocusIndicatorSkin extends InteractionSkin {

    @Override
    boolean hitTest(PaintContext2 context, Theme theme, Rect rect, int radius, int offset) {
        DoubleFocusRingPainter.paintFocusRing(context, theme, rect, radius, offset);
        return true;
    }
}
