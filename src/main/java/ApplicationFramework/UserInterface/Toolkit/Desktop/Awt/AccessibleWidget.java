/*
 * Wraps a WidgetContext as an Accessible for a widget described by native handles passed as longs
 * (peer, accessible, window and AWT parent), a table, bounds, visibility and a native role. The
 * constructor only checks the bridge for null and then forwards every argument, together with this
 * object, to the context. getAccessibleContext returns that same context on every call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

final class AccessibleWidget implements Accessible {
    private final WidgetContext context;

    AccessibleWidget(
            AccessibilityBridge bridge,
            SemanticId semanticId,
            long peer,
            long accessible,
            AccessibilityTable table,
            long nativeWindow,
            long awtParent,
            Rect bounds,
            boolean visible,
            int nativeRole) {
        Objects.requireNonNull(bridge);

        context = new WidgetContext(
                bridge,
                this,
                semanticId,
                peer,
                accessible,
                table,
                nativeWindow,
                awtParent,
                bounds,
                visible,
                nativeRole);
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return context;
    }
}
