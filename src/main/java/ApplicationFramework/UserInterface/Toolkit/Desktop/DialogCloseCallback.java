package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/** Fills the dialog window's first batch through the dialog's attach hook. */
final class DialogCloseCallback implements CloseResponder {
    private final Dialog<?> dialog;

    DialogCloseCallback(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(Window2 window, UiBatch batch) {
        dialog.onAttach(window.getWindowContent(), batch);
    }
}
