package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Takes an inspection snapshot of a window content on its owner thread.
 */
final class InspectionCapture implements Callable<Inspection> {
    private final WindowContent host;

    InspectionCapture(WindowContent host) {
        this.host = Objects.requireNonNull(host, "host");
    }

    @Override
    public Inspection call() {
        return host.buildSnapshot();
    }
}
