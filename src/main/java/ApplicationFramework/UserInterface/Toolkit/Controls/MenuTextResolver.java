/*
 * Derives a display text for a menu node, or for a group of child nodes, from the disabled reason
 * of each node's Command. Only nodes whose command reports canEnable count as checkable. Nested
 * ControlSpecification groups are searched recursively, except groups that contain a dismissible
 * entry. For a group, commonText returns one shared text, or the distinct texts joined by
 * newlines, or empty. needsCheckState says whether a group has no checkable text at all but still
 * has a command that can stop.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

final class MenuTextResolver {
    /**
     * One shared empty Optional. findSharedText starts from it, and readText returns it for nodes
     * without a command.
     */
    private static final Optional<String> EMPTY = Optional.empty();

    private MenuTextResolver() {
    }

    static Optional<String> textOf(MenuNode node) {
        if (node instanceof ControlSpecification editor) {
            return commonText(editor.getChildren());
        }
        return readText(node);
    }

    /**
     * findSharedText returns null when some checkable node lacks text, and that case maps to empty
     * here. Otherwise, differing texts are gathered in visit order without duplicates. For
     * example, texts "A", "B", "A" give "A\nB".
     */
    static Optional<String> commonText(List<MenuNode> children) {
        Optional<String> shared = findSharedText(children);
        if (shared == null || shared.isEmpty()) {
            return EMPTY;
        }
        if (allTextMatches(children, shared.orElseThrow())) {
            return shared;
        }
        List<String> labels = new ArrayList<>();
        collectTexts(children, labels);
        return Optional.of(String.join("\n", labels));
    }

    static boolean needsCheckState(List<MenuNode> children) {
        // A group with a dismissible entry never needs check state.
        if (ContextMenuController.hasDismissibleEntry(children)) {
            return false;
        }
        Optional<String> shared = findSharedText(children);
        // Empty here means no checkable node was found at all, because every checkable node either
        // supplies text or makes the result null. Only that case goes on to the canStop search.
        if (shared == null || shared.isPresent()) {
            return false;
        }
        return anyCheckable(children);
    }

    // Returns null as soon as a checkable entry without text is found.
    private static Optional<String> findSharedText(List<MenuNode> children) {
        Optional<String> result = EMPTY;
        for (MenuNode child : children) {
            Optional<String> value;
            if (child instanceof ControlSpecification editor) {
                List<MenuNode> sub = editor.getChildren();
                if (ContextMenuController.hasDismissibleEntry(sub)) {
                    continue;
                }
                value = findSharedText(sub);
                if (value == null) {
                    return null;
                }
            } else if (isCheckableNode(child)) {
                value = readText(child);
                if (value.isEmpty()) {
                    return null;
                }
            } else {
                continue;
            }
            // Only the first text is kept. Later texts are compared afterwards by allTextMatches.
            if (result.isEmpty()) {
                result = value;
            }
        }
        return result;
    }

    private static boolean allTextMatches(List<MenuNode> children, String expected) {
        for (MenuNode child : children) {
            if (child instanceof ControlSpecification editor) {
                List<MenuNode> sub = editor.getChildren();
                if (!ContextMenuController.hasDismissibleEntry(sub)
                        && !allTextMatches(sub, expected)) {
                    return false;
                }
            } else if (isCheckableNode(child)) {
                // A checkable node without text becomes "", so it can never equal a non-empty
                // expected text.
                String value = readText(child).orElse("");
                if (!value.equals(expected)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collectTexts(List<MenuNode> children, List<String> labels) {
        for (MenuNode child : children) {
            if (child instanceof ControlSpecification editor) {
                List<MenuNode> sub = editor.getChildren();
                if (!ContextMenuController.hasDismissibleEntry(sub)) {
                    collectTexts(sub, labels);
                }
            } else if (isCheckableNode(child)) {
                // orElseThrow does not fail here. commonText calls this only after findSharedText
                // returned non-null, which means every checkable node on this same traversal had
                // text.
                String value = readText(child).orElseThrow();
                if (!labels.contains(value)) {
                    labels.add(value);
                }
            }
        }
    }

    /**
     * Unlike the other walkers, this one also descends into subgroups that contain a dismissible
     * entry. It tests canStop, not canEnable.
     */
    private static boolean anyCheckable(List<MenuNode> children) {
        for (MenuNode child : children) {
            if (child instanceof ControlSpecification editor) {
                if (anyCheckable(editor.getChildren())) {
                    return true;
                }
                continue;
            }
            Command presentation = presentationOf(child);
            if (presentation != null && presentation.canStop()) {
                return true;
            }
        }
        return false;
    }

    private static Optional<String> readText(MenuNode node) {
        Command pd = presentationOf(node);
        return pd == null ? EMPTY : pd.getDisabledReason();
    }

    private static boolean isCheckableNode(MenuNode node) {
        Command pd = presentationOf(node);
        return pd != null && pd.canEnable();
    }

    /**
     * A MenuCommand always yields its command. Check and plain nodes yield theirs only if present.
     * Any other node kind gives null, which callers treat as not checkable and without text.
     */
    private static Command presentationOf(MenuNode node) {
        if (node instanceof MenuCommand menuCommand) {
            return menuCommand.getCommand();
        }
        if (node instanceof CheckMenuSpec checkMenu) {
            return checkMenu.getCommand().orElse(null);
        }
        if (node instanceof PlainMenuNode plainNode) {
            return plainNode.getCommand().orElse(null);
        }
        return null;
    }
}
