/*
 * A queued action that installs a new context menu specification on a SplitButtonControl and
 * registers its items with the control's host.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;
import java.util.Objects;

final class MenuValueUpdate
        extends ControlAction {
    final SplitButtonControl control;
    private final ContextMenuSpecification value;

    MenuValueUpdate(SplitButtonControl control, ContextMenuSpecification value) {
        Objects.requireNonNull(control);
        this.control = control;
        this.value = value;
    }

    @Override
    protected Outcome computeResult() {
        // Compares by reference, so an equal but distinct specification still runs the full
        // update.
        if (control.specification == value) {
            return Outcome.IGNORED;
        }
        ControlPeer host = control.requireHost();
        List<MenuNode> items = value.items();
        // Validation runs before anything is appended, so if it throws, the host and the stored
        // specification stay as they were.
        SplitButtonControl.validateSemantics(control.semanticId(), control.getLabel(), control.button.semanticId(), control.menuToggle.semanticId(), items);
        ContextMenuRegion.appendItemNodes(host, items);
        ContextMenuRegion.appendItemActions(host, items);
        // The menu's current result is read before the specification is replaced and then combined
        // with INVALIDATION, which asks for a repaint and new semantics.
        Outcome current = control.menu.currentResult();
        control.specification = value;
        return current.passOutcome(SplitButtonControl.INVALIDATION);
    }
}
