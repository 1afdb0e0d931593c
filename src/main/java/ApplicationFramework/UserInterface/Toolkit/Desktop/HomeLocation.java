/*
 * The HOME place-bar constant. It takes its path from the chooser strings' home value and draws a
 * home mark in the requested tint and size.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The home directory jump target.
 */
final class HomeLocation extends ChooserLocation {

    /**
     * Creates the home location.
     */
    HomeLocation() {
        // Ordinal 0 matches HOME's first position in ChooserLocation's VALUES array.
        super("HOME", 0, "home");
    }

    @Override
    public String resolvePath(PathChooserStrings strings) {
        return strings.home();
    }

    @Override
    ImageSource createIcon(ArgbColor color, int size) {
        return ChooserMark.createHome(color, size);
    }
}
