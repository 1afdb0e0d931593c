package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Cancels the dialog: it closes without a result. */
final class CancelTask implements Runnable {
    private final Dialog2<?> dialog;

    CancelTask(Dialog2<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
