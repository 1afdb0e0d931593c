package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Applies a finished background count to the find bar, if it still belongs to the bar's current query.
 */
final class ApplyCountTask extends ControlAction
{
    final FindBar owner;

    private final CountTask task;

    /** The count's result, or {@code null} when the count failed. */
    private final CountResult result;

    ApplyCountTask(FindBar owner, CountTask task, CountResult result)
    {
        this.owner = owner;
        this.task = task;
        this.result = result;
    }

    @Override
    protected Outcome computeResult()
    {
        return this.owner.finishSearch(this.task, this.result);
    }
}
