package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommandHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandExecution;

/** A command handler that runs its action only while the dialog is active. */
final class GuardedAction implements CommandHandler {
    private final Dialog<?> dialog;
    private final Runnable action;

    GuardedAction(Dialog<?> dialog, Runnable action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void handle(CommandExecution invocation) {
        dialog.runIfActive(action);
    }
}
