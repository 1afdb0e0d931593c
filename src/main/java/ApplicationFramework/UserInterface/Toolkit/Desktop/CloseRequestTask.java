package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Runs a close request of the dialog's window on the owner's executor. */
final class CloseRequestTask implements Runnable {
    private final Dialog<?> dialog;
    private final WindowController controller;

    CloseRequestTask(Dialog<?> dialog, WindowController controller) {
        this.dialog = dialog;
        this.controller = controller;
    }

    @Override
    public void run() {
        dialog.handleClose(controller);
    }
}
