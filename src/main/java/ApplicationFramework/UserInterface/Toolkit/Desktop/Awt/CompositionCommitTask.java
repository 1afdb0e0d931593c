package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Runs at the composition deadline and times the composition out unless it has moved on since the
 * task was posted.
 */
final class CompositionCommitTask implements Runnable {
    private final AwtInputMethodAdapter adapter;
    private final long id;
    private final long generation;

    CompositionCommitTask(AwtInputMethodAdapter adapter, long id, long generation) {
        this.adapter = Objects.requireNonNull(adapter, "adapter");
        this.id = id;
        this.generation = generation;
    }

    @Override
    public void run() {
        adapter.timeoutComposition(id, generation);
    }
}
