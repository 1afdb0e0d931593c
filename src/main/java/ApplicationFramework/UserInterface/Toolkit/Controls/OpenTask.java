package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Opens the find bar, seeds its query from the content's selection and focuses the query field,
 * as the find command does; the counterpart of {@link CloseTask}.
 */
final class OpenTask extends ControlAction
{
    final FindBar owner;

    OpenTask(FindBar owner)
    {
        this.owner = owner;
    }

    @Override
    protected Outcome computeResult()
    {
        return this.owner.computeState(true, true);
    }
}
