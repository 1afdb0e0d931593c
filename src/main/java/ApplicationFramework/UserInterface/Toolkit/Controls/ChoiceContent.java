/*
 * Action that asks a split menu node to resolve a stored label when computed, and reports through
 * isLocked whether that last outcome was applied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ChoiceContent extends ControlAction {
    private final SplitMenuItemNode choice;
    private final String label;
    /**
     * False until computeResult first runs; after that it mirrors the latest outcome's isApplied.
     */
    private boolean enabled;

    ChoiceContent(SplitMenuItemNode choice, String label) {
        this.choice = choice;
        this.label = label;
    }

    @Override
    public Outcome computeResult() {
        Outcome outcome = choice.resolveLabel(label);
        enabled = outcome.isApplied();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return enabled;
    }
}
