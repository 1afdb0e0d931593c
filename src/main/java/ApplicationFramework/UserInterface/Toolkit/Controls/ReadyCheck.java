package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Drops a window content's inspection history on its owner thread, reporting whether one existed.
 */
final class ReadyCheck implements Callable<Boolean> {
    private final WindowContent host;

    ReadyCheck(WindowContent host) {
        this.host = Objects.requireNonNull(host, "host");
    }

    @Override
    public Boolean call() {
        return host.resetTreeDescriber();
    }
}
