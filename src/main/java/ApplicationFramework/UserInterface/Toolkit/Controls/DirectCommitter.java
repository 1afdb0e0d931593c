package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link RequestCommitter} variant for request types that are applied directly; it takes
 * the backward step of the pending history operation.
 */
final class DirectCommitter extends RequestCommitter {
    DirectCommitter(PopupProjector projector, Identified trigger,
                    AtomicReference<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult> result) {
        // A null projector fails here, before the superclass constructor runs. Statements ahead of
        // super(...) need a Java release with flexible constructor bodies.
        Objects.requireNonNull(projector);
        super(projector, trigger, result);
    }

    @Override
    HistoryOperation selectOperation(HistoryOperation pending) {
        return pending.nextOnBackward();
    }
}
