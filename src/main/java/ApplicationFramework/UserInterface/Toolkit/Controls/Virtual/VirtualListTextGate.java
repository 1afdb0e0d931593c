/*
 * Control action that applies new empty-list text. computeResult asks the list's empty state to
 * update. If the text really changed while the list was attached, it requests paint and semantics
 * invalidation. isLocked stays true until an update reports a change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

final class VirtualListTextGate extends ControlAction {
    private final TextSource text;

    private boolean textChanged;

    final VirtualList list;

    VirtualListTextGate(VirtualList list, TextSource text) {
        this.list = Objects.requireNonNull(list);
        this.text = text;
    }

    @Override
    protected Outcome computeResult() {
        // Attachment is read both before and after the update, so invalidation is requested if the
        // list was attached at either moment.
        boolean wasAttached = list.isAttached();

        textChanged = list.emptyState.update(text);

        boolean isAttached = list.isAttached();

        if (textChanged && (wasAttached || isAttached)) {
            return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        }

        return Outcome.NONE;
    }

    @Override
    protected boolean isLocked() {
        return !textChanged;
    }
}
