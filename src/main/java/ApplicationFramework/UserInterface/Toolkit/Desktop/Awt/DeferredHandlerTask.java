/*
 * Runs the runner's current handler once, outside the runner's lock. It takes a snapshot of the
 * handler under the lock, invokes it, and then clears the running flag. A handler that fails, by
 * returning false or by throwing, is dropped only if it is still the handler installed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class DeferredHandlerTask
    implements Runnable {
    final DeferredRunner owner;

    DeferredHandlerTask(DeferredRunner owner) {
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public void run() {
        Callback callback;
        boolean snapshotSucceeded;
        Object object = this.owner.lock;
        synchronized (object) {
            callback = this.owner.handler;
            // A disposed runner, or one with no handler, still clears running so that later runs
            // are not blocked.
            if (this.owner.disposed || callback == null) {
                this.owner.running = false;
                return;
            }
            // Starts as false so that a throwing invoke() leaves it false, and the finally block
            // then drops the handler just as it would after a false result.
            snapshotSucceeded = false;
        }
        // The handler runs outside the lock; a handler that reports failure is dropped.
        try {
            snapshotSucceeded = callback.invoke();
        }
        finally {
            synchronized (this.owner.lock) {
                this.owner.running = false;
                // The identity check keeps a handler that setHandler installed during the
                // invocation; only the failing snapshot is removed.
                if (!snapshotSucceeded && this.owner.handler == callback) {
                    this.owner.handler = null;
                }
            }
        }
    }
}
