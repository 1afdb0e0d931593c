package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/// Holds the bounded daemon pool shared by all background work.
///
/// Core threads time out when idle, so the pool keeps no workers while there is no work.
final class BackgroundExecutors {
    private BackgroundExecutors() {
    }

    /**
     * Created once at class initialization and shared by every window.
     */
    static final ThreadPoolExecutor EXECUTOR =
            createExecutor();

    private static ThreadPoolExecutor createExecutor() {
        ArrayBlockingQueue<Runnable> queue =
                new ArrayBlockingQueue<>(
                        64);
        ToolkitThreadFactory factory = new ToolkitThreadFactory();
        // Two threads and a queue of 64. With both threads busy and 64 queued, `execute` throws
        // `RejectedExecutionException`, which `submit` turns into a failed task.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(
                        2, 2,
                        30L,
                        TimeUnit.SECONDS, queue, factory);
        // Lets the two core threads exit after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
