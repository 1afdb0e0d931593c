/*
 * Opens a popup as a blocking task with no state check of its own. It calls the owner's openPopup
 * with the result slot, and on any RuntimeException or Error it tells the owner the popup failed
 * before rethrowing the same throwable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

final class ExecuteTask extends DelegatingBase {
    private final PopupHandle context;
    private final AtomicReference<WindowPopupOpenResult> slot;
    final Nodes owner;

    ExecuteTask(Nodes owner, PopupHandle context,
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
        try {
            return owner.openPopup(context, slot);
        } catch (RuntimeException | Error mutationFailure) {
            owner.failPopup(context, mutationFailure);
            throw mutationFailure;
        }
    }
}
