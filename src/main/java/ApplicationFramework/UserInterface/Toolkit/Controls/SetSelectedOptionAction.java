/*
 * Queued by setSelectedOption and setSelectedOptionInBatch to write an already-resolved option id
 * into the selector. Unlike selectOption, it does not notify the selection handler; it returns
 * NONE when the id is already selected, and CHANGED otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class SetSelectedOptionAction extends ControlAction
{
    private final SemanticId optionId;
    final FixedChoiceSelector owner;

    SetSelectedOptionAction(FixedChoiceSelector owner, SemanticId optionId)
    {
        this.owner = owner;
        this.optionId = optionId;
    }

    @Override
    public Outcome computeResult()
    {
        FixedChoiceSelector owner = this.owner;
        SemanticId optionId = this.optionId;
        if (owner.selectedOptionId.equals(optionId))
        {
            return Outcome.NONE;
        }
        owner.selectedOptionId = optionId;
        return Outcome.CHANGED;
    }

    /**
     * Always reports locked, whereas SetSelectionHandlerAction reports locked only until it has
     * swapped the handler.
     */
    @Override
    public boolean isLocked()
    {
        return true;
    }
}
