package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * Handles the closing of the prompt window: delivers the recorded answer and
 * clears the dialog's window and field references.
 */
final class DialogCloseHandler implements EventHandler {
    final ConfirmDialog dialog;

    DialogCloseHandler(ConfirmDialog d) {
        dialog = Objects.requireNonNull(d);
    }

    @Override
    public void handle(Window2 window, WindowResultEvent event) {
        // The answer is read before the fields are cleared. Clearing window makes any later
        // confirm or cancel a no-op.
        String name = dialog.committedName;
        boolean confirmed = dialog.committed;
        dialog.window = null;
        dialog.nameField = null;
        dialog.committedName = "";
        dialog.answer.onAnswer(confirmed, name);
    }
}
