package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class FocusIndicatorSkin extends InteractionSkin {

    @Override
    boolean hitTestDeep(PaintContext2 context, Theme theme, Rect rect, int baselineOffset, int markerHalfSize, int orientation) {
        FocusRingPainter2.paintFocusRing(context, theme, rect, baselineOffset, orientation);
        return true;
    }
}
