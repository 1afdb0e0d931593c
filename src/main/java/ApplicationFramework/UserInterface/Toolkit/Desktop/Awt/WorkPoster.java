package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;

/** Runs work on a dispatch thread. */
interface WorkPoster {

    /** Executes the given work.
     * @param work the work */
    void post(Runnable work);

    /** Reports whether the current thread is the AWT event dispatch thread.
     * @return true if the current thread is the dispatch thread */
    default boolean isDispatchThread() { return EventQueue.isDispatchThread(); }
}
