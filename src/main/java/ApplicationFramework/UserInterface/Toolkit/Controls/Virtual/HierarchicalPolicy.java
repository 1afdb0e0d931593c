package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Hierarchical mode: expands every node under the policy's path breadth first, or the whole tree
 * when there is no path, within the retention limit.
 */
final class HierarchicalPolicy extends ExpansionPolicy {

    HierarchicalPolicy(VirtualPath path) {
        super(path);
    }

    @Override
    boolean isHierarchical() {
        return true;
    }

    @Override
    RetainedTree apply(
            RetainedTree current,
            TreeSource source,
            VirtualPath target,
            VirtualPath previous,
            VirtualTreeLimits limits
    ) {
        // Work on a copy, and return current itself when no row was newly expanded, so callers
        // can detect no change by identity.
        RetainedTree next = current.copy();
        boolean changed = new VirtualTreeLoader(next, source, limits.getMaxRetainedNodes()).load(getPath());
        return changed ? next : current;
    }

    /** Expanding hides no row, so the target stays where it is. */
    @Override
    VirtualPath adjustPath(VirtualPath target) {
        return target;
    }
}
