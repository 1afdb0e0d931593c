/*
 * Opens a popup as a blocking task. Under the window's state lock it either reserves the popup's
 * specification and moves the handle to OPEN_PENDING, or, when the handle is already open or the
 * owner refuses, closes the handle and stores OCCUPIED in the shared result slot. Only in the
 * first case does it go on to open the popup outside the lock, and it hands any failure to the
 * owner before rethrowing it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

final class ClosePopupTask extends DelegatingBase {
    private final PopupHandle context;
    private final AtomicReference<WindowPopupOpenResult> slot;
    /**
     * Set only when the task resolved as OCCUPIED, and reported back through isTransient.
     */
    private boolean closed;
    final Nodes owner;

    ClosePopupTask(Nodes owner, PopupHandle context,
                    AtomicReference<WindowPopupOpenResult> slot) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.context = context;
        this.slot = slot;
    }

    @Override
    boolean isBlocking() {
        return true;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome effectKind() {
        synchronized (owner.content.stateLock) {
            if (context.getState().isNotOpen() && owner.canOpen(context)) {
                CalendarPopupSpec spec = context.getSpecification();
                owner.reserveSpec(spec);
                owner.markOpening(context);
                context.setState(WindowPopupLifetime.OPEN_PENDING);
            } else {
                context.setState(WindowPopupLifetime.CLOSED);
                slot.set(WindowPopupOpenResult.OCCUPIED);
                closed = true;
                return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
            }
        }
        try {
            return owner.openPopup(context, slot);
        } catch (RuntimeException | Error mutationFailure) {
            owner.failPopup(context, mutationFailure);
            throw mutationFailure;
        }
    }

    @Override
    boolean isTransient() {
        return closed;
    }
}
