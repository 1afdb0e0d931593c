package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Moves one tab of a tab view, with its page, to a new index.
 */
final class TabMoveAction extends ControlAction {
    final TabView view;
    private final SemanticId tabId;
    private final int index;

    TabMoveAction(TabView view, SemanticId tabId, int index) {
        this.view = Objects.requireNonNull(view);
        this.tabId = Objects.requireNonNull(tabId, "tabId");
        this.index = index;
    }

    @Override
    public Outcome computeResult() {
        return view.applyMove(tabId, index);
    }

    @Override
    BaseControl getTarget() {
        return view;
    }
}
