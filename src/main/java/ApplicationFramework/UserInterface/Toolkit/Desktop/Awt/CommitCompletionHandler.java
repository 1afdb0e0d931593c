/*
 * A completion callback that clears the host's commit state once a versioned commit finishes,
 * whether it succeeded or failed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;
import java.util.function.BiConsumer;

final class CommitCompletionHandler
    implements BiConsumer<Long, Throwable> {
    final ComponentHost host;

    CommitCompletionHandler(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    /**
     * The version and the failure are both ignored; the reset happens on success and on failure
     * alike.
     */
    public void onCompletion(Long version, Throwable failure) {
        this.host.resetCommit();
    }

    @Override
    public void accept(Long version, Throwable failure) {
        onCompletion(version, failure);
    }
}
