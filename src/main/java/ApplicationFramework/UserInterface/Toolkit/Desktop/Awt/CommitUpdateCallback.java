package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Observes the content's update for a terminal composition: a failure starts recovery, and success
 * ends the composition on the event thread.
 */
final class CommitUpdateCallback implements BiConsumer<Long, Throwable> {
    private final AwtInputMethodAdapter adapter;
    private final long id;

    CommitUpdateCallback(AwtInputMethodAdapter adapter, long id) {
        this.adapter = Objects.requireNonNull(adapter, "adapter");
        this.id = id;
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        adapter.abortComposition(id, failure);
    }
}
