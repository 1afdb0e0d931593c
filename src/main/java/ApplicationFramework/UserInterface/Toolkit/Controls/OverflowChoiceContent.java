/*
 * Action that writes a stored label to the toolbar's overflow item through writeAndGetTimestamp
 * when computed, and reports through isLocked whether that write's outcome was applied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class OverflowChoiceContent extends ControlAction {
    private final ToolbarOverflowItem overflow;
    private final String label;
    /**
     * False before the first computation; afterwards it holds isApplied of the most recent
     * outcome.
     */
    private boolean enabled;

    OverflowChoiceContent(ToolbarOverflowItem overflow, String label) {
        this.overflow = overflow;
        this.label = label;
    }

    @Override
    public Outcome computeResult() {
        Outcome outcome = overflow.writeAndGetTimestamp(label);
        enabled = outcome.isApplied();
        return outcome;
    }

    @Override
    public boolean isLocked() {
        return enabled;
    }
}
