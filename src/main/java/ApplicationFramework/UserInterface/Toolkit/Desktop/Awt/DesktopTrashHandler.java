/*
 * Wraps an AWT Desktop as a TrashHandler: isSupported() reports whether the MOVE_TO_TRASH action
 * is available, and moveToTrash passes the file straight to the desktop and returns its boolean
 * answer.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;
import java.io.File;
import java.util.Objects;

final class DesktopTrashHandler implements TrashHandler {
    private final Desktop desktop;

    DesktopTrashHandler(Desktop desktop) {
        this.desktop = Objects.requireNonNull(desktop, "desktop");
    }

    @Override
    public boolean isSupported() {
        return desktop.isSupported(Desktop.Action.MOVE_TO_TRASH);
    }

    @Override
    public boolean moveToTrash(File target) {
        return desktop.moveToTrash(target);
    }
}
