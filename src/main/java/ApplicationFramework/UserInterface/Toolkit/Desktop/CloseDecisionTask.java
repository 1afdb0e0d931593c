package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Asks the active dialog whether its window may close and answers the controller. */
final class CloseDecisionTask implements Runnable {
    private final Dialog<?> dialog;
    private final WindowController controller;

    CloseDecisionTask(Dialog<?> dialog, WindowController controller) {
        this.dialog = dialog;
        this.controller = controller;
    }

    @Override
    public void run() {
        dialog.completeClose(controller);
    }
}
