/*
 * Produces a transfer image of a snapshot region, rendered through PageRenderer at an integer
 * scale. createTransfer validates the arguments and caps the output at 16777216 pixels. It then
 * either renders just the region or, when the region lies inside the snapshot and the whole scaled
 * snapshot also fits the cap, renders the whole snapshot and copies the region's rows out.
 * renderPixels draws into a premultiplied ARGB image and returns its backing int array.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TransferFactory;

/**
 * Renders a region of a snapshot into a transfer image at an integer scale, through the desktop
 * page renderer.
 */
public final class ScaledSnapshotRenderer implements TransferFactory {

    @Override
    public TransferImage createTransfer(RenderSnapshot snapshot, Rect region, int scale) {
        RenderSnapshot checkedSnapshot = Objects.requireNonNull(snapshot, "snapshot");
        Rect checkedRegion = Objects.requireNonNull(region, "region");
        if (scale < 1) {
            throw new IllegalArgumentException("scale must be positive");
        }

        int regionWidth = checkedRegion.width();
        int regionHeight = checkedRegion.height();
        if (regionWidth <= 0 || regionHeight <= 0) {
            throw new IllegalArgumentException("the region must not be empty: " + checkedRegion);
        }
        // Long arithmetic keeps the product from overflowing int. Example: a 2048×2048 region at
        // scale 2 is exactly 16777216 pixels and passes; at scale 3 it fails.
        if ((long) regionWidth * regionHeight * scale * scale > 16777216L) {
            throw new IllegalArgumentException("a capture of " + checkedRegion + " at scale " + scale
                    + " exceeds 16777216 pixels");
        }

        int snapshotWidth = checkedSnapshot.getWidth();
        int snapshotHeight = checkedSnapshot.getHeight();

        // A region inside the snapshot is cut from a render of the whole snapshot when that fits
        // the pixel limit; otherwise only the region itself is rendered.
        Rect captureRegion = checkedRegion;
        // An intersection equal to the region means the region lies entirely within the snapshot
        // bounds.
        boolean restricts = checkedRegion.intersection(new Rect(0, 0, snapshotWidth, snapshotHeight)).equals(checkedRegion)
                && (long) snapshotWidth * snapshotHeight * scale * scale <= 16777216L;
        if (restricts) {
            captureRegion = new Rect(0, 0, snapshotWidth, snapshotHeight);
        }

        int[] pixels = renderPixels(checkedSnapshot, captureRegion, scale);

        int outputWidth = regionWidth * scale;
        int outputHeight = regionHeight * scale;
        // The comparison is by identity, so whenever restricts holds the copy path runs, even for
        // a region equal to the whole snapshot.
        if (captureRegion == checkedRegion) {
            // The region itself was rendered, so its pixels are the result.
            return TransferImage.of(outputWidth, outputHeight, pixels);
        }

        // Cut the region out of the whole snapshot's render.
        int stride = snapshotWidth * scale;
        // The size fits in an int because it is at most 16777216.
        int[] output = new int[outputWidth * outputHeight];
        int originX = checkedRegion.x() * scale;
        int originY = checkedRegion.y() * scale;
        for (int row = 0; row < outputHeight; row++) {
            // Example: region origin (10,5), scale 2 and snapshot width 100 give stride 200, so
            // row 0 starts at 10·200 + 20 = 2020.
            System.arraycopy(pixels, (originY + row) * stride + originX, output, row * outputWidth, outputWidth);
        }
        return TransferImage.of(outputWidth, outputHeight, output);
    }

    private static int[] renderPixels(RenderSnapshot snapshot, Rect captureRegion, int scale) {
        int captureWidth = captureRegion.width();
        int captureHeight = captureRegion.height();

        // TYPE_INT_ARGB_PRE is backed by a DataBufferInt, so the cast in the return holds. The
        // pixels are premultiplied.
        var image = new BufferedImage(captureWidth * scale, captureHeight * scale, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D graphics = image.createGraphics();
        try {
            // Scaling before translating maps the capture origin to device (0,0), with each
            // snapshot unit covering scale pixels.
            graphics.scale(scale, scale);
            graphics.translate(-captureRegion.x(), -captureRegion.y());
            var renderer = new PageRenderer();
            renderer.render(snapshot, graphics, image);
        } finally {
            // Disposing in finally releases the graphics even when rendering throws.
            graphics.dispose();
        }
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }
}
