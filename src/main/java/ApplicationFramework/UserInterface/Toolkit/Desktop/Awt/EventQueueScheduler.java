package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.util.Objects;

/** Schedules UI work on the process AWT event queue. */
public final class EventQueueScheduler implements ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler {

    /** Creates a scheduler backed by the process event queue. */
    public EventQueueScheduler() {
        this(new EventQueueWorkPoster());
    }

    /** Creates a scheduler that queues tasks through the given poster. */
    EventQueueScheduler(WorkPoster poster) {
        this.poster = Objects.requireNonNull(poster, "poster");
    }

    /** Always queues the task through the poster, even on the owner thread. */
    @Override
    public void postQueued(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        }
        // Unlike post, this never runs the task inline, so it runs after the caller returns even
        // on the dispatch thread.
        poster.post(task);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOwnerThread() {
        return EventQueue.isDispatchThread();
    }

    /**
     * Executes a callback inline when the caller is on the UI owner thread.
     * Otherwise the callback joins the process event queue.
     */
    @Override
    public void post(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        }
        if (isOwnerThread()) {
            // On the dispatch thread the task runs now, inside the caller; callers must not count
            // on deferral.
            task.run();
        } else {
            // Goes to the event queue through the poster.
            poster.post(task);
        }
    }
    private final WorkPoster poster;
}
