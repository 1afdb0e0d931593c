package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Selects the choice picked in a toolbar choice's popup list, then closes the list.
 */
final class ChooseAction extends KeyMapperBase {
    final ToolbarChoice choice;
    private final PopupHandle popup;
    private final long key;

    ChooseAction(ToolbarChoice choice, PopupHandle popup, long key) {
        this.choice = Objects.requireNonNull(choice);
        this.popup = popup;
        this.key = key;
    }

    @Override
    protected Outcome computeResult() {
        // A changed selection closes the popup itself; picking the current choice closes it here.
        Outcome selected = choice.choose(key);
        if (popup != null && popup.getState().isOpen()) {
            return selected.merge(popup.closePopup());
        }
        return selected;
    }

    @Override
    BaseControl getTarget() {
        return choice;
    }
}
