/*
 * Wraps an AccessibleSurfaceContext, built from the bridge, the owning node's context and a
 * RangeMetric, as an Accessible whose getAccessibleContext returns that one context object; a null
 * bridge throws NullPointerException in the constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

final class AccessibleSurface implements Accessible {
    final AccessibleSurfaceContext context;

    AccessibleSurface(
            AccessibilityBridge bridge,
            AccessibleNodeContext owner,
            RangeMetric metric) {
        Objects.requireNonNull(bridge);

        context = new AccessibleSurfaceContext(bridge, this, owner, metric);
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return context;
    }
}
