/*
 * Reports whether the real AWT desktop is supported, and wraps Desktop.getDesktop in a new
 * DesktopActionsImpl on each call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Desktop;

final class SystemDesktopEnvironment implements DesktopEnvironment {

    @Override
    public boolean isSupported() {
        return Desktop.isDesktopSupported();
    }

    @Override
    public DesktopActions getDesktopActions() {
        final Desktop desktop = Desktop.getDesktop();
        return new DesktopActionsImpl(desktop);
    }

}
