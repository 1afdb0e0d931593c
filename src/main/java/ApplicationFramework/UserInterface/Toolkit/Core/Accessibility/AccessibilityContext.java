package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * One element of an {@link AccessibilityTree}: its semantic node, its place in the hierarchy, its
 * bounds and state, and the text-field details of a text control.
 */
public record AccessibilityContext(SemanticsNode node, Optional<SemanticId> parent, List<SemanticId> children,
                                   Rect bounds, boolean visible, boolean focusable, Optional<?> textField) {

    public AccessibilityContext {
        Objects.requireNonNull(node, "node");
        Objects.requireNonNull(parent, "parent");
        children = List.copyOf(children);
        Objects.requireNonNull(bounds, "bounds");
        Objects.requireNonNull(textField, "textField");
    }

    /** An element that is no text control. */
    public AccessibilityContext(SemanticsNode node, Optional<SemanticId> parent, List<SemanticId> children,
                                Rect bounds, boolean visible, boolean focusable) {
        this(node, parent, children, bounds, visible, focusable, Optional.empty());
    }

    public SemanticId id() {
        return node.id();
    }

    /** {@link #id()} under another name. */
    public SemanticId semanticId() {
        return id();
    }

    /** {@link #focusable()} under the name the snapshot builder checks a cached root by. */
    public boolean pruned() {
        return focusable;
    }
}
