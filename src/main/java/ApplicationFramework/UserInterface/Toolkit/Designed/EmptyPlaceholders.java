/*
 * Builds each placeholder once, when the class is loaded, and every user shares those same
 * instances. The private constructor keeps the class a holder of constants, and only IMAGE
 * combines the private surface and bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.OffsetMapper;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;

/** Shared empty placeholder sources and a blank 96 by 64 image. */
final class EmptyPlaceholders {

    static final ItemSource ITEMS = new EmptyItemSource();

    static final VirtualMetrics METRICS = new EmptyVirtualMetrics();

    static final EmptyTreeStore TREE = new EmptyTreeStore();

    static final OffsetMapper OFFSETS = new EmptyOffsetMapper();

    private static final RasterSurface SURFACE = new EmptyRasterSurface();

    /**
     * Matches EmptyRasterSurface's 96 by 64 size, so the image covers the whole surface.
     */
    private static final Rect BOUNDS = new Rect(0, 0, 96, 64);

    /**
     * Must stay below SURFACE and BOUNDS, because static fields are initialised in text order and
     * a simple-name forward reference is not allowed.
     */
    static final ImageSource IMAGE = new ImageSource(SURFACE, BOUNDS);

    private EmptyPlaceholders() {
    }
}
