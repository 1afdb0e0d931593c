/*
 * The DESKTOP place-bar constant. It takes its path from the chooser strings' desktop value and
 * draws a monitor mark in the requested tint and size.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The desktop directory jump target.
 */
final class DesktopLocation extends ChooserLocation {

    /**
     * Creates the desktop location.
     */
    DesktopLocation() {
        // Ordinal 1 matches DESKTOP's position in ChooserLocation's VALUES array.
        super("DESKTOP", 1, "desktop");
    }

    @Override
    public String resolvePath(PathChooserStrings strings) {
        return strings.desktop();
    }

    @Override
    ImageSource createIcon(ArgbColor color, int size) {
        return ChooserMark.createMonitor(color, size);
    }
}
