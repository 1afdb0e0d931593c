package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Runs an action on the owner's executor while the dialog is still active. */
final class OwnerTask implements Runnable {
    private final Dialog<?> dialog;
    private final Runnable action;

    OwnerTask(Dialog<?> dialog, Runnable action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void run() {
        dialog.runIfActive(action);
    }
}
