package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Brings a realized cell control back in line with the value its handler was told about, once the
 * handler has run. A cell that is gone by then is left alone.
 */
final class ActiveCellReconcileAction extends KeyMapperBase {

    final VirtualTable owner;
    private final long cellId;
    private final ControlVisitor reconciler;

    ActiveCellReconcileAction(VirtualTable owner, long cellId, ControlVisitor reconciler) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.cellId = cellId;
        this.reconciler = Objects.requireNonNull(reconciler);
    }

    @Override
    public Outcome computeResult() {
        ActiveTableCell cell = owner.findEditor(cellId);
        if (cell == null) return Outcome.NONE;
        reconciler.visit(cell.control);
        return Outcome.REPAINT;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
