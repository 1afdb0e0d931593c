package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/** Settles a dialog's confirmation query: a failure is reported against the dialog's window. */
final class ConfirmationCompletion implements BiConsumer<Boolean, Throwable> {
    private final Dialog<?> dialog;
    private final Window2 window;

    ConfirmationCompletion(Dialog<?> dialog, Window2 window) {
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public void accept(Boolean confirmed, Throwable failure) {
        if (failure != null) {
            window.manager.reportWindowFailure(window, "dialog.confirm." + dialog.getIdentity(), failure);
        }
    }
}
