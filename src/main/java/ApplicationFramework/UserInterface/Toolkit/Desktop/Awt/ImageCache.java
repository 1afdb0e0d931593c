package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A small least-recently-used cache of images pre-rendered in device space, each at one scale and
 * sub-pixel offset with a rounded rectangle cut out of it, so that a repeated scaled draw becomes a
 * single unscaled one.
 */
final class ImageCache {

    /**
     * The most entries that are kept.
     */
    static final int MAX_ENTRIES = 16;

    /**
     * The most bytes a single entry may take; larger draws are not cached.
     */
    static final long MAX_ENTRY_BYTES = 4L * 1024 * 1024;

    /**
     * The most bytes held at once.
     */
    static final long MAX_TOTAL_BYTES = 16L * 1024 * 1024;

    /**
     * How far a device position may stray from a whole pixel and still count as one.
     */
    private static final double EPSILON = 1.0e-4;

    /**
     * The largest device coordinate a cached draw may reach.
     */
    private static final double COORDINATE_LIMIT = 1 << 30;

    /**
     * Access-ordered, so iteration starts at the least recently used entry.
     */
    private final LinkedHashMap<ImageCacheKey, CachedImage> entries =
            new LinkedHashMap<>(MAX_ENTRIES, 0.75f, true);

    /**
     * The sum of byteSize over the entries in the map; draw and evictFor keep it in step.
     */
    private long cachedBytes;
    private long created;
    private long hits;

    /**
     * Draws {@code target} at ({@code x}, {@code y}) with the rounded region of {@code sourceClip}
     * left out, through a cached device-space rendering that is created on the first draw of this
     * variant.
     * <p>Returns false without drawing when the transform, image type or size cannot be cached or
     * the rendering fails.</p>
     */
    boolean draw(Graphics2D g2d, ImageSource source, BufferedImage target, int x, int y,
                 RoundedClip sourceClip, ScaledImageCache scaledCache) {
        AffineTransform transform = g2d.getTransform();
        double scaleX = transform.getScaleX();
        double scaleY = transform.getScaleY();
        double shearX = transform.getShearX();
        double shearY = transform.getShearY();
        double translateX = transform.getTranslateX();
        double translateY = transform.getTranslateY();
        Object hint = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

        // Only a positive scale plus translation is cached, since the entry is positioned by
        // undoing the scale alone. The interpolation hint must be set explicitly because it is
        // part of the key.
        if (shearX != 0.0 || shearY != 0.0 || scaleX <= 0.0 || scaleY <= 0.0 || hint == null) {
            return false;
        }
        int imageType = target.getType();
        // A packed entry is created with the image's own type, and BufferedImage does not accept
        // TYPE_CUSTOM.
        if (imageType == BufferedImage.TYPE_CUSTOM) {
            return false;
        }

        int imageWidth = target.getWidth();
        int imageHeight = target.getHeight();

        // Device-space bounds of the image.
        double deviceX = scaleX * x + translateX;
        double deviceY = scaleY * y + translateY;
        // The width is added as a double so that x plus the width cannot overflow int.
        double deviceRight = scaleX * ((double) x + imageWidth) + translateX;
        double deviceBottom = scaleY * ((double) y + imageHeight) + translateY;
        // Bounding every corner below 2^30 keeps the padded width and height casts below within
        // int.
        if (!isWithinRange(deviceX) || !isWithinRange(deviceY)
                || !isWithinRange(deviceRight) || !isWithinRange(deviceBottom)) {
            return false;
        }

        // Snapped to whole pixels and padded by one pixel on every side.
        double snappedX = Math.floor(deviceX) - 1.0;
        double snappedY = Math.floor(deviceY) - 1.0;
        double renderRight = Math.ceil(deviceRight) + 1.0;
        double renderBottom = Math.ceil(deviceBottom) + 1.0;
        int width = (int) (renderRight - snappedX);
        int height = (int) (renderBottom - snappedY);
        // Every entry is counted at 4 bytes per pixel, whatever its image type.
        long entryBytes = (long) width * height * 4L;
        if (entryBytes > MAX_ENTRY_BYTES) {
            return false;
        }

        // The key holds the sub-pixel offset rather than the translation. A draw moved by whole
        // device pixels therefore reuses the same entry.
        ImageCacheKey key = new ImageCacheKey(source, imageType, scaleX, scaleY,
                deviceX - snappedX, deviceY - snappedY, sourceClip, hint);
        // A get on this access-ordered map also marks the entry as most recently used.
        CachedImage cached = entries.get(key);
        if (cached != null) {
            hits++;
        } else {
            // An unscaled draw at a whole-pixel position is copied straight into an entry of the
            // image's own type.
            double ceilX = Math.rint(deviceX);
            double ceilY = Math.rint(deviceY);
            // A straight copy needs no resampling only at unit scale on a whole pixel.
            boolean packs = scaleX == 1.0 && scaleY == 1.0
                    && isNearIntegral(deviceX - ceilX) && isNearIntegral(deviceY - ceilY);
            // Anything else is drawn through the scaler into a premultiplied ARGB entry.
            int cacheType = packs ? imageType : BufferedImage.TYPE_INT_ARGB_PRE;
            BufferedImage entry = new BufferedImage(width, height, cacheType);
            if (!renderTile(entry, g2d.getRenderingHints(), transform, snappedX, snappedY,
                    target, x, y, sourceClip, packs, scaledCache)) {
                entry.flush();
                return false;
            }
            created++;
            cached = new CachedImage(entry, entryBytes);

            // Eviction runs before the put so the new entry is never dropped itself and the map
            // ends at no more than MAX_ENTRIES.
            evictFor(entryBytes);
            entries.put(key, cached);
            cachedBytes += entryBytes;
        }

        // Undo the live scale so the entry's pixels land one-to-one on the device at the snapped origin.
        AffineTransform positioning = new AffineTransform(
                1.0 / scaleX, 0.0, 0.0, 1.0 / scaleY,
                (snappedX - translateX) / scaleX, (snappedY - translateY) / scaleY);
        // Combined with the live transform, the positioning maps the entry's origin to exactly
        // (snappedX, snappedY): scaleX * ((snappedX - translateX) / scaleX) + translateX =
        // snappedX.
        g2d.drawImage(cached.image(), positioning, null);
        return true;
    }

    /**
     * Entries rendered since the cache was made.
     */
    long getCreated() {
        return created;
    }

    long getHits() {
        return hits;
    }

    int getSize() {
        return entries.size();
    }

    long getCachedBytes() {
        return cachedBytes;
    }

    /**
     * Renders one cached entry: the image under the live transform shifted to the entry's snapped
     * origin, clipped to its own bounds minus the rounded rectangle of {@code sourceClip}.
     */
    private static boolean renderTile(BufferedImage entry, RenderingHints hints, AffineTransform transform,
                                      double snappedX, double snappedY,
                                      BufferedImage target, int x, int y,
                                      RoundedClip sourceClip, boolean packs,
                                      ScaledImageCache scaledCache) {
        Graphics2D g2 = entry.createGraphics();
        try {
            g2.setRenderingHints(hints);
            // Shifting by the snapped origin lands device pixel (snappedX, snappedY) on the
            // entry's (0, 0).
            AffineTransform placed = AffineTransform.getTranslateInstance(-snappedX, -snappedY);
            placed.concatenate(transform);
            g2.setTransform(placed);

            int renderWidth = target.getWidth();
            int renderHeight = target.getHeight();
            // The clip is built in the image's user space: its own rectangle minus the rounded
            // rectangle inset from (x, y).
            var raster = new Rectangle2D.Double(x, y, renderWidth, renderHeight);
            Area clip = new Area(raster);
            double radius = sourceClip.arcSize();
            clip.subtract(new Area(new RoundRectangle2D.Double(
                    (double) x + sourceClip.insetX(), (double) y + sourceClip.insetY(),
                    sourceClip.width(), sourceClip.height(), radius, radius)));
            g2.setClip(clip);
            if (packs) {
                // Src copies the pixels and alpha as they are into the fresh entry, while SrcOver
                // blends the scaled draw onto its transparent background.
                g2.setComposite(AlphaComposite.Src);
                g2.drawImage(target, x, y, null);
                return true;
            }
            g2.setComposite(AlphaComposite.SrcOver);
            return scaledCache.drawImageAt(g2, target, x, y);
        } finally {
            g2.dispose();
        }
    }

    /**
     * This drops least recently used entries until both limits hold, stopping when the map is
     * empty. Since MAX_ENTRY_BYTES is no larger than MAX_TOTAL_BYTES, one admitted entry always
     * fits.
     */
    private void evictFor(long incoming) {
        while (!entries.isEmpty()
                && (entries.size() >= MAX_ENTRIES || cachedBytes + incoming > MAX_TOTAL_BYTES)) {
            Iterator<CachedImage> oldest = entries.values().iterator();
            CachedImage dropped = oldest.next();
            oldest.remove();
            cachedBytes -= dropped.byteSize();
            dropped.image().flush();
        }
    }

    private static boolean isNearIntegral(double value) {
        return Math.abs(value) <= EPSILON;
    }

    /**
     * Whether a device coordinate is finite and small enough to be snapped into int bounds.
     */
    private static boolean isWithinRange(double value) {
        return Double.isFinite(value) && Math.abs(value) < COORDINATE_LIMIT;
    }
}
