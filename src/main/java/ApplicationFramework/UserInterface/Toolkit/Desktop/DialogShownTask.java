package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Runs the dialog's start hook on the owner's executor once its window is shown. */
final class DialogShownTask implements Runnable {
    private final Dialog<?> dialog;

    DialogShownTask(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.runIfActive(dialog::onStart);
    }
}
