package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies a replacement direct-action handler. A repeated handler is treated
 * as a no-op.
 */
final class HyperlinkAction extends ControlAction {

    final Hyperlink owner;

    private final IndexListener handler;
    private boolean invoked;

    HyperlinkAction(final Hyperlink owner, final IndexListener actionHandler) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.handler = actionHandler;
    }

    @Override
    public Outcome computeResult() {
        // Replace the handler; isLocked reports whether it actually changed.
        this.invoked = this.owner.activation.setDirectAction(this.handler);
        return Outcome.NONE;
    }

    /**
     * Lock this action if the handlers are the same.
     */
    @Override
    public boolean isLocked() {
        return !this.invoked;
    }
}
