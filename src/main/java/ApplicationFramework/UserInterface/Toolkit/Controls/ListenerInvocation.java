package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;
import java.util.Objects;

/**
 * Delivers one text edit to a plain edit listener.
 */
final class ListenerInvocation implements Runnable {
    private final Callback listener;
    private final TextEditEvent change;

    ListenerInvocation(Callback listener, TextEditEvent change) {
        this.listener = Objects.requireNonNull(listener, "listener");
        this.change = Objects.requireNonNull(change, "change");
    }

    @Override
    public void run() {
        listener.invoke(change);
    }
}
