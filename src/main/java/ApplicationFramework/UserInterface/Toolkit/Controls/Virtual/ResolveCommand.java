/*
 * Control action that runs the tree's own resolve step and passes its Outcome through unchanged;
 * isLocked always answers true, whatever resolve returned.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ResolveCommand extends ControlAction
{
    final VirtualTreeControl tree;

    ResolveCommand(VirtualTreeControl tree)
    {
        this.tree = tree;
    }

    @Override
    protected Outcome computeResult()
    {
        return this.tree.resolve();
    }

    @Override
    protected boolean isLocked()
    {
        return true;
    }
}
