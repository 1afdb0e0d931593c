package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Toggle skin: keeps the field bounds unchanged and supports animation. */
final class ToggleSkin3 extends InterpolatingSkin {

    @Override
    Rect expandBounds(Theme t, Rect fieldBounds, Rect track) {
        // The track is ignored and the field bounds are returned as given.
        return fieldBounds;
    }

    @Override
    boolean supportsAnimation() {
        return true;
    }

    /** The shared corner size plus half the choice-edge thickness. */
    @Override
    int getCornerSize(Theme theme) {
        // Integer division drops the odd half. For example, a thickness of 3 adds 1.
        return super.getCornerSize(theme) + (theme.get(ThemeTokens.choiceEdgeThickness)) / 2;
    }

}
