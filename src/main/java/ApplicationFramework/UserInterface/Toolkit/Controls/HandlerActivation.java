/*
 * Activates a hyperlink by scheduling its current IndexListener on the host as a queued action,
 * and lets that listener be replaced or reset to a no-op.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Direct replaceable-handler activation retained by a hyperlink. */
final class HandlerActivation extends HyperlinkActivation {
    private IndexListener handler;

    /**
     * Creates the activation with the caller-provided replaceable handler.
     */
    HandlerActivation(final IndexListener handler) {
        this.handler = Objects.requireNonNull(handler, "actionHandler");
    }

    @Override
    Outcome activate(final Hyperlink owner, final String source) {
        // The handler is read once, so a later replacement does not change which listener this
        // scheduled invocation runs.
        final IndexListener currentHandler = this.handler;
        final var message =
                new HyperlinkActivationEvent();
        final HandlerInvocation currentAction = new HandlerInvocation(currentHandler, message);
        owner.requireHost()
                .scheduleAction(
                        owner.getSemanticId().canonicalForm(),
                        "action-hyperlink:" + source,
                        1L,
                        currentAction);
        // ACTIVATED is returned as soon as the action is scheduled, before the handler itself
        // runs.
        return Hyperlink.ACTIVATED;
    }

    @Override
    void rejectDirectAction() {
        // A handler-backed hyperlink may accept a replacement handler.
    }

    @Override
    boolean setDirectAction(final IndexListener replacement) {
        // Identity comparison: passing the same listener returns false, which HyperlinkAction
        // reports as locked.
        if (this.handler == replacement) {
            return false;
        }

        this.handler = replacement;
        return true;
    }

    @Override
    void reset() {
        // Called from Hyperlink.onUnmount, so an unmounted link keeps no reference to the caller's
        // listener.
        this.handler = Hyperlink.NO_OP_HANDLER;
    }
}
