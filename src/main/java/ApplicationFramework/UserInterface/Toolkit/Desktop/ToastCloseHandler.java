package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

/** A persistent toast's close button: it dismisses the toast, then runs its action. */
final class ToastCloseHandler implements ActionHandler {
    private final ToastQueue queue;
    private final ToastEntry entry;
    private final Runnable callback;

    ToastCloseHandler(ToastQueue queue, ToastEntry entry, Runnable callback) {
        this.queue = queue;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void accept(EmptyRecord activation) {
        queue.dismissThenRun(entry, callback);
    }
}
