package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.EventHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldEvent;

/** A text-field event handler that runs only while the dialog is active. */
final class AccessKeys implements EventHandler {
    private final Dialog<?> dialog;
    private final EventHandler handler;

    AccessKeys(Dialog<?> dialog, EventHandler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void handle(TextFieldEvent event) {
        dialog.runIfActive(() -> handler.handle(event));
    }
}
