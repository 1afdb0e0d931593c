package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Told when the dialog's window has closed; it ends the dialog's session and delivers its answer. */
final class DialogOpenListener implements WindowHandler {
    private final Dialog<?> dialog;

    DialogOpenListener(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(Window2 window) {
        dialog.onSessionEnd(window);
        dialog.onFinished(window);
    }
}
