package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;

/**
 * A {@link TransferFactory} for a window backend that cannot draw frames offscreen: every call fails.
 */
final class UnsupportedOffscreenRenderer implements TransferFactory {

    static final UnsupportedOffscreenRenderer INSTANCE = new UnsupportedOffscreenRenderer();

    private UnsupportedOffscreenRenderer() {
    }

    @Override
    public TransferImage createTransfer(RenderSnapshot frame, Rect region, int scale) {
        // Unchecked; thrown from a CaptureTask it escapes execute and fails that capture's future
        // through ClipboardTask.run.
        throw new UnsupportedOperationException("this window backend cannot draw a frame offscreen");
    }
}
