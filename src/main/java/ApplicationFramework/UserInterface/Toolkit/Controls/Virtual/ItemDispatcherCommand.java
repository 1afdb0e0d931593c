/*
 * Sets the ItemDispatcher of a VirtualTreeControl. computeResult writes only when the given
 * instance differs by identity from the current one and always returns NONE, while isLocked stays
 * true until that write has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ItemDispatcherCommand extends ControlAction
{
    private final ItemDispatcher dispatcher;

    final VirtualTreeControl tree;
    /**
     * Written only by computeResult.
     */
    private boolean changed;

    ItemDispatcherCommand(VirtualTreeControl tree, ItemDispatcher dispatcher)
    {
        this.tree = tree;
        this.dispatcher = dispatcher;
    }

    @Override
    public Outcome computeResult()
    {
        if(this.tree.itemDispatcher == this.dispatcher)
            return Outcome.NONE;
        
        this.tree.itemDispatcher = this.dispatcher;
        this.changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked()
    {
        return !this.changed;
    }
}
