package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class FlexibleSkin extends InterpolatingSkin {
    FlexibleSkin() {
    }

    @Override
    boolean supportsAnimation() {
        return true;
    }

    @Override
    Rect expandBounds(Theme theme, Rect bounds, Rect layout) {
        return layout;
    }

    @Override
    int getCheckSize(Theme theme, Rect bounds, boolean focused) {
        // When focused this is half the bounds height, rounded down (25 gives 12). Otherwise it is
        // the metrics' unmarked check size.
        return focused ? (bounds.height() / 2) : super.getCheckSize(theme, bounds, false);
    }
}
