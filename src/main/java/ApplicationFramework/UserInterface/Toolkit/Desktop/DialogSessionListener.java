package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/** Receives the opened dialog window, or the failure to open it. */
final class DialogSessionListener implements BiConsumer<Window2, Throwable> {
    private final Dialog<?> dialog;

    DialogSessionListener(Dialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Window2 window, Throwable failure) {
        dialog.onDone(window, failure);
    }
}
