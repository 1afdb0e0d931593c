package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Hands one dialog failure to the failure handler when the application executor runs it. */
final class FailureEvent implements Runnable {
    private final FailureHandler handler;
    private final Dialog<?> dialog;
    private final Throwable failure;

    FailureEvent(FailureHandler handler, Dialog<?> dialog, Throwable failure) {
        this.handler = handler;
        this.dialog = dialog;
        this.failure = failure;
    }

    @Override
    public void run() {
        handler.onFailure(dialog, failure);
    }
}
