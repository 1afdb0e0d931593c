/*
 * Reacts to graphics-configuration property changes on the host. Each time the host is
 * displayable, it refreshes the host's display scale, and it then reports the new device to the
 * display monitor when that device is a screen.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

final class GraphicsConfigurationListener implements PropertyChangeListener {
    final ComponentHost host;

    GraphicsConfigurationListener(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A host that is not displayable has no real configuration yet, so the change is ignored
        // entirely.
        if (!this.host.isDisplayable()) {
            return;
        }
        // The scale is updated before the configuration and device checks, so it is refreshed even
        // when no screen device gets reported.
        this.host.updateDisplayScale();
        GraphicsConfiguration gc = this.host.getGraphicsConfiguration();
        if (gc == null) {
            return;
        }
        GraphicsDevice device = gc.getDevice();
        // Only raster screens are reported to the display monitor.
        if (device == null || device.getType() != 0) {
            return;
        }
        this.host.displayMonitor.onDeviceChanged(device);
    }
}
