package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Answers with the find bar's current match while the bar is bound and
 * active, and with no outcome otherwise.
 */
final class ScrollAction implements SourceProvider
{
    FindBar owner;

    @Override
    public Outcome getSource()
    {
        // owner stays null until the find bar binds it, and an unbound action answers with no
        // outcome.
        if (this.owner == null || !this.owner.active)
        {
            return Outcome.NONE;
        }
        return this.owner.currentMatch();
    }
}
