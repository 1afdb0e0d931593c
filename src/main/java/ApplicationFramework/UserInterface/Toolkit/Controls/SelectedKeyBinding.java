package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Selects a row of a virtual choice selector by its key. A written selection reaches no
 * selection handler.
 */
final class SelectedKeyBinding extends ControlAction {
    final VirtualChoiceSelector selector;
    private final long selectedKey;

    SelectedKeyBinding(VirtualChoiceSelector selector, long selectedKey) {
        this.selector = Objects.requireNonNull(selector);
        this.selectedKey = selectedKey;
    }

    /**
     * @throws IllegalArgumentException when the key is not in the selector's source
     */
    @Override
    public Outcome computeResult() {
        long key = VirtualChoiceSelector.checkSelectedKey(selector.source, selectedKey);
        if (selector.selectedKey == key) {
            return Outcome.NONE;
        }
        selector.selectedKey = key;
        return Outcome.CHANGED;
    }

    @Override
    BaseControl getTarget() {
        return selector;
    }
}
