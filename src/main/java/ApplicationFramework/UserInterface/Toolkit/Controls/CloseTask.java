/*
 * Deactivates the find bar as a posted write task and returns the outcome its deactivation
 * reports.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Deactivates the find bar, if it is still active.
 */
final class CloseTask extends ControlAction
{
    final FindBar owner;

    CloseTask(FindBar owner)
    {
        this.owner = owner;
    }

    @Override
    protected Outcome computeResult()
    {
        // A task that runs after the bar is already inactive skips deactivate and reports no
        // outcome.
        if (!this.owner.active)
        {
            return Outcome.NONE;
        }
        return this.owner.deactivate();
    }
}
