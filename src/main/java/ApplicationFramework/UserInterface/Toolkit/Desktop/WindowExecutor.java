package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * An executor that posts every task, wrapped for its window, to the window
 * manager's scheduler.
 */
final class WindowExecutor implements Executor {
    private final Window2 owner;

    WindowExecutor(Window2 owner) {
        this.owner = Objects.requireNonNull(owner, "window");
    }

    @Override
    public void execute(Runnable task) {
        // The task is never run inline. It runs only when the scheduler processes the posted
        // request.
        owner.manager.scheduler().post(new DropRequest(owner, task));
    }
}
