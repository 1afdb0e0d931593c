package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/** Ends a terminal composition on the event thread, releasing the operations it deferred. */
final class TerminalCallback implements Runnable {
    private final AwtInputMethodAdapter adapter;
    private final long id;

    TerminalCallback(AwtInputMethodAdapter adapter, long id) {
        this.adapter = Objects.requireNonNull(adapter, "adapter");
        this.id = id;
    }

    @Override
    public void run() {
        adapter.endComposition(id);
    }
}
