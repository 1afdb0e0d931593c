package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Replaces the item source of a virtual choice selector. The selected key stays when the new
 * source holds it; otherwise the first row is selected, as at construction.
 */
final class SourceBinding extends ControlAction {
    final VirtualChoiceSelector selector;
    private final ItemSource source;

    SourceBinding(VirtualChoiceSelector selector, ItemSource source) {
        this.selector = Objects.requireNonNull(selector);
        this.source = Objects.requireNonNull(source, "source");
    }

    @Override
    public Outcome computeResult() {
        if (selector.source == source) {
            return Outcome.NONE;
        }
        selector.source = source;
        long index = source.indexOf(selector.selectedKey);
        boolean kept = index >= 0L && index < source.itemCount()
                && source.keyAt(index) == selector.selectedKey;
        if (!kept && source.itemCount() > 0L) {
            selector.selectedKey = source.keyAt(0L);
        }
        return Outcome.FULL_UPDATE;
    }

    @Override
    BaseControl getTarget() {
        return selector;
    }
}
