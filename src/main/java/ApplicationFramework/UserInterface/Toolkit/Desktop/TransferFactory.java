package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;

/** Produces a transfer image from a render snapshot. */
public interface TransferFactory {

    /** Renders the snapshot within the given bounds at the given scale. */
    TransferImage createTransfer(RenderSnapshot snapshot, Rect outer, int scale);

    /** Returns the default factory. */
    static TransferFactory defaultFactory() {
        // Every call returns the same shared instance.
        return UnsupportedOffscreenRenderer.INSTANCE;
    }
}
