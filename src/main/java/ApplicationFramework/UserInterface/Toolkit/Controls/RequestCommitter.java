package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Applies one semantic request as a UI mutation: finds the addressed control in the window or a
 * live popup, refuses targets that an open modal popup hides, and hands the request to the
 * control. The request's result is left in {@code result} for the caller. The base variant keeps
 * the pending history operation.
 */
class RequestCommitter extends Mutation {
    final PopupProjector projector;
    private final Identified trigger;
    private final AtomicReference<RequestResult> result;

    RequestCommitter(PopupProjector projector, Identified trigger,
                     AtomicReference<RequestResult> result) {
        this.projector = Objects.requireNonNull(projector);
        this.trigger = Objects.requireNonNull(trigger, "trigger");
        this.result = Objects.requireNonNull(result, "result");
    }

    @Override
    Outcome effectKind() {
        ResolvedNode target = projector.resolveNode(trigger.target());
        if (target == null) {
            result.set(RequestResult.targetGone("semantic target is gone"));
            return Outcome.NONE;
        }
        PopupHandle modal = topmostModalPopup();
        if (modal != null && !PopupProjector.containsNode(modal, trigger.target())) {
            result.set(RequestResult.denied(PopupProjector.MODAL_MESSAGE));
            return Outcome.NONE;
        }
        Outcome outcome;
        try {
            outcome = BaseControl.dispatchSemanticAction(target.control(), trigger);
        } catch (UnsupportedOperationException unsupported) {
            result.set(RequestResult.unsupported(String.valueOf(unsupported.getMessage())));
            return Outcome.NONE;
        } catch (InvalidSemanticArgumentException refused) {
            result.set(RequestResult.rejected(String.valueOf(refused.getMessage())));
            return Outcome.NONE;
        }
        result.set(RequestResult.accepted());
        return outcome;
    }

    /**
     * The last live popup whose surface cannot be dismissed, or null.
     */
    private PopupHandle topmostModalPopup() {
        PopupHandle[] popups = projector.window.activeHosts;
        for (int i = popups.length - 1; i >= 0; i--) {
            PopupHandle popup = popups[i];
            if (Nodes.isLive(popup) && !popup.getSpecification().surface().isDismissible()) {
                return popup;
            }
        }
        return null;
    }

    /**
     * Chooses the history operation after this request; the base variant keeps the pending one.
     */
    HistoryOperation selectOperation(HistoryOperation pending) {
        return pending;
    }

    @Override
    HistoryOperation applyTo(HistoryOperation current) {
        return selectOperation(current);
    }
}
