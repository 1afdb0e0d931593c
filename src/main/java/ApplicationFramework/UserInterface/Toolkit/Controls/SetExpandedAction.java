package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Expands or collapses a foldable section; the same state again changes nothing. */
final class SetExpandedAction extends ControlAction {
    final FoldableSection owner;
    private final boolean expanded;

    SetExpandedAction(FoldableSection owner, boolean expanded) {
        this.owner = Objects.requireNonNull(owner);
        this.expanded = expanded;
    }

    @Override
    public Outcome computeResult() {
        if (owner.expanded == expanded) {
            return Outcome.NONE;
        }
        return owner.setExpandedState(expanded);
    }
}
