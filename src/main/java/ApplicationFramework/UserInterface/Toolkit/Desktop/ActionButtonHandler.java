package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

/** A toast's action button: it runs the action once, then dismisses the toast. */
final class ActionButtonHandler implements ActionHandler {
    private final ToastQueue queue;
    private final ToastEntry entry;
    private final Runnable callback;

    ActionButtonHandler(ToastQueue queue, ToastEntry entry, Runnable callback) {
        this.queue = queue;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void accept(EmptyRecord activation) {
        queue.runThenDismiss(entry, callback);
    }
}
