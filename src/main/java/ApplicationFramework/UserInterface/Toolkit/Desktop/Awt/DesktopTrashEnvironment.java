/*
 * Adapts the AWT Desktop to TrashEnvironment; trashHandler() calls Desktop.getDesktop(), so
 * isSupported() is checked first, as DefaultDialogProvider does.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;

final class DesktopTrashEnvironment implements TrashEnvironment {
    @Override
    public boolean isSupported() {
        return Desktop.isDesktopSupported();
    }

    @Override
    public TrashHandler trashHandler() {
        return new DesktopTrashHandler(Desktop.getDesktop());
    }
}
