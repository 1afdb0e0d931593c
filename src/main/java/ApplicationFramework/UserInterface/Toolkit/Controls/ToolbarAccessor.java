package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

import java.util.List;

/**
 * Read access to a breadcrumb bar's geometry and layout.
 */
public final class ToolbarAccessor extends ControlSkinView {
    /**
     * Holds no state of its own; every call reads the bar's current values.
     */
    private final BreadcrumbBar bar;

    ToolbarAccessor(BreadcrumbBar bar) {
        super(bar);
        this.bar = bar;
    }

    /**
     * Returns the separator bounds at {@code index}.
     *
     * @param index zero-based separator index
     * @return separator bounds
     */
    public Rect getItem(int index) {
        // The index is zero-based and is passed to the bar unchecked.
        return bar.separatorBounds(index);
    }

    /**
     * Returns the bar's current items.
     *
     * @return current items
     */
    public List<BreadcrumbLocation> getItems() {
        // Returns the bar's locations as they stand.
        return bar.getLocations();
    }

    /**
     * Runs a layout pass.
     *
     * @param layoutContext layout context
     * @param constraints layout constraints
     * @return measured size
     */
    public Size layout(LayoutContext layoutContext, Constraints constraints) {
        // Calls the bar's measureCore directly, so the measured size is exactly what the bar
        // computes.
        return bar.measureCore(layoutContext, constraints);
    }

    /**
     * Returns the current overflow-button bounds.
     *
     * @return overflow-button bounds
     */
    public Rect getSize() {
        // Reflects the bar's current layout, so the value changes after each layout pass.
        return bar.overflowButtonBounds();
    }
}
