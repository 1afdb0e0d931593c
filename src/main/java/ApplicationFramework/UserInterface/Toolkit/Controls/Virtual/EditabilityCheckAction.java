/*
 * Hands a text source to the table's empty message. It reports paint and semantics invalidation
 * only when that update returns true and the empty text is shown before or after it, and the
 * update's result also sets the lock state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Hands a text source to the table's empty message and invalidates paint and semantics when the
 * message was or becomes shown.
 */
final class EditabilityCheckAction extends ControlAction {

    final VirtualTable owner;
    private final TextSource cell;
    private boolean editable;

    EditabilityCheckAction(VirtualTable owner, TextSource cell) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.cell = cell;
    }

    @Override
    protected Outcome computeResult() {
        // Read before the update, so a message that stops being shown still causes a repaint.
        boolean beforeLock = owner.isEmptyTextShown();
        editable = owner.emptyMessage.update(cell);
        boolean afterLock = owner.isEmptyTextShown();
        if (editable && (beforeLock || afterLock)) return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        return Outcome.NONE;
    }

    @Override
    protected boolean isLocked() {
        // Locked when the last update returned false, and also before computeResult has run.
        return !editable;
    }
}
