package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Hands each task to a {@link UiScheduler}, so it runs on the loop's thread.
 */
final class SchedulerExecutor implements Executor {

    private final UiScheduler scheduler;

    SchedulerExecutor(UiScheduler scheduler) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
    }

    @Override
    public void execute(Runnable command) {
        // Posted even from the loop's own thread, so a continuation never runs inside the caller.
        scheduler.post(Objects.requireNonNull(command, "command"));
    }
}
