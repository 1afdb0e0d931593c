/*
 * Queued by setSelectionHandler to install a new StepEventListener. It compares handlers by
 * reference, swaps only when they differ, and records whether it did so in changed, which isLocked
 * reads.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetSelectionHandlerAction extends ControlAction
{
    private final StepEventListener handler;
    private boolean changed;
    final FixedChoiceSelector owner;

    SetSelectionHandlerAction(
        FixedChoiceSelector owner, StepEventListener handler)
    {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public Outcome computeResult()
    {
        FixedChoiceSelector owner = this.owner;
        StepEventListener handler = this.handler;
        // Reference comparison: an equal but distinct handler object is still installed.
        if (owner.selectionHandler == handler)
        {
            return Outcome.NONE;
        }
        owner.selectionHandler = handler;
        changed = true;
        // Returns NONE even after a swap; the node built by createSemanticNode does not include
        // the handler.
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked()
    {
        // Locked until computeResult has actually installed the handler; a run that found the same
        // handler leaves it locked.
        return !changed;
    }
}
