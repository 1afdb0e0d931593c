package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The form's Cancel command: it dismisses the dialog when the form allows it. */
final class CancelAction implements Runnable {
    private final FormDialog<?> dialog;

    CancelAction(FormDialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismissIfAllowed();
    }
}
