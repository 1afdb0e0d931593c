package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

import java.util.Objects;

/**
 * A posted delivery of a text edit to an editor's edit handler.
 */
final class EditNotification implements Runnable {
    private final Callback handler;
    private final TextEditEvent event;

    EditNotification(Callback handler, TextEditEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.invoke(event);
    }
}
