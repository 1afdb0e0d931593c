package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/** Renderer-facing state view for {@link HorizontalSplitPane}. */
public final class SplitPaneView extends ControlSkinView {
    private final HorizontalSplitPane splitPane;

    /**
     * Only the split pane is held, and each accessor reads it at call time, so nothing here goes
     * stale.
     */
    SplitPaneView(HorizontalSplitPane splitPane) {
        super(splitPane);
        this.splitPane = splitPane;
    }

    /** Measures this split pane. */
    public Size layout(LayoutContext layout, Constraints constraints) {
        return splitPane.measureCore(layout, constraints);
    }

    public Rect getPreferredSize() {
        return splitPane.getDividerRect();
    }

    /** Returns whether divider dragging can currently resize this split pane. */
    public boolean isResizable() {
        return splitPane.bothPanesAvailable();
    }

    public boolean isCollapsible() {
        return splitPane.isCollapsible();
    }
}
