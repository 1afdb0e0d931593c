package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Cancels the dialog: it closes without a result. */
final class CancelTask implements Runnable {
    private final Dialog<?> dialog;

    CancelTask(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
