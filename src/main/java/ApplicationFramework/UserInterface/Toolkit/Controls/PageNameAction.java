package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Gives the page host of one tab of a tab view a new semantic name.
 */
final class PageNameAction extends ControlAction {
    final TabView view;
    private final SemanticId tabId;
    private final String semanticName;

    PageNameAction(TabView view, SemanticId tabId, String semanticName) {
        this.view = Objects.requireNonNull(view);
        this.tabId = Objects.requireNonNull(tabId, "tabId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
    }

    @Override
    public Outcome computeResult() {
        return view.contentOf(tabId).setLabel(semanticName);
    }

    @Override
    BaseControl getTarget() {
        return view;
    }
}
