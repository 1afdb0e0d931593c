package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Sends an action to the window, running the fallback when nothing responds to it. */
final class ActionRequest extends WindowTask {
    private final String action;
    private final Runnable fallback;

    ActionRequest(String action, Runnable fallback) {
        this.action = action;
        this.fallback = fallback;
    }

    @Override
    void execute(AppKitWindow target) {
        target.runOnMainThreadWithFallback(action, fallback);
    }
}
