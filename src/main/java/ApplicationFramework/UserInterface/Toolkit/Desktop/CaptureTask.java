/*
 * Captures part of a window's current render snapshot as a transfer image on the clipboard worker
 * and completes the caller's future with it. The executor builds the task, ClipboardTask.run calls
 * execute, and any exception thrown here, including the region and size checks, reaches fail and
 * completes the future exceptionally.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Rasterizes a region of a window's frame on the clipboard worker; a {@code null} region means the whole frame.
 */
final class CaptureTask extends ClipboardTask {

    private final Rect region;
    private final int scale;
    private final TransferFactory renderer;
    private final CompletableFuture<TransferImage> result;

    CaptureTask(ClipboardExecutor owner, Window2 request,
            Rect region, int scale, TransferFactory renderer,
            CompletableFuture<TransferImage> result) {
        super(owner, request);
        this.region = region;
        this.scale = scale;
        this.renderer = renderer;
        this.result = result;
    }

    @Override
    void fail(Throwable failure) {
        result.completeExceptionally(failure);
    }

    @Override
    void execute() {
        RenderSnapshot content = request.windowContent.getRenderSnapshot();
        int contentWidth = content.getWidth();
        int contentHeight = content.getHeight();
        Rect visible = new Rect(0, 0, contentWidth, contentHeight);
        // The region is clipped to the frame's own bounds, so a region partly outside the frame
        // captures only the overlap, and the next check treats a null or empty intersection as
        // nothing to capture.
        Rect selected = region == null ? visible : region.intersect(visible);
        if (selected == null || selected.isEmpty()) {
            throw new IllegalArgumentException(
                    "the region " + region + " lies outside the " + contentWidth + " by " + contentHeight + " frame");
        }
        // Widening to long before multiplying keeps the product from overflowing int. The scale is
        // squared because it enlarges both sides: a 4096 by 4096 region passes at scale 1 with
        // exactly 16777216 pixels but fails at scale 2 with four times that.
        if ((long) selected.width() * selected.height() * scale * scale > 16777216L) {
            throw new IllegalArgumentException("a capture of " + selected + " at scale " + scale
                    + " exceeds 16777216 pixels");
        }
        // A null from the renderer becomes a NullPointerException, which run hands to fail like
        // any other error.
        TransferImage image = Objects.requireNonNull(
                renderer.createTransfer(content, selected, scale), "rasterized frame");
        result.complete(image);
    }
}
