/*
 * Updates the empty-state text of a VirtualTreeControl and invalidates paint and semantics only
 * when that text is, or becomes, part of what the tree shows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class TextChangeCommand extends ControlAction
{
    private final TextSource textSource;

    final VirtualTreeControl tree;
    private boolean changed;

    TextChangeCommand(VirtualTreeControl tree, TextSource textSource)
    {
        this.tree = tree;
        this.textSource = textSource;
    }

    @Override
    protected Outcome computeResult()
    {
        // hasNoVisibleRows is sampled before and after the update. Example: if the text changes
        // while rows are visible both times, the result is NONE even though changed is true.
        boolean emptyVisualActive = this.tree.hasNoVisibleRows();
        this.changed = this.tree.emptyText.update(this.textSource);
        boolean emptyVisualRequired = this.tree.hasNoVisibleRows();
        if(this.changed && (emptyVisualActive || emptyVisualRequired))
            return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        return Outcome.NONE;
    }

    @Override
    protected boolean isLocked()
    {
        return !this.changed;
    }
}
