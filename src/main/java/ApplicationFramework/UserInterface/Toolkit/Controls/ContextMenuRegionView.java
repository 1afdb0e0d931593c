/*
 * Measures a context-menu region for layout by asking its wrapped child to measure within the same
 * constraints.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/** Element-view handle for {@link ContextMenuRegion}. */
public final class ContextMenuRegionView extends ControlSkinView {
    private final ContextMenuRegion region;
    ContextMenuRegionView(ContextMenuRegion region) { super(region); this.region = region; }

    /** Measures the region as its wrapped child. */
    public Size hitTest(final LayoutContext layoutContext,
            final Constraints constraints)
    {
        // The region adds no size of its own; onArrange gives the child the region's full bounds
        // to match.
        return this.region.getChild().measureWithin(layoutContext, constraints);
    }
}
