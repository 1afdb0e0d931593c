/*
 * Absorbing state: both transitions return this same instance, so once reached it stays put, and
 * its execute submits the update through the host's queued path.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** State that keeps itself under both transitions and submits queued. */
final class CommitOperation2 extends HistoryOperation {
    @Override
    HistoryOperation nextOnForward() {
        return this;
    }

    @Override
    HistoryOperation nextOnBackward() {
        return this;
    }

    @Override
    ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> execute(
            WindowContent host,
            PreparedUpdate update
    ) {
        return host.submitQueued(update);
    }
}
