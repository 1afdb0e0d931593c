/*
 * A control action that swaps a FoldableSection's foldHandler for the given one when it differs,
 * and remembers whether it did.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetExpansionHandlerAction extends ControlAction {
    private final ExpansionHandler expansionHandler;
    private boolean applied;
    final FoldableSection section;

    SetExpansionHandlerAction(FoldableSection section, ExpansionHandler expansionHandler) {
        this.section = section;
        this.expansionHandler = expansionHandler;
    }

    @Override
    public Outcome computeResult() {
        // Both branches report NO_CHANGE; only applied tells a real swap apart, and isLocked stays
        // true until a swap happens.
        if (section.foldHandler == expansionHandler) {
            return Outcome.NO_CHANGE;
        }
        section.foldHandler = expansionHandler;
        applied = true;
        return Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        return !applied;
    }
}
