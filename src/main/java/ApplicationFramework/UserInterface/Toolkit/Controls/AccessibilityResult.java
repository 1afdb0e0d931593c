package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;

import java.util.Objects;

/**
 * The outcome of one accessibility pass: the published tree together with what a later pass needs
 * to reuse its content-root part, namely the popup it was built with, how many nodes, windows and
 * tables belong to the window's own content, and the window size and root-semantics flag at the
 * time.
 *
 * @param tree          the built tree
 * @param popup         the topmost live popup's surface, or null
 * @param nodeCount     the number of nodes before the child hosts' nodes, the root node included
 * @param windowCount   the number of windows before the child hosts' windows
 * @param tableCount    the number of tables before the child hosts' tables
 * @param width         the window width
 * @param height        the window height
 * @param rootSemantics whether root semantics were enabled
 */
record AccessibilityResult(AccessibilityTree tree, PopupSurface popup, int nodeCount,
        int windowCount, int tableCount, int width, int height, boolean rootSemantics) {

    AccessibilityResult {
        Objects.requireNonNull(tree, "tree");
    }

    /**
     * Whether {@code previousTree} is the tree this result built, so the counts describe its
     * lists. Identity, not equality.
     */
    boolean matchesTree(AccessibilityTree previousTree) {
        return tree == previousTree;
    }
}
