/*
 * Runnable that performs a deferred update of a WindowDecorator.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class WindowRefresher implements Runnable {
    WindowRefresher(WindowDecorator window) {
        this.window = Objects.requireNonNull(window);
    }

    @Override
    public void run() {
        // Cleared first, even when the window is closed, so a later request can schedule another
        // refresh.
        window.updatePending = false;
        if (!window.skinHost.getState().isOpen())
            return;
        window.update();
    }

    final WindowDecorator window;
}
