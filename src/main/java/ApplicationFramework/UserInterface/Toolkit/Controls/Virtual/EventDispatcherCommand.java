/*
 * Installs a new EventDispatcher on a VirtualTreeControl. The write is skipped when the same
 * instance is already present, changed records whether a write occurred, and isLocked reports that
 * flag inverted.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class EventDispatcherCommand extends ControlAction
{
    private final EventDispatcher dispatcher;

    final VirtualTreeControl tree;
    /**
     * False until computeResult actually swaps the dispatcher.
     */
    private boolean changed;

    EventDispatcherCommand(VirtualTreeControl tree, EventDispatcher dispatcher)
    {
        this.tree = tree;
        this.dispatcher = dispatcher;
    }

    @Override
    public Outcome computeResult()
    {
        if(this.tree.eventDispatcher == this.dispatcher)
            return Outcome.NONE;
        
        // replacing the default handler changes the exposed semantics
        boolean wasDefaultHandler = this.tree.eventDispatcher == VirtualTreeControl.DEFAULT_EVENT_DISPATCHER;
        this.tree.eventDispatcher = this.dispatcher;
        this.changed = true;
        // Example: moving from the default to a custom dispatcher yields SEMANTICS, while custom
        // to another custom, or custom back to the default, yields NONE.
        if(wasDefaultHandler)
            return Outcome.of(InvalidationKind.SEMANTICS);
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked()
    {
        return !this.changed;
    }
}
