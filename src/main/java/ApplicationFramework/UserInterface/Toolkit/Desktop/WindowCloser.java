/*
 * Adapts a BiConsumer completion callback so that each end of a window's step reaches its
 * manager's markFailed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;
import java.util.function.BiConsumer;

/** Passes the end of a window's asynchronous step to its manager. */
final class WindowCloser implements BiConsumer<Void, Throwable> {
    private final Window2 window;
    final ApplicationWindowManager owner;

    WindowCloser(ApplicationWindowManager owner, Window2 window) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.window = window;
    }

    public void finish(Void ignored, Throwable failure) {
        // Called for every end, whether failure is null or not; the manager decides what a null
        // failure means.
        owner.markFailed(window, failure);
    }

    @Override
    public void accept(Void ignored, Throwable failure) {
        finish(ignored, failure);
    }
}
