package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;
import java.util.function.BiConsumer;

/** Observes the cancellation that recovers a failed composition and settles the adapter. */
final class RecoveryCallback implements BiConsumer<Long, Throwable> {
    private final AwtInputMethodAdapter adapter;
    private final long id;
    private final Throwable cause;

    RecoveryCallback(AwtInputMethodAdapter adapter, long id, Throwable cause) {
        this.adapter = Objects.requireNonNull(adapter, "adapter");
        this.id = id;
        this.cause = cause;
    }

    /** A null recovery failure means the cancellation succeeded. */
    @Override
    public void accept(Long revision, Throwable recoveryFailure) {
        adapter.recoverFailed(id, cause, recoveryFailure);
    }
}
