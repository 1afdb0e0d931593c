package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link RequestCommitter} variant for requests accepted by
 * {@link WindowContent#hasHandledRole}; it takes the forward step of the pending
 * history operation.
 */
final class DeferredCommitter extends RequestCommitter {
    DeferredCommitter(PopupProjector projector, Identified trigger,
                      AtomicReference<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult> result) {
        // A null projector fails before the superclass constructor runs, as in DirectCommitter.
        Objects.requireNonNull(projector);
        super(projector, trigger, result);
    }

    /**
     * Takes the forward step, the opposite of DirectCommitter.
     */
    @Override
    HistoryOperation selectOperation(HistoryOperation pending) {
        return pending.nextOnForward();
    }
}
