package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * Lists the chooser's directory again every {@code delay} milliseconds while its window shows,
 * through a chain of {@link RetryHandler}s on the window's timer.
 */
final class RefreshTimer {
    final PathChooserView view;
    final long delay;
    final long period;
    /** Whether a run is wanted at the next completion; each completion consumes it. */
    boolean scheduled;
    /** Whether a timer run is in flight. */
    boolean running;
    /** Whether the next completion refreshes the view rather than only waiting again. */
    boolean refreshPending;

    RefreshTimer(PathChooserView view, long delay, long period) {
        this.view = Objects.requireNonNull(view, "view");
        this.delay = delay;
        this.period = period;
    }

    /**
     * Arms one run that refreshes the view after the delay; the view's refresh arms the next, so
     * the listing follows the directory for as long as the window shows.
     */
    void start() {
        if (!isActive()) {
            return;
        }
        scheduled = true;
        refreshPending = true;
        running = true;
        try {
            view.host.content().schedule(delay, period).completion()
                .toCompletableFuture()
                .whenComplete(new RetryHandler(this));
        } catch (IllegalStateException refused) {
            running = false;
        }
    }

    /** Ends the chain: the next completion finds nothing scheduled. */
    void stop() {
        scheduled = false;
        refreshPending = false;
    }

    /** Whether the view still shows in an open window. */
    boolean isActive() {
        return !view.disposed && view.host != null && view.host.getStatus().isShowing();
    }
}
