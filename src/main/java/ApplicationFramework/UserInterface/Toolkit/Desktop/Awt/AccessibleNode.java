/*
 * Wraps an AccessibleNodeContext as an Accessible for the Java accessibility API, and keeps the
 * view id it was built with so a node can be matched against a view later.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.InstanceId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

final class AccessibleNode implements Accessible {
    final AccessibleNodeContext context;
    private final InstanceId viewId;

    AccessibleNode(
            AccessibilityBridge bridge,
            SemanticId semanticId,
            InstanceId viewId,
            Set actions,
            boolean visible) {
        // A null bridge throws NullPointerException here, before any context is built.
        Objects.requireNonNull(bridge);

        this.viewId = viewId;
        context = new AccessibleNodeContext(bridge, this, semanticId, viewId, actions, visible);
    }

    /**
     * Uses null-tolerant equality, so a node built with a null view id matches a null argument.
     */
    final boolean hasViewId(InstanceId viewId) {
        return Objects.equals(this.viewId, viewId);
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return context;
    }
}
