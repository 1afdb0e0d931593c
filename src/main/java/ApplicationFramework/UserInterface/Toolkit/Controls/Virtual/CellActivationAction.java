package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import java.util.Objects;

/**
 * Completes a deferred cell editor activation for one row. The activation is dropped when the
 * table's pending activation no longer names that row.
 */
final class CellActivationAction extends KeyMapperBase {

    final VirtualTable owner;

    // The row this activation was scheduled for.
    private final long rowKey;

    // The key to hand to the editor, or null to activate it through its semantics.
    private final UnmodifiedControlKey activation;

    /**
     * activation may be null; the constructor checks only the owner.
     */
    CellActivationAction(VirtualTable owner, long rowKey, UnmodifiedControlKey activation) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.rowKey = rowKey;
        this.activation = activation;
    }

    @Override
    public Outcome computeResult() {
        // Another activation has replaced this one.
        if (owner.anchorOffset != rowKey) return Outcome.NONE;
        // The anchor still names this row, but its editor may have been removed since the
        // activation was scheduled.
        ActiveTableCell cell = owner.findEditor(rowKey);
        if (cell == null) {
            // The row no longer has an editor.
            owner.anchorOffset = 0;
            return Outcome.NONE;
        }

        BaseControl editor = cell.control;
        // The editor is only activated while the revision it was opened at is still live and it
        // has non-empty bounds.
        boolean current = owner.liveRevision() == owner.activeEditorRevision && !editor.getBounds().isEmpty();
        // A stale revision or empty bounds commits the editor instead of activating it, and the
        // pending activation is dropped first.
        if (!current) {
            owner.anchorOffset = 0;
            return owner.commitActiveEditor();
        }
        // A focusable editor is finished directly, and the deferred key or blur command is never
        // dispatched.
        if (owner.editorFocusable) {
            owner.anchorOffset = 0;
            return owner.finishActivation(editor);
        }
        Outcome result;
        // The pending activation is cleared whether or not the editor accepts it; on failure the
        // active editor is committed and any failure from that is attached to the original one.
        try {
            if (activation != null) {
                ActionResult action = VirtualTable.computeDeferredAction(editor, activation);
                if (!action.isAccepted()) {
                    // A rejected key is thrown so that the catch below clears the anchor and
                    // commits the editor as for any other failure.
                    throw new IllegalStateException("cell editor rejected its deferred activation key");
                }
                result = action.getOutcome();
            } else {
                result = VirtualTable.computeSemanticOutcome(editor, new BlurCommand(editor.getSemanticId()));
            }
        } catch (RuntimeException | Error failure) {
            // The anchor is cleared before the commit, so the activation is dropped even if the
            // commit also throws.
            owner.anchorOffset = 0;
            try {
                owner.commitActiveEditor();
            } catch (RuntimeException | Error cleanupFailure) {
                // addSuppressed throws IllegalArgumentException when given its own receiver, so
                // the same throwable is never attached to itself.
                if (cleanupFailure != failure) failure.addSuppressed(cleanupFailure);
            }
            throw failure;
        }
        owner.anchorOffset = 0;
        // When the editor keeps focus, it stays open and only the activation result is returned.
        if (owner.keepsEditorFocus(editor)) return result;
        // The editor did not keep focus, so it is committed as part of the same result.
        return result.andThen(owner.commitActiveEditor());
    }
}
