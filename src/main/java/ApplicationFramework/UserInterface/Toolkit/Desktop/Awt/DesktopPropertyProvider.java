package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Toolkit;

/**
 * Local provider for AWT desktop properties.
 */
final class DesktopPropertyProvider implements DesktopPropertySource {

    /**
     * Stays null until the first getValue call. After that, the one toolkit instance is reused.
     */
    private Toolkit toolkit;

    private DesktopPropertyProvider() {
    }

    static DesktopPropertyProvider create() {
        return new DesktopPropertyProvider();
    }

    @Override
    public Object getValue(String key) {
        if (toolkit == null) {
            // Settle the acceleration policy before the default toolkit is first obtained.
            HardwareAccelerationPolicy.ensureDecided();
            toolkit = Toolkit.getDefaultToolkit();
        }
        return toolkit.getDesktopProperty(key);
    }
}
