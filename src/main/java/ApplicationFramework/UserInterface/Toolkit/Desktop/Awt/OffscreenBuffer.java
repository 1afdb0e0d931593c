package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Manages an offscreen {@link BufferedImage} that is painted into via {@link Graphics2D}
 * and whose pixels are handed to a native window.
 *
 * <p>The back buffer grows in multiples of {@code tileSize} but never shrinks,
 * so repeated resizes reuse it. The visible {@link BufferedImage} is a
 * {@link BufferedImage#getSubimage} of the back buffer at the requested dimensions.
 */
final class OffscreenBuffer {

    /** The step, and smallest size, of the back buffer's dimensions. */
    static final int tileSize = 128;

    /** Prepares the buffer for a paint pass. Returns true when the current buffer already matches and is reused. */
    boolean prepare(int requestedWidth, int requestedHeight,
                          double requestedScaleX, double requestedScaleY) {
        // Logical size and scale are compared exactly; any scale change builds a new subimage even
        // when the device size comes out the same.
        boolean reuse = visibleImage != null && cachedWidth == requestedWidth
                && cachedHeight == requestedHeight
                && scaleX == requestedScaleX && scaleY == requestedScaleY;
        if (reuse) {
            return true;
        }

        // For example, 301 logical pixels at scale 1.25 give ceil(376.25) = 377 device pixels.
        int visibleWidth = scaleDimension(requestedWidth, requestedScaleX);
        int visibleHeight = scaleDimension(requestedHeight, requestedScaleY);

        // A back buffer at least as large in both directions is kept, so shrinking never
        // reallocates.
        boolean poolLargeEnough = backBuffer != null
                && visibleWidth <= backBuffer.getWidth()
                && visibleHeight <= backBuffer.getHeight();
        if (!poolLargeEnough) {
            // 377 rounds up to 384; 0 and 1 both round up to 128.
            int backWidth = roundUpToTile(visibleWidth);
            int backHeight = roundUpToTile(visibleHeight);
            backBuffer = new BufferedImage(backWidth, backHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            DataBufferInt gdb = (DataBufferInt) backBuffer.getRaster().getDataBuffer();
            pixelData = gdb.getData();
        }
        // The subimage shares the back buffer's raster, so drawing into it writes into pixelData
        // with the back buffer's width as row stride.
        visibleImage = backBuffer.getSubimage(0, 0, visibleWidth, visibleHeight);

        scaleX = requestedScaleX;
        scaleY = requestedScaleY;
        cachedWidth = requestedWidth;
        cachedHeight = requestedHeight;
        return false;
    }

    /** Rounds up to the next multiple of {@code tileSize}, at least one tile. */
    static int roundUpToTile(int length) {
        // (377 + 127) / 128 = 3 tiles, giving 384; zero length still gives one tile.
        return Math.max(1, (length + tileSize - 1) / tileSize) * tileSize;
    }

    /** Computes the device-pixel extent of a logical dimension at {@code scale}. */
    static int scaleDimension(int length, double scale) {
        // Never less than 1, so a zero or negative size still yields a valid image.
        return Math.max(1, (int) Math.ceil(length * scale));
    }

    /** Creates a configured {@link Graphics2D} for drawing into the buffer. */
    Graphics2D beginDrawing() {
        Graphics2D g = visibleImage.createGraphics();
        // Drawing happens in logical coordinates; the scale maps them to device pixels.
        g.scale(scaleX, scaleY);
        return g;
    }

    /** Clears the clip region, or the whole image when there is no clip, to transparent. */
    void clearClip(Graphics2D g) {
        AffineTransform saved = g.getTransform();
        Composite savedComposite = g.getComposite();
        // With the identity transform the clip bounds are in device pixels, so the fill covers
        // exactly the clip; both settings are restored even if the fill throws.
        g.setTransform(new AffineTransform());
        try {
            // Clear writes transparent zero pixels whatever the current paint is.
            g.setComposite(AlphaComposite.Clear);
            Rectangle clip = g.getClipBounds();
            int imageWidth = visibleImage.getWidth();
            int imageHeight = visibleImage.getHeight();
            if (clip == null) {
                g.fillRect(0, 0, imageWidth, imageHeight);
            } else {
                g.fillRect(clip.x, clip.y, clip.width, clip.height);
            }
        } finally {
            g.setComposite(savedComposite);
            g.setTransform(saved);
        }
    }

    /**
     * Computes the device-pixel bounds to copy to the native window from
     * the logical {@code dirty} rect (or the whole image when {@code dirty}
     * is null). The rect is padded by one device pixel on each side and
     * clamped to the visible image.
     */
    Rect computeDirtyBounds(
            Rect dirty) {
        int w = visibleImage.getWidth();
        int h = visibleImage.getHeight();
        if (dirty == null) {
            return new Rect(0, 0, w, h);
        }
        int dx = dirty.x();
        int dy = dirty.y();
        // In double, x plus width cannot overflow.
        double dxEnd = (double) dx + dirty.width();
        double dyEnd = (double) dy + dirty.height();
        // One device pixel of padding covers pixels only partly touched at fractional scales.
        // Dirty x 10, width 5 at scale 1.5 gives 14 to 24, a width of 10.
        int sx0 = (int) Math.floor(dx * scaleX) - 1;
        int sy0 = (int) Math.floor(dy * scaleY) - 1;
        int sx1 = (int) Math.ceil(dxEnd * scaleX) + 1;
        int sy1 = (int) Math.ceil(dyEnd * scaleY) + 1;
        int fx = Math.max(0, sx0);
        int fy = Math.max(0, sy0);
        int fw = Math.min(w, sx1) - fx;
        int fh = Math.min(h, sy1) - fy;
        // A dirty rect wholly outside the image gives a zero, not negative, size.
        fw = Math.max(0, fw);
        fh = Math.max(0, fh);
        return new Rect(fx, fy, fw, fh);
    }

    /**
     * Hands the back buffer's pixels, with its width as row stride, to the
     * native window for the given bounds. Returns false before the first prepare.
     */
    boolean paintTo(NativeWindow nw,
                          Rect copyBounds) {
        // Also false after release.
        if (visibleImage == null) {
            return false;
        }
        // The row stride is the back buffer's width, not the visible width, since both images
        // share one pixel array.
        int copyWidth = backBuffer.getWidth();
        return nw.copyPixels(pixelData, copyWidth, copyBounds);
    }

    /** Returns the visible {@link BufferedImage}, or null before first use. */
    BufferedImage getImage() {
        return visibleImage;
    }

    /** Releases the cached images and pixel data. */
    void release() {
        backBuffer = null;
        visibleImage = null;
        pixelData = null;
    }
    /** Back buffer; only ever grows, never shrinks. */
    private BufferedImage backBuffer;

    /** Visible subimage of the back buffer at the current dimensions. */
    private BufferedImage visibleImage;

    /** Pixel data of the back buffer, handed to the native window. */
    private int[] pixelData;

    /** Cached device pixel scale factors. */
    private double scaleX;
    private double scaleY;

    /** Cached logical dimensions for change detection. */
    private int cachedWidth;
    private int cachedHeight;
}
