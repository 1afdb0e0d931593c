/*
 * Gives a VerticalSplitPane a read-only skin view. Bounds, visibility, layout measurement and
 * collapsibility pass straight through to the pane. isActive reports whether the pane is being
 * dragged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class IndicatorControl extends ControlSkinView {

    private final VerticalSplitPane control;

    IndicatorControl(VerticalSplitPane control) {
        super(control);
        this.control = control;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getBounds() {
        return control.getBounds();
    }

    public boolean isVisible() {
        return control.isVisible();
    }

    /**
     * Active means only that a drag is in progress on the pane, not any other pane state.
     */
    public boolean isActive() {
        return control.isDragging();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size resolveRegion(LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {
        return control.measureCore(context, constraints);
    }

    /** Whether the divider can be moved: both panes are available. */
    public boolean isResizable() {
        return control.bothPanesAvailable();
    }

    public boolean isCollapsible() {
        return control.isCollapsible();
    }
}
