package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.util.Objects;

/**
 * The scheduler tick of a deferred runner. Each tick posts one handler run to the event thread
 * unless one is still running; ticking stops once the runner is disposed or has no handler, and
 * the runner can then be scheduled again.
 */
final class DeferredRunnerCallback implements Callback {
    private final DeferredRunner owner;

    DeferredRunnerCallback(DeferredRunner owner) {
        this.owner = Objects.requireNonNull(owner, "owner");
    }

    @Override
    public boolean invoke() {
        synchronized (owner.lock) {
            if (owner.disposed || owner.handler == null) {
                owner.scheduled = false;
                return false;
            }
            if (owner.running) {
                return true;
            }
            owner.running = true;
        }
        EventQueue.invokeLater(new DeferredHandlerTask(owner));
        return true;
    }
}
