package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Objects;

/** The placement of an AWT window, which its AppKit peer is found by: title and frame size. */
final class AwtWindowPlacement implements WindowPlacement {
    private final Window window;

    AwtWindowPlacement(Window window) {
        this.window = Objects.requireNonNull(window, "window");
    }

    @Override
    public String getPlacementId() {
        String title = window instanceof Frame frame ? frame.getTitle()
            : window instanceof Dialog dialog ? dialog.getTitle() : null;
        return Objects.requireNonNullElse(title, "");
    }

    @Override
    public Rectangle getBounds() {
        return window.getBounds();
    }

    /** Applied on the event thread, whichever thread asks. */
    @Override
    public void setBounds(Rectangle bounds) {
        Rectangle copy = new Rectangle(bounds);
        EventQueue.invokeLater(() -> window.setBounds(copy));
    }

    @Override
    public double getScale() {
        GraphicsConfiguration configuration = window.getGraphicsConfiguration();
        return configuration == null ? 1.0d : configuration.getDefaultTransform().getScaleX();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    /** Whether a native frame of this size, in points, is this window's frame. */
    @Override
    public boolean containsPoint(double width, double height) {
        return Math.abs(width - window.getWidth()) < 1.0d && Math.abs(height - window.getHeight()) < 1.0d;
    }
}
