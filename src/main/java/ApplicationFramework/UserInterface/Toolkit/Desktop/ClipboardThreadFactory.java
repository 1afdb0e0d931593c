/*
 * Creates the clipboard executor's worker threads and numbers each from a counter.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names and daemonizes the clipboard worker threads. */
final class ClipboardThreadFactory implements ThreadFactory {

    /**
     * Static, so the numbering is shared by every factory instance.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();

    @Override
    public Thread newThread(Runnable body) {
        int sequence = threadCounter.incrementAndGet();
        Thread thread = new Thread(body, "Toolkit clipboard " + sequence);
        // A daemon worker does not keep the JVM running once all non-daemon threads end.
        thread.setDaemon(true);
        return thread;
    }
}
