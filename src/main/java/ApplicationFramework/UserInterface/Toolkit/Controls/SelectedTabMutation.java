package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Selects a tab of a strip by its ID. Unlike a user's selection it runs no selection handler.
 */
final class SelectedTabMutation extends ControlAction {
    final TabStrip strip;
    private final SemanticId tabId;
    private boolean changed;

    SelectedTabMutation(TabStrip strip, SemanticId tabId) {
        this.strip = Objects.requireNonNull(strip);
        this.tabId = tabId;
    }

    /**
     * @throws IllegalArgumentException when no tab of the strip has the ID
     */
    @Override
    public Outcome computeResult() {
        if (strip.selectedTabId.equals(tabId)) {
            return Outcome.NONE;
        }
        boolean known = false;
        for (TabStripItem tab : strip.getTabs()) {
            known |= tab.getSemanticId().equals(tabId);
        }
        if (!known) {
            throw new IllegalArgumentException("unknown tab ID: " + tabId);
        }
        strip.selectedTabId = tabId;
        changed = true;
        return strip.getAdvanceResult().plus(strip.notifySelection(tabId));
    }

    @Override
    BaseControl getTarget() {
        return strip;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
