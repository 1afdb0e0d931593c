/*
 * The DOWNLOADS place-bar constant. It takes its path from the chooser strings' downloads value
 * and draws a download mark in the requested tint and size.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The downloads directory jump target.
 */
final class DownloadsLocation extends ChooserLocation {

    /**
     * Creates the downloads location.
     */
    DownloadsLocation() {
        // Ordinal 3 matches DOWNLOADS's position in ChooserLocation's VALUES array.
        super("DOWNLOADS", 3, "downloads");
    }

    @Override
    public String resolvePath(PathChooserStrings strings) {
        return strings.downloads();
    }

    @Override
    ImageSource createIcon(ArgbColor color, int size) {
        return ChooserMark.createDownload(color, size);
    }
}
