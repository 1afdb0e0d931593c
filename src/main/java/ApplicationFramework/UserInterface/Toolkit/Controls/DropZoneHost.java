package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The view of a {@link DropZone} for its skin: whether a drag hovers over the
 * zone, how far the hover state has moved, and the zone's padded measure.
 */
public final class DropZoneHost extends ControlSkinView
{
    private final DropZone owner;


    /**
     * Reached through the shared skin family's DropZoneHost::new.
     */
    DropZoneHost(DropZone owner)
    {
        super(owner);
        this.owner = owner;
    }

    /**
     * Whether the zone currently shows a drag hovering over it.
     */
    public boolean isDragActive()
    {
        // This runs the zone's host-access assertion before reading.
        return this.owner.isDragActive();
    }

    /**
     * Returns how far the hover state has moved on the current animation tick.
     */
    public long getDragOffset()
    {
        return this.owner.getDragOffset();
    }

    /**
     * Returns the zone's padded measure from measureCore.
     */
    public Size hitTest(LayoutContext layoutContext, Constraints constraints)
    {
        return this.owner.measureCore(layoutContext, constraints);
    }
}
