/*
 * Reports native menu support as available only when AWT is not headless and the current operating
 * system is MAC, and builds a new NativeMenuBarImpl on each createMenus call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsEnvironment;

final class AwtNativeSupport implements NativeSupport {

    @Override
    public boolean isAvailable() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem.current() == ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem.MAC;
    }

    @Override
    public NativeMenuRoot createMenus() {
        return new NativeMenuBarImpl();
    }

}
