/*
 * Swaps the change dispatcher of a VirtualTreeControl as a control action. computeResult compares
 * the dispatchers by identity and writes only when they differ. isLocked reports true until such a
 * write has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ChangeDispatcherCommand extends ControlAction
{
    private final ChangeDispatcher dispatcher;

    final VirtualTreeControl tree;
    /**
     * Set only by computeResult and read only by isLocked; it stays false when the tree already
     * held the same instance.
     */
    private boolean changed;

    ChangeDispatcherCommand(VirtualTreeControl tree, ChangeDispatcher dispatcher)
    {
        this.tree = tree;
        this.dispatcher = dispatcher;
    }

    @Override
    public Outcome computeResult()
    {
        if(this.tree.changeDispatcher == this.dispatcher)
            return Outcome.NONE;
        
        this.tree.changeDispatcher = this.dispatcher;
        this.changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked()
    {
        return !this.changed;
    }
}
