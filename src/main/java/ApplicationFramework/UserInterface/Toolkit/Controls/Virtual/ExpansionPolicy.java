/*
 * Holds one optional selected path and, through its flat or hierarchical subclass, decides how
 * apply changes a retained tree and how adjustPath alters a target path. create picks the subclass
 * from a single flag. snapshot records the path's last key, or an empty value when no path is set,
 * together with the hierarchical flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

abstract class ExpansionPolicy {

    /**
     * Cap on the rows a VirtualTreeLoader visits; its admit refuses further rows exactly when this
     * count is reached.
     */
    static final int MAX_ROWS = 262_144;

    private final VirtualPath path;

    ExpansionPolicy(VirtualPath path) {
        this.path = path;
    }

    static ExpansionPolicy create(boolean hierarchical, VirtualPath path) {
        return hierarchical ? new HierarchicalPolicy(path) : new FlatPolicy(path);
    }

    abstract boolean isHierarchical();

    /**
     * True only when path is strictly longer than prefix and matches it key by key, so a path
     * never counts as lying under itself. Positions are not compared.
     */
    static boolean startsWith(VirtualPath path, VirtualPath prefix) {
        if (path == null || path.length() <= prefix.length()) {
            return false;
        }

        for (int index = 0; index < prefix.length(); index++) {
            if (path.keyAt(index) != prefix.keyAt(index)) {
                return false;
            }
        }
        return true;
    }

    abstract RetainedTree apply(
            RetainedTree current,
            TreeSource source,
            VirtualPath target,
            VirtualPath previous,
            VirtualTreeLimits limits
    );

    abstract VirtualPath adjustPath(VirtualPath target);

    final VirtualPath getPath() {
        return path;
    }

    final long getLastPosition() {
        return path == null ? 0 : path.lastKey();
    }

    final PathState snapshot() {
        return new PathState(
                path == null ? OptionalLong.empty() : OptionalLong.of(path.lastKey()),
                isHierarchical()
        );
    }
}
