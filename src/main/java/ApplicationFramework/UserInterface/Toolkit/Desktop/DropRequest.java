package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * A task posted for one window. It is dropped once the window has closed, and its failures go to
 * the window manager instead of the scheduler.
 */
final class DropRequest implements Runnable {
    private final Window2 window;
    private final Runnable task;

    DropRequest(Window2 window, Runnable task) {
        this.window = window;
        this.task = java.util.Objects.requireNonNull(task, "task");
    }

    @Override
    public void run() {
        if (window.getState().isClosed()) {
            return;
        }
        try {
            task.run();
        } catch (RuntimeException | Error failure) {
            window.manager.reportWindowFailure(window, "window-manager.task", failure);
        }
    }
}
