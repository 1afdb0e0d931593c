package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** The standard mapping without padding: the plot is the bounds as given. */
final class NoOpStyle extends DefaultStyle {

    @Override
    public Rect measure(Rect bounds, Theme theme) {
        return bounds;
    }
}
