/*
 * Creates daemon threads named with a counter that starts at 1 and rises with each thread, so
 * these workers do not by themselves keep the JVM running.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ToolkitThreadFactory implements ThreadFactory {
    private final AtomicInteger counter =
            new AtomicInteger();

    @Override
    public Thread newThread(Runnable command) {
        int number = counter.incrementAndGet();
        Thread thread = new Thread(
                command, "Toolkit background work " + number);
        thread.setDaemon(true);
        return thread;
    }
}
