package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * The screen a window is on, as AWT reports it: the device, the screen's bounds in the virtual
 * desktop and its scale.
 */
record DisplayProfile(String deviceId, int originX, int originY, int virtualWidth,
        int virtualHeight, double scaleX, double scaleY) {

    static DisplayProfile fromConfiguration(GraphicsConfiguration configuration) {
        Rectangle bounds = configuration.getBounds();
        AffineTransform transform = configuration.getDefaultTransform();
        return new DisplayProfile(configuration.getDevice().getIDstring(), bounds.x, bounds.y,
                Math.max(1, bounds.width), Math.max(1, bounds.height),
                transform.getScaleX(), transform.getScaleY());
    }
}
