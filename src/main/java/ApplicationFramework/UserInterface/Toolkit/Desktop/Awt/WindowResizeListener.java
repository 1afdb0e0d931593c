/*
 * Component listener that has the WindowDecorator recompute its state on every resize; other
 * component events keep ComponentAdapter's empty defaults.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

final class WindowResizeListener extends ComponentAdapter {
    WindowResizeListener(WindowDecorator window) {
        this.window = Objects.requireNonNull(window);
    }

    @Override
    public void componentResized(ComponentEvent event) {
        window.updateState();
    }

    final WindowDecorator window;
}
