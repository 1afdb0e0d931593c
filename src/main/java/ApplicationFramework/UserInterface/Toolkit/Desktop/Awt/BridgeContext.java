package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Locale;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

/**
 * An accessible context of a hosted window's accessibility bridge. It has no children of its own,
 * since the host hands out the context of every node; its parent is the host and its locale the
 * host's.
 */
abstract class BridgeContext extends AccessibleContext {
    final AccessibilityBridge bridge;

    BridgeContext(AccessibilityBridge bridge) {
        this.bridge = Objects.requireNonNull(bridge, "bridge");
    }

    /** The label of the id's element in the applied tree, or the name set on this context. */
    String labelOf(SemanticId semanticId) {
        AccessibilityContext element = bridge.elementFor(semanticId);
        return element == null ? accessibleName : element.node().getLabel();
    }

    /** The index of the id's element among its parent's children in the applied tree, or -1. */
    int indexOf(SemanticId semanticId) {
        AccessibilityContext element = bridge.elementFor(semanticId);
        AccessibilityContext parent = element == null ? null : element.parent().map(bridge::elementFor).orElse(null);
        return parent == null ? -1 : parent.children().indexOf(semanticId);
    }

    @Override
    public int getAccessibleChildrenCount() {
        return 0;
    }

    @Override
    public Accessible getAccessibleChild(int index) {
        return null;
    }

    @Override
    public Accessible getAccessibleParent() {
        return bridge.parent();
    }

    @Override
    public Locale getLocale() {
        return bridge.locale();
    }
}
