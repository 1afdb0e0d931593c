/*
 * Queued by setOptionsInBatch to swap in a relabeled option list. When it runs, it replaces the
 * selector's options and closes any popup the selector recorded that is still open, combining that
 * close outcome with CHANGED.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.List;

final class SetOptionsAction extends ControlAction
{
    private final List<TabItem> options;
    final FixedChoiceSelector owner;

    SetOptionsAction(FixedChoiceSelector owner, List<TabItem> options)
    {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public Outcome computeResult()
    {
        FixedChoiceSelector owner = this.owner;
        List<TabItem> replacement = options;
        // No checks happen here; validateRelabel ran against the options that were current when
        // the action was created.
        owner.options = replacement;
        // CHANGED is returned even when the new labels equal the old ones.
        Outcome outcome = Outcome.CHANGED;
        PopupHandle popup = owner.openPopup;
        if (popup != null && popup.getState().isOpen())
        {
            // An open popup still shows the previous options, so it is closed.
            outcome = outcome.combine(popup.closePopup());
        }
        return outcome;
    }
}
