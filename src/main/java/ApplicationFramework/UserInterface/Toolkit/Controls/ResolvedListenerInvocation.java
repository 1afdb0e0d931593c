package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import java.util.Objects;

/**
 * Delivers one text edit, together with the field's value after it, to a field event handler.
 */
final class ResolvedListenerInvocation implements Runnable {
    private final EventHandler handler;
    private final TextEditEvent change;
    private final TextFieldValue snapshot;

    ResolvedListenerInvocation(EventHandler handler, TextEditEvent change, TextFieldValue snapshot) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.change = Objects.requireNonNull(change, "change");
        this.snapshot = Objects.requireNonNull(snapshot, "snapshot");
    }

    @Override
    public void run() {
        handler.handle(new TextFieldEvent(change, snapshot));
    }
}
