/*
 * Replaces the icon catalogue of a VirtualTreeControl with one holding the same keys, and requests
 * layout and paint invalidation after each successful replacement.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class IconCatalogueCommand extends ControlAction
{
    private final IconCatalogue iconCatalogue;

    final VirtualTreeControl tree;

    IconCatalogueCommand(VirtualTreeControl tree, IconCatalogue iconCatalogue)
    {
        this.tree = tree;
        this.iconCatalogue = iconCatalogue;
    }

    @Override
    public Outcome computeResult()
    {
        // A tree built without a catalogue cannot gain one here, and a catalogue whose keys differ
        // from the current one is refused, so the tree's key set stays fixed after construction.
        if(this.tree.iconCatalogue == null)
            throw new IllegalStateException("the tree has no construction-owned icon catalogue");
        if(!this.tree.iconCatalogue.hasSameKeys(this.iconCatalogue))
            throw new IllegalArgumentException("replacement icon catalogue must retain its icon keys");
        this.tree.iconCatalogue = this.iconCatalogue;
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
    }
}
