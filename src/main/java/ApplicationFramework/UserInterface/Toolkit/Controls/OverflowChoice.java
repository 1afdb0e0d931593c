package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Selects the choice picked from a toolbar choice's entries in the toolbar's overflow menu.
 */
final class OverflowChoice extends KeyMapperBase {
    final ToolbarChoice choice;
    private final long key;

    OverflowChoice(ToolbarChoice choice, long key) {
        this.choice = Objects.requireNonNull(choice);
        this.key = key;
    }

    @Override
    protected Outcome computeResult() {
        return choice.choose(key);
    }

    @Override
    BaseControl getTarget() {
        return choice;
    }
}
