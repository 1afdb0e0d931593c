package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Runs the dialog's start hook on the owner's executor once its window is shown. */
final class DialogShownTask implements Runnable {
    private final Dialog2<?> dialog;

    DialogShownTask(Dialog2<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.runIfActive(dialog::onStart);
    }
}
