/*
 * AWT component whose painting, through both paint and update, is delegated to the owning
 * WindowDecorator's paintFrame.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Objects;

final class WindowCanvas extends Component {
    private final static Dimension EMPTY_SIZE = new Dimension(0, 0);

    WindowCanvas(WindowDecorator window) {
        this.window = Objects.requireNonNull(window);
    }

    @Override
    public void paint(Graphics g) {
        window.paintFrame(g);
    }

    @Override
    public void update(Graphics g) {
        window.paintFrame(g);
    }

    @Override
    public Dimension getPreferredSize() {
        // Zero preferred and minimum sizes keep it from imposing any size on its container's
        // layout.
        return EMPTY_SIZE;
    }

    @Override
    public Dimension getMinimumSize() {
        return EMPTY_SIZE;
    }

    final WindowDecorator window;
}
