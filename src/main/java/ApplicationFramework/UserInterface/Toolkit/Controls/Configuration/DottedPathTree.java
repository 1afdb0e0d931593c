package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the configuration node tree from dotted-path keys. {@code put} hangs a value at
 * the node the path names, creating the ancestor branches on demand; {@code build} freezes
 * the accumulated branches into a {@link ConfigNode}.
 */
final class DottedPathTree {

    private final Map<String, Object> children = new LinkedHashMap<>();

    /**
     * Hangs {@code value} at the node the dotted path names, creating the ancestor
     * branches on demand. A value already at an intermediate step is reported as a path
     * conflict; any entry already at the final step is reported as a duplicate key.
     */
    final void put(List<String> path, StyleVariant value, String key, SourcePosition position,
                                 DiagnosticList problems) {
        DottedPathTree node = this;
        // The path must hold at least one step; an empty list fails at path.get(-1).
        for (int i = 0; i < path.size() - 1; i++) {
            String step = path.get(i);
            Object existing = node.children.get(step);
            if (existing == null) {
                DottedPathTree branch = new DottedPathTree();
                node.children.put(step, branch);
                node = branch;
            } else if (existing instanceof DottedPathTree branch) {
                node = branch;
            } else {
                // Branches created for earlier steps stay in the tree after a conflict.
                problems.add("DOTTED_PATH_CONFLICT", key, position, ConfigurationErrors.KEY_PARENT_VALUE);
                return;
            }
        }
        String leaf = path.get(path.size() - 1);
        // The leaf counts as a duplicate whether it holds a value or a branch; the first entry is
        // kept.
        if (node.children.containsKey(leaf)) {
            problems.add("DOTTED_DUPLICATE_KEY", key, position,
                    ConfigurationErrors.KEY_DUPLICATE);
            return;
        }
        node.children.put(leaf, value);
    }

    /** Freezes this node and its branches into a {@link ConfigNode}. */
    final ConfigNode build() {
        // LinkedHashMap keeps the keys in first-put order in the frozen node.
        LinkedHashMap<String, StyleVariant> frozen = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            // Branches are frozen recursively, so nesting depth equals the longest path length.
            StyleVariant value = entry.getValue() instanceof DottedPathTree branch
                    ? branch.build()
                    : (StyleVariant) entry.getValue();
            frozen.put(entry.getKey(), value);
        }
        return new ConfigNode(frozen);
    }
}
