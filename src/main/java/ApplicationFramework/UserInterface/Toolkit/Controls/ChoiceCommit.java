package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Applies the row picked in a virtual choice selector's popup: closes the popup, selects the
 * row and tells the selection handler. A pick from a popup that is no longer the selector's
 * open popup is dropped.
 */
final class ChoiceCommit extends KeyMapperBase {
    final VirtualChoiceSelector selector;
    private final PopupHandle popup;
    private final long key;

    ChoiceCommit(VirtualChoiceSelector selector, PopupHandle popup, long key) {
        this.selector = Objects.requireNonNull(selector);
        this.popup = popup;
        this.key = key;
    }

    @Override
    protected Outcome computeResult() {
        if (popup == null || selector.popup != popup || !popup.getState().isOpen()) {
            return Outcome.NONE;
        }
        Outcome closed = popup.closePopup();
        long previous = selector.selectedKey;
        if (previous == key) {
            return closed;
        }
        selector.selectedKey = key;
        // The handler is captured now, so a later handler change does not redirect this event.
        Notice notice = new Notice(selector.selectionHandler, new SelectionEvent(previous, key));
        selector.postDiagnosticTask("choose:popup", key, notice);
        return closed.merge(Outcome.CHANGED);
    }

    @Override
    BaseControl getTarget() {
        return selector;
    }

    /** Delivers the choice to the handler. */
    private record Notice(SelectionHandler handler, SelectionEvent event) implements ValueSource, Runnable {
        @Override
        public Object resolve() {
            return handler;
        }

        @Override
        public void run() {
            handler.accept(event);
        }
    }
}
