package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Passes a close the user asked for on the dialog's window to the dialog, which decides it. */
final class DialogCloseListener implements CloseRequestHandler {
    private final Dialog<?> dialog;

    DialogCloseListener(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCloseRequest(Window2 window, WindowController controller) {
        dialog.closeWith(controller);
    }
}
