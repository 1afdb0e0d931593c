package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

/** The desktop quit handler of one registration; it hands each quit request to the router. */
final class RoutedQuitHandler implements QuitHandler {
    private final QuitRouter router;
    private final long generation;

    RoutedQuitHandler(final QuitRouter router, final long generation) {
        this.router = java.util.Objects.requireNonNull(router, "router");
        this.generation = generation;
    }

    @Override
    public void handleQuitRequestWith(final QuitEvent event, final QuitResponse response) {
        this.router.handleQuit(this.generation, response);
    }
}
