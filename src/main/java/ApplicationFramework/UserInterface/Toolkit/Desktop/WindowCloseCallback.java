package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Hands the window back to the manager when the completion settles, whether it succeeded or failed. */
final class WindowCloseCallback implements Completion {
    private final Window2 window;
    final ApplicationWindowManager manager;

    WindowCloseCallback(ApplicationWindowManager manager, Window2 window) {
        this.manager = manager;
        this.window = window;
    }

    @Override
    public void complete() {
        // Success and failure lead to the same call on the manager.
        manager.runCloseRequest(window);
    }

    @Override
    public void fail(Throwable error) {
        // The error is neither inspected nor rethrown; the window is handed back exactly as on
        // success.
        manager.runCloseRequest(window);
    }
}
