package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.util.Objects;

/** Schedules work on the AWT event queue. */
final class EventQueueTaskPoster implements TaskPoster
{
    /** Queues the task for later execution on the event thread. */
    @Override
    public void post(
        final Runnable computation)
    {
        // Returns at once; the task runs later on the event thread. A null task fails here, in the
        // caller's thread.
        EventQueue.invokeLater(Objects.requireNonNull(computation, "task"));
    }
}
