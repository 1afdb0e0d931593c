package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Commits the active editor if it still belongs to the expected row.
 */
final class RowRefreshAction extends KeyMapperBase {

    final VirtualTable owner;
    private final long expectedRow;

    /**
     * expectedRow is fixed when the action is created and compared with the table only when the
     * action runs.
     */
    RowRefreshAction(VirtualTable owner, long expectedRow) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.expectedRow = expectedRow;
    }

    @Override
    public Outcome computeResult() {
        // Nothing to do once the active editor belongs to another row or is gone.
        if (expectedRow != owner.activeEditorId) return Outcome.NONE;
        // A matching id alone is not enough; the row must also still resolve to an editor before
        // anything is committed.
        if (owner.findEditor(expectedRow) == null) return Outcome.NONE;
        return owner.commitActiveEditor();
    }
}
