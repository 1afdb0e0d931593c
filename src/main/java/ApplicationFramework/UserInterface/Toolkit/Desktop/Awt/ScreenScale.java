package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

/** The device scale of a screen, from its default transform. */
record ScreenScale(double scaleX, double scaleY) {

    static ScreenScale of(GraphicsConfiguration configuration) {
        AffineTransform transform = configuration.getDefaultTransform();
        return new ScreenScale(transform.getScaleX(), transform.getScaleY());
    }
}
