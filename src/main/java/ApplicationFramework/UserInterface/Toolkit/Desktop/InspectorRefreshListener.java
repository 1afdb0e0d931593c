package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;

/** Refreshes the interface inspector whenever the inspected window's tree changes. */
final class InspectorRefreshListener implements TreeChangeListener {
    private final InterfaceInspector inspector;

    InspectorRefreshListener(InterfaceInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void changed(AccessibilityTree previous, AccessibilityTree current) {
        inspector.refresh();
    }
}
