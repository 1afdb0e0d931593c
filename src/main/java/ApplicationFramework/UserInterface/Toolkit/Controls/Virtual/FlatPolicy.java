/*
 * Non-hierarchical expansion policy. With no selection, apply removes every expansion and
 * adjustPath shortens a longer target through ancestor(0). With a selection, apply collapses the
 * selected subtree, and adjustPath snaps any target below the selection back to the selection.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class FlatPolicy extends ExpansionPolicy {

    FlatPolicy(VirtualPath path) {
        super(path);
    }

    @Override
    boolean isHierarchical() {
        return false;
    }

    @Override
    RetainedTree apply(
            RetainedTree current,
            TreeSource source,
            VirtualPath target,
            VirtualPath previous,
            VirtualTreeLimits limits
    ) {
        VirtualPath selection = getPath();
        if (selection == null) {
            // Reuses current when nothing is expanded; otherwise it returns a fresh empty tree.
            return current.getExpandedCount() == 0 ? current : new RetainedTree();
        }

        // Collapses on a copy, so current is never modified; current itself is returned when
        // collapseSubtree reports no change.
        RetainedTree next = current.copy();
        boolean changed = next.collapseSubtree(selection.lastKey());
        return changed ? next : current;
    }

    @Override
    VirtualPath adjustPath(VirtualPath target) {
        VirtualPath selection = getPath();
        if (selection == null) {
            return target == null || target.length() == 1 ? target : target.ancestor(0);
        }
        return startsWith(target, selection) ? selection : target;
    }
}
