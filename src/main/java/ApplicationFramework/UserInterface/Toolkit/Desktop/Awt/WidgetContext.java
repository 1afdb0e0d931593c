package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * The accessible context of a widget that also stands in the platform's own accessibility tree:
 * it keeps the native handles the platform side answers with (the widget's peer and accessible,
 * its native window and the AWT parent's handle, and its native role), and answers AWT from the
 * widget's element in the bridge's tree. A widget over a table is a table.
 */
final class WidgetContext extends BridgeContext {
    final AccessibleWidget widget;
    final SemanticId semanticId;
    final long peer;
    final long accessible;
    final AccessibilityTable table;
    final long nativeWindow;
    final long awtParent;
    final Rect bounds;
    private final boolean visible;
    final int nativeRole;

    WidgetContext(AccessibilityBridge bridge, AccessibleWidget widget, SemanticId semanticId, long peer,
                  long accessible, AccessibilityTable table, long nativeWindow, long awtParent, Rect bounds,
                  boolean visible, int nativeRole) {
        super(bridge);
        this.widget = Objects.requireNonNull(widget, "widget");
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.peer = peer;
        this.accessible = accessible;
        this.table = table;
        this.nativeWindow = nativeWindow;
        this.awtParent = awtParent;
        this.bounds = bounds;
        this.visible = visible;
        this.nativeRole = nativeRole;
    }

    @Override
    public String getAccessibleName() {
        return labelOf(semanticId);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return table != null ? AccessibleRole.TABLE : AccessibleRole.AWT_COMPONENT;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        if (visible) {
            states.add(AccessibleState.VISIBLE);
            states.add(AccessibleState.SHOWING);
        }
        return states;
    }

    @Override
    public int getAccessibleIndexInParent() {
        return indexOf(semanticId);
    }
}
