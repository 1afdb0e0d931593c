/*
 * Draws a glyph's pixels, read from a RasterArena, or a plain BufferedImage, resampled under an
 * axis-aligned, positive-scale transform. Both draw and drawImageAt map each axis through
 * computeSpan to a device pixel range and a 32-bit fixed-point source offset. fixedToCoord turns
 * that offset back into a translation, so cached images and bands sample the same positions. draw
 * reuses or stores scaled images in a least-recently-used array bounded by count and bytes, and
 * otherwise falls back to drawTiled, which resamples the visible area band by band through a
 * scratch image kept between calls. drawImageAt never caches.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glyph;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterArena;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;

final class ScaledImageCache
{
    /**
     * Length of entries; store evicts the oldest entry whenever all slots are full.
     */
    static final int MAX_CACHED_IMAGES = 256;
    /**
     * Upper bound on byteCount, the sum of cacheBytes over live entries; store evicts until a new
     * entry fits under it.
     */
    static final long MAX_CACHE_BYTES = 32L * 1024 * 1024; // 32 MiB

    // Cache size below which a scaled image is always stored, and the size
    // above which it is never stored.
    static final long MAX_BUFFER_BYTES = 2_097_152;
    /**
     * Between the two limits fitsDirect stores only when there is no clip or at least half the
     * image's area is visible, and drawTiled refuses an unclipped, undirtied visible area above
     * the upper one.
     */
    static final long MAX_DIRECT_BYTES = 8_388_608;

    // Offset from a pixel's edge to its center.
    private static final double HALF_PIXEL = 0.5;

    // Bound keeping every source coordinate in a safe numeric range.
    private static final double MAX_COORD_MAGNITUDE = 1073741824.0; // 2^30

    // Rounding offset applied to a fixed-point target.
    private static final double HALF_OFFSET = 0.5;

    // Fixed-point format of source offsets: 32 fractional bits.
    private static final double FIXED_POINT_SCALE = (double)(1L << 32);
    /**
     * Shifting one by this minus one gives half a source pixel, the center of the first pixel,
     * which the identity request uses.
     */
    private static final int FIXED_POINT_SHIFT = 32;
    /**
     * Every byte estimate counts one int, four bytes, per pixel.
     */
    private static final int BYTES_PER_PIXEL = Integer.BYTES;

    // Keeps scaled bounds finite near the coordinate limit.
    private static final double MAX_SCALED_COORD = 1073741824; // 2^30

    /**
     * Tolerance, in device pixels, below which a position or size difference counts as zero for
     * the identity and alignment checks.
     */
    private static final double EPSILON = 1.0E-4;

    // Largest pixel count of one transient scaled piece (an 8 MiB ARGB image);
    // anything larger is split into pieces, so no single allocation scales with the image.
    static final int MAX_TILE_PIXELS = 2_097_152;

    /**
     * Slots below entryCount hold live entries ordered from least to most recently used: lookup
     * moves a hit to the end, store appends, and evict(0) drops the oldest.
     */
    private final CacheEntry[] entries =
            new CacheEntry[MAX_CACHED_IMAGES];
    /**
     * Band buffer reused by drawTiled across calls; it is replaced only when a band needs more
     * width or height than it has.
     */
    private BufferedImage scratchImage;
    private int entryCount;
    /**
     * Sum of byteSize over the live entries, raised by store and lowered by evict.
     */
    private long byteCount;
    private long createdCount;
    private long hitCount;
    /**
     * Counts completed drawTiled calls, which bypass the cache, plus calls to recordSkip.
     */
    private long skipCount;
    private long drawCount;

    /**
     * Draws glyph into area under transform. True means the draw was handled, including when
     * nothing is visible; false means the caller must draw it another way. scratch must be at
     * least the glyph's width and height, and rowBuffer must hold at least glyph.length() ints,
     * since loadPixels fills both.
     */
    boolean draw(final RenderSnapshot snapshot,
                 final Graphics2D graphics,
                 final AffineTransform transform,
                 final Glyph glyph,
                 final Rect area,
                 final float alpha,
                 final Object interpolation,
                 final BufferedImage scratch,
                 final int[] rowBuffer,
                 final ClipRect dirty)
    {
        final double scaleX = transform.getScaleX();
        final double scaleY = transform.getScaleY();
        // Only unsheared, unflipped scaling is handled, because the span arithmetic assumes device
        // coordinates grow with source coordinates.
        final boolean axial =
                transform.getShearX() == 0.0 && transform.getShearY() == 0.0 &&
                scaleX > 0 && scaleY > 0;
        if (!axial || interpolation == null) {
            return false;
        }

        final int sourceWidth = glyph.width();
        final int sourceHeight = glyph.height();
        final int destinationX = area.x();
        final int destinationY = area.y();
        final int destinationWidth = area.width();
        final int destinationHeight = area.height();

        // zoomed maps source pixels to device pixels: first the caller's transform, then the
        // area's origin, then a stretch from glyph size to area size. For example, transform scale
        // 2, a 10 by 10 area at (5, 5) and a 20 by 20 glyph give zoomedScaleX 1 and zoomedOffsetX
        // 10.
        final AffineTransform zoomed = new AffineTransform(transform);
        zoomed.translate(destinationX, destinationY);
        zoomed.scale(
                destinationWidth / (double)sourceWidth,
                destinationHeight / (double)sourceHeight);

        final double zoomedScaleX = zoomed.getScaleX();
        final double zoomedScaleY = zoomed.getScaleY();
        final double zoomedOffsetX =
                zoomed.getTranslateX();
        final double zoomedOffsetY =
                zoomed.getTranslateY();
        final double zoomedX =
                zoomedScaleX * sourceWidth;
        final double zoomedY =
                zoomedScaleY * sourceHeight;

        // Each span holds the device pixels whose centers map inside the glyph, plus the
        // fixed-point source position of the first one; null means the coordinates are out of
        // range.
        final PixelSpan x = computeSpan(zoomedScaleX, zoomedOffsetX, sourceWidth);
        final PixelSpan y = computeSpan(zoomedScaleY, zoomedOffsetY, sourceHeight);
        if (x == null || y == null) {
            return false;
        }

        final int x0 = x.start();
        final int y0 = y.start();
        final int width = x.end() - x0;
        final int height = y.end() - y0;
        // An empty span paints nothing but still counts as handled.
        if (width <= 0 || height <= 0) {
            return true;
        }

        // Distance from the exact device origin to the first whole pixel; zero together with a 1:1
        // size means no resampling is needed.
        final double drawX = zoomedOffsetX - x0;
        final double drawY = zoomedOffsetY - y0;
        final RasterArena arena = snapshot.getRaster();
        final boolean identityScale =
                isNearZero(drawX) &&
                isNearZero(drawY) &&
                isNearZero(zoomedX - sourceWidth) &&
                isNearZero(zoomedY - sourceHeight);
        if (identityScale) {
            // Half a source pixel in fixed point (2^31 out of 2^32 is 0.5), so every identity
            // request gets the same offsets and key wherever the glyph is placed.
            final long fixedHalf = 1L << (FIXED_POINT_SHIFT - 1);
            final ScaleRequest request = new ScaleRequest(
                    sourceWidth,
                    sourceHeight,
                    1,
                    1,
                    fixedHalf,
                    fixedHalf,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            BufferedImage image = lookup(arena, glyph, request);
            // Unscaled: reuse or cache the identity image, else draw the raw pixels.
            if (image == null && fitsDirect(graphics, transform, glyph, request,
                    x0, y0)) {
                // The identity image is built with nearest-neighbor sampling at scale 1, which
                // reproduces the source pixels.
                image = store(arena, glyph, request, scratch, rowBuffer);
            }
            if (image == null) {
                // scratch may be larger than the glyph, so only its top-left, glyph-sized part is
                // drawn.
                image = loadPixels(arena, glyph, scratch, rowBuffer)
                        .getSubimage(0, 0, sourceWidth, sourceHeight);
            }
            drawCachedImage(graphics, transform, image, x0, y0, alpha);
            return true;
        }

        // The offsets depend only on the fractional part of the device position, so a glyph moved
        // by whole pixels reuses the same cache entry.
        final long offsetX = x.offset();
        final long offsetY = y.offset();
        final ScaleRequest request = new ScaleRequest(
                width,
                height,
                zoomedScaleX,
                zoomedScaleY,
                offsetX,
                offsetY,
                interpolation);
        BufferedImage image = lookup(arena, glyph, request);
        // On a cache miss, build and store the scaled image when it fits.
        final boolean fits = image == null &&
                fitsDirect(graphics, transform, glyph, request, x0, y0);
        if (fits) {
            image = store(arena, glyph, request, scratch, rowBuffer);
        }
        if (image != null) {
            drawCachedImage(graphics, transform, image, x0, y0, alpha);
            return true;
        }

        // The image fit the cache but could not be built.
        if (fits) {
            return false;
        }
        // Only the visible part is scaled, one band at a time.
        final boolean nonnegative = zoomedOffsetX >= 0.0 && zoomedOffsetY >= 0.0;
        return drawTiled(graphics,
                transform,
                arena,
                glyph,
                request,
                new DrawRequest(
                        x0,
                        y0,
                        nonnegative,
                        dirty,
                        alpha),
                scratch,
                rowBuffer);
    }

    /**
     * Draws source at user position (x, y) under the graphics' own transform and interpolation
     * hint, resampling only the visible part through drawTiled; nothing is cached. False means
     * plain drawing suffices or the placement cannot be handled.
     */
    boolean drawImageAt(final Graphics2D graphics,
                        final BufferedImage source,
                        final int x,
                        final int y)
    {
        final AffineTransform transform = graphics.getTransform();
        final double scaleX = transform.getScaleX();
        final double scaleY = transform.getScaleY();
        final boolean axial =
                transform.getShearX() == 0.0 && transform.getShearY() == 0.0 &&
                scaleX > 0 && scaleY > 0;
        final Object interpolation = graphics.getRenderingHint(
                RenderingHints.KEY_INTERPOLATION);
        if (!axial || interpolation == null) {
            return false;
        }

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final double drawX = x;
        final double drawY = y;
        // Device position of the image's top-left corner under the axial transform.
        final double deviceX = scaleX * drawX + transform.getTranslateX();
        final double deviceY = scaleY * drawY + transform.getTranslateY();
        final double deviceLeft = Math.rint(deviceX);
        final double deviceTop = Math.rint(deviceY);
        // A whole-pixel placement at scale 1 needs no resampling, so the caller draws it directly.
        final boolean aligned =
                isNearZero(deviceX - deviceLeft) &&
                isNearZero(deviceY - deviceTop) &&
                scaleX == 1.0d &&
                scaleY == 1.0d;
        if (aligned) {
            return false;
        }

        final PixelSpan xSpan = computeSpan(scaleX, deviceX, sourceWidth);
        final PixelSpan ySpan = computeSpan(scaleY, deviceY, sourceHeight);
        if (xSpan == null || ySpan == null) {
            return false;
        }

        final int x0 = xSpan.start();
        final int y0 = ySpan.start();
        final int width = xSpan.end() - x0;
        final int height = ySpan.end() - y0;
        if (width <= 0 || height <= 0) {
            return true;
        }

        // With no arena, drawTiled resamples straight from the image passed as scratch, so source
        // goes there; alpha is fixed at 1.
        return drawTiled(graphics,
                transform,
                null,
                null,
                new ScaleRequest(
                        width,
                        height,
                        scaleX,
                        scaleY,
                        xSpan.offset(),
                        ySpan.offset(),
                        interpolation),
                new DrawRequest(
                        x0,
                        y0,
                        deviceX >= 0.0 && deviceY >= 0.0,
                        null,
                        1.0f),
                source,
                null);
    }

    // Scales only the visible part of the source, band by band through the
    // scratch image, and paints each band. Memory stays bounded by
    // MAX_TILE_PIXELS no matter how large the surface is.
    private boolean drawTiled(final Graphics2D graphics,
                              final AffineTransform transform,
                              final RasterArena arena,
                              final Glyph glyph,
                              final ScaleRequest request,
                              final DrawRequest drawRequest,
                              final BufferedImage scratch,
                              final int[] rowBuffer)
    {
        final int width = request.width();
        final int height = request.height();
        final int x0 = drawRequest.startX();
        final int y0 = drawRequest.startY();
        final ClipRect dirty = drawRequest.clipRect();
        final float alpha = drawRequest.alpha();

        // Starts from the full device extent of both spans; the clip or dirty rectangle below
        // narrows it.
        int minimumX = x0;
        int minimumY = y0;
        int maximumX = x0 + width;
        int maximumY = y0 + height;

        final Shape clip = graphics.getClip();
        if (clip == null) {
            // Without a clip, a nonnegative placement is left to the caller.
            if (drawRequest.nonnegative()) {
                return false;
            }
            // Without a graphics clip, the dirty rectangle bounds what is scaled.
            if (dirty != null) {
                final int clipMinimumX = dirty.minX();
                final int clipMinimumY = dirty.minY();
                final int clipMaximumX = dirty.maxX();
                final int clipMaximumY = dirty.maxY();
                minimumX = Math.max(minimumX, clipMinimumX);
                minimumY = Math.max(minimumY, clipMinimumY);
                maximumX = Math.min(maximumX, clipMaximumX);
                maximumY = Math.min(maximumY, clipMaximumY);
            }
        } else {
            // Clip bounds in device space.
            final Rectangle bounds =
                    transform.createTransformedShape(clip).getBounds();
            minimumX = Math.max(minimumX, bounds.x);
            minimumY = Math.max(minimumY, bounds.y);
            maximumX = Math.min(maximumX, bounds.x + bounds.width);
            maximumY = Math.min(maximumY, bounds.y + bounds.height);
        }

        // Negative device coordinates lie off the surface, so bands never start before zero.
        final int destinationX = Math.max(minimumX, 0);
        final int destinationY = Math.max(minimumY, 0);
        if (maximumX <= destinationX || maximumY <= destinationY) {
            // Nothing visible to scale and paint.
            return true;
        }

        // An unclipped visible area above MAX_DIRECT_BYTES is refused.
        if (clip == null && dirty == null) {
            // Multiplied as long so a large area cannot overflow int; for example, 3000 by 1000
            // visible pixels cost 12,000,000 bytes and are refused.
            final long visibleLong =
                    (long)(maximumX - destinationX) *
                    (maximumY - destinationY);
            if (visibleLong * BYTES_PER_PIXEL > MAX_DIRECT_BYTES) {
                return false;
            }
        }

        final double scaleX = request.scaleX();
        final double scaleY = request.scaleY();
        // Source pixels advanced per device pixel, in fixed point; scale 2 gives 0.5, or 2^31.
        final long stepX = (long)(1.0 / scaleX * FIXED_POINT_SCALE);
        final long stepY = (long)(1.0 / scaleY * FIXED_POINT_SCALE);
        final long fractionX = request.offsetX();
        final long fractionY = request.offsetY();
        // request's offsets belong to columns x0 and y0, so each further visible column or row
        // adds one step.
        final long firstFixedX = fractionX + (destinationX - x0) * stepX;
        final long firstFixedY = fractionY + (destinationY - y0) * stepY;
        final long lastFixedX = fractionX + (maximumX - 1 - x0) * stepX;
        final long lastFixedY = fractionY + (maximumY - 1 - y0) * stepY;
        final double firstDeviceX = fixedToCoord(scaleX, firstFixedX);
        final double lastDeviceX = fixedToCoord(scaleX, lastFixedX);
        final double firstDeviceY = fixedToCoord(scaleY, firstFixedY);
        final double lastDeviceY = fixedToCoord(scaleY, lastFixedY);
        // Checking the first and last columns and rows up front lets a NaN fail the draw before
        // anything is painted.
        if (Double.isNaN(firstDeviceX) || Double.isNaN(lastDeviceX) ||
                Double.isNaN(firstDeviceY) || Double.isNaN(lastDeviceY)) {
            return false;
        }

        // A band spans the visible width up to MAX_TILE_PIXELS and as many rows as the remaining
        // pixel budget allows, at least one: a 3000-pixel-wide area gets 2,097,152 / 3000 = 699
        // rows per band.
        final int tileWidth = Math.min(maximumX - destinationX, MAX_TILE_PIXELS);
        final int tileHeight =
                Math.min(maximumY - destinationY, MAX_TILE_PIXELS / tileWidth);
        ensureScratchImage(tileWidth, tileHeight);
        // Without an arena the given image already holds the source pixels.
        final BufferedImage source = arena == null
                ? scratch
                : loadPixels(arena, glyph, scratch, rowBuffer);
        // Each band uses offsets from the same fixed-point origin, so the
        // bands line up.
        final Object interpolation = request.hint();
        final Graphics2D banding = scratchImage.createGraphics();
        // lastClearWidth and lastClearHeight track a band that is painted but not yet cleared, so
        // the finally block can clear it if drawing throws.
        int lastClearWidth = 0;
        int lastClearHeight = 0;
        try {
            banding.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    interpolation);
            for (int bandY = destinationY; bandY < maximumY; bandY += tileHeight)
            {
                final int bandHeight =
                        Math.min(tileHeight, maximumY - bandY);
                // fixedToCoord converts the band's first-row offset into the translation that
                // places that source position at the center of the band's row 0.
                final double bandDeviceY = fixedToCoord(
                        scaleY,
                        fractionY + (bandY - y0) * stepY);
                for (int bandX = destinationX; bandX < maximumX; bandX += tileWidth)
                {
                    final int bandWidth =
                            Math.min(tileWidth, maximumX - bandX);
                    final double bandDeviceX = fixedToCoord(
                            scaleX,
                            fractionX + (bandX - x0) * stepX);
                    // Maps source pixels into the band, using the request's scale and the
                    // translation that puts the band's first column and row at their fixed-point
                    // offsets.
                    final AffineTransform map =
                            new AffineTransform(
                                    scaleX,
                                    0,
                                    0,
                                    scaleY,
                                    bandDeviceX,
                                    bandDeviceY);
                    // Clipping to the band keeps the rest of the scratch image, which may be
                    // larger, untouched.
                    banding.setClip(0, 0, bandWidth, bandHeight);
                    // SrcOver is set again for each band because clearArea leaves the Clear
                    // composite behind.
                    banding.setComposite(AlphaComposite.SrcOver);
                    lastClearWidth = bandWidth;
                    lastClearHeight = bandHeight;
                    banding.drawImage(source, map, null);
                    // The band's pixels are device pixels, so drawCachedImage places them 1:1 at
                    // (bandX, bandY).
                    drawCachedImage(graphics,
                            transform,
                            scratchImage.getSubimage(0, 0, bandWidth, bandHeight),
                            bandX,
                            bandY,
                            alpha);
                    drawCount++;
                    // Clearing to transparent keeps one band's pixels from showing through under
                    // SrcOver in the next.
                    clearArea(banding, lastClearWidth, lastClearHeight);
                    lastClearWidth = 0;
                    lastClearHeight = 0;
                }
            }
        } finally {
            if (lastClearWidth > 0) {
                clearArea(banding, lastClearWidth, lastClearHeight);
            }
            banding.dispose();
        }
        skipCount++;
        return true;
    }

    /**
     * Keeps the scratch image when it is large enough in both dimensions; otherwise replaces it
     * with one exactly minimumWidth by minimumHeight, so a wide band after a tall one allocates
     * anew.
     */
    private void ensureScratchImage(final int minimumWidth,
                                    final int minimumHeight)
    {
        if (scratchImage != null) {
            final int width = scratchImage.getWidth();
            final int height = scratchImage.getHeight();
            if (width >= minimumWidth && height >= minimumHeight) {
                return;
            }
            scratchImage.flush();
            scratchImage = null;
        }
        scratchImage = new BufferedImage(
                minimumWidth, minimumHeight, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    long getDrawCount() {
        return drawCount;
    }

    /**
     * Bytes held by scratchImage at four per pixel, or zero before the first tiled draw.
     */
    long getScratchBytes() {
        return scratchImage == null ? 0L :
                (long)scratchImage.getWidth() * scratchImage.getHeight() *
                BYTES_PER_PIXEL;
    }

    /**
     * Leaves the Clear composite set on graphics; the band loop restores SrcOver before drawing
     * again.
     */
    private static void clearArea(final Graphics2D graphics,
                                  final int width,
                                  final int height)
    {
        graphics.setComposite(AlphaComposite.Clear);
        graphics.fillRect(0, 0, width, height);
    }

    /**
     * For device = scale * source + offset along one axis, returns the device pixels [first,
     * lastExclusive) whose centers map into [0, length), plus the fixed-point source coordinate of
     * pixel first's center. For scale 2, offset 3.25 and length 4: start is 3, end is 12, pixel
     * 3's center maps to 0.125, and after = ceil(3.875 / 0.5) = 8, giving pixels 3 to 10 with
     * offset 0.125.
     */
    private static PixelSpan computeSpan(final double scale,
                                         final double offset,
                                         final int length)
    {
        final double coordinateScale = 1 / scale;
        final double coordinateOffset = -offset / scale;
        final double colorEnd = scale * length + offset;
        final double start = Math.floor(offset);
        final double end = Math.ceil(colorEnd);
        if (!isWithinLimit(start) || !isWithinLimit(end)) {
            return null;
        }

        // lastCenter lies one pixel past the last candidate, so the magnitude check covers every
        // coordinate the stepping can reach.
        final double firstCenter = start + HALF_PIXEL;
        final double lastCenter = end + HALF_PIXEL;
        final double startOffset =
                coordinateScale * firstCenter + coordinateOffset;
        final double endOffset =
                coordinateScale * lastCenter + coordinateOffset;
        final boolean representable =
                Math.abs(startOffset) < MAX_COORD_MAGNITUDE &&
                Math.abs(endOffset) < MAX_COORD_MAGNITUDE;
        final long fixedStart =
                (long)(startOffset * FIXED_POINT_SCALE);
        final long fixedStep =
                (long)(coordinateScale * FIXED_POINT_SCALE);
        // A scale large enough that 1/scale truncates to zero fixed-point units would give no
        // step.
        if (!representable || fixedStep <= 0) {
            return null;
        }

        final long span = (long)end - (long)start;
        final long sourceEnd =
                (long)length << FIXED_POINT_SHIFT;
        // before counts leading pixels whose centers map below source 0, and after counts pixels
        // up to the first center at or beyond length; both are capped at span. With scale 0.5 and
        // offset 0.6, pixel 0's center maps to -0.2, so before = ceil(0.2 / 2) = 1 and the offset
        // becomes 1.8.
        final long before = fixedStart >= 0 ? 0 :
                Math.ceilDiv(-fixedStart, fixedStep);
        final long after = sourceEnd <= fixedStart ? 0 :
                Math.ceilDiv(sourceEnd - fixedStart, fixedStep);
        final long skip = Math.min(before, span);
        final long firstOutside = (long)start + skip;
        final long lastOutside = (long)start +
                Math.min(after, span);
        final int first = (int)firstOutside;
        // Taking the maximum keeps lastExclusive at or above first, so a span lying wholly outside
        // the source yields width zero.
        final int lastExclusive =
                (int)Math.max(firstOutside, lastOutside);

        return new PixelSpan(
                first,
                lastExclusive,
                fixedStart + skip * fixedStep);
    }

    // Finds a translation whose fixed-point source offset, computed as in the
    // loop below, equals target; NaN when a few corrections do not reach it.
    private static double fixedToCoord(final double scale,
                                       final long target)
    {
        final double colorScale = 1 / scale;
        // Initial guess found by inverting computeSpan's offset formula for pixel 0's center, with
        // half a fixed-point unit added so truncation lands on target.
        double coordinate = (colorScale * HALF_PIXEL - (target + HALF_OFFSET) /
                FIXED_POINT_SCALE) * scale;
        for (int attempt = 0; attempt < 4; attempt++) {
            final long actual = (long)((
                    colorScale * HALF_PIXEL +
                    -coordinate / scale) * FIXED_POINT_SCALE);
            if (actual == target) {
                return coordinate;
            }
            // Corrects by the error converted back to device units; a larger actual means the
            // coordinate must grow.
            coordinate += (actual - target) /
                    FIXED_POINT_SCALE * scale;
        }
        return Double.NaN;
    }

    private static boolean isWithinLimit(final double value) {
        return Double.isFinite(value) &&
                Math.abs(value) <= MAX_SCALED_COORD;
    }

    private static boolean isNearZero(final double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * Copies glyph.length() pixels starting at glyph.start() into rowBuffer, then writes the first
     * width times height of them to destination's top-left corner; returns destination so callers
     * can chain on it.
     */
    private static BufferedImage loadPixels(final RasterArena raster,
                                            final Glyph glyph,
                                            final BufferedImage destination,
                                            final int[] rowBuffer)
    {
        final int width = glyph.width();
        final int height = glyph.height();
        final int pixelLength = glyph.length();
        raster.copyPixels(
                glyph.start(), rowBuffer, 0, pixelLength);
        destination.getRaster().setDataElements(
                0, 0, width, height, rowBuffer);
        return destination;
    }

    /**
     * Charges the scaled image plus the source slice kept for comparison; for example, a 512 by
     * 512 image of a glyph with 65,536 pixels costs (262,144 + 65,536) * 4 = 1,310,720 bytes,
     * under MAX_BUFFER_BYTES.
     */
    private static long cacheBytes(final Glyph glyph,
                                   final ScaleRequest request)
    {
        final long sourceSize =
                (long)request.width() * request.height();
        final long rasterSize = glyph.length();
        return (sourceSize + rasterSize) * BYTES_PER_PIXEL;
    }

    /**
     * Between the byte limits, the image is cached only with no clip, or when the clip's device
     * bounds show at least half of the width by height rectangle placed at (x, y); for a 1000 by
     * 600 request that is 300,000 visible pixels.
     */
    private static boolean fitsDirect(final Graphics2D graphics,
                                      final AffineTransform transform,
                                      final Glyph glyph,
                                      final ScaleRequest request,
                                      final int x,
                                      final int y)
    {
        final long bytes = cacheBytes(glyph, request);
        if (bytes <= MAX_BUFFER_BYTES) {
            return true;
        }
        if (bytes > MAX_DIRECT_BYTES) {
            return false;
        }
        final Shape clip = graphics.getClip();
        if (clip == null) {
            return true;
        }

        final int width = request.width();
        final int height = request.height();
        final Rectangle2D device =
                transform.createTransformedShape(clip)
                        .getBounds2D();
        final double minimumX = device.getMinX();
        final double minimumY = device.getMinY();
        final double maximumX = device.getMaxX();
        final double maximumY = device.getMaxY();
        final double left = Math.max(x, minimumX);
        final double top = Math.max(y, minimumY);
        final double right =
                Math.min((double)x + width, maximumX);
        final double bottom =
                Math.min((double)y + height, maximumY);
        if (right <= left || bottom <= top) {
            return false;
        }

        final double visibleArea = (right - left) * (bottom - top);
        return visibleArea >= (double)width * height * 0.5;
    }

    /**
     * Image pixels are device pixels: unit undoes the axial transform, so the image lands 1:1 at
     * device (x, y) when graphics applies that same transform. With scale 2 and translation 10, x
     * = 30 becomes user 10 at scale 0.5, which maps back to device 30.
     */
    private static void drawCachedImage(final Graphics2D graphics,
                                        final AffineTransform transform,
                                        final BufferedImage image,
                                        final int x,
                                        final int y,
                                        final float alpha)
    {
        final double scaleX = transform.getScaleX();
        final double scaleY = transform.getScaleY();
        final double offsetX = transform.getTranslateX();
        final double offsetY = transform.getTranslateY();
        final AffineTransform unit =
                new AffineTransform(
                        1 / scaleX, 0, 0, 1 / scaleY,
                        (x - offsetX) / scaleX,
                        (y - offsetY) / scaleY);

        // A non-opaque alpha changes the graphics' composite for this draw only, and finally
        // restores the caller's composite even if drawing throws.
        final boolean composite = alpha != 1.0f;
        final Composite previous = graphics.getComposite();
        if (composite) {
            graphics.setComposite(
                    AlphaComposite.SrcOver.derive(alpha));
        }
        try {
            graphics.drawImage(image, unit, null);
        } finally {
            if (composite) {
                graphics.setComposite(previous);
            }
        }
    }

    /**
     * Scans from most to least recently used. A match needs an equal request, equal glyph size and
     * source key, and glyph pixels equal to the stored slice. A hit moves to the end of the array.
     */
    private BufferedImage lookup(final RasterArena raster,
                                 final Glyph glyph,
                                 final ScaleRequest request)
    {
        final int sourceWidth = glyph.width();
        final int sourceHeight = glyph.height();
        final long sourceKey = glyph.sourceKey();
        final int sourceStart = glyph.start();
        final int pixelCount = glyph.length();
        for (int index = entryCount - 1; index >= 0; index--) {
            final CacheEntry entry = entries[index];
            if (!entry.key.matches(request) ||
                sourceWidth != entry.width ||
                sourceHeight != entry.height ||
                sourceKey != entry.sourceKey ||
                !raster.pixelsEqual(
                        sourceStart,
                        pixelCount,
                        entry.source,
                        0)) {
                continue;
            }

            final int following = entryCount - index - 1;
            if (following > 0) {
                System.arraycopy(entries, index + 1, entries, index, following);
            }
            entries[entryCount - 1] = entry;
            hitCount++;
            return entry.image;
        }
        return null;
    }

    /**
     * Resamples the glyph with request's scale and offsets into a new premultiplied ARGB image and
     * appends it as the most recent entry; returns null, before evicting anything, when an offset
     * has no translation.
     */
    private BufferedImage store(final RasterArena raster,
                                final Glyph glyph,
                                final ScaleRequest request,
                                final BufferedImage destination,
                                final int[] rowBuffer)
    {
        final double scaleX = request.scaleX();
        final double scaleY = request.scaleY();
        final long offsetX = request.offsetX();
        final long offsetY = request.offsetY();
        final double deviceOffsetX = fixedToCoord(scaleX, offsetX);
        final double deviceOffsetY = fixedToCoord(scaleY, offsetY);
        if (Double.isNaN(deviceOffsetX) || Double.isNaN(deviceOffsetY)) {
            return null;
        }

        // Same form as the band map in drawTiled, so a cached image matches what tiling the same
        // request would paint.
        final AffineTransform transform =
                new AffineTransform(scaleX, 0, 0, scaleY, deviceOffsetX, deviceOffsetY);
        final long bytes = cacheBytes(glyph, request);
        // Evict the least recently used entries until the new one fits.
        while (entryCount == MAX_CACHED_IMAGES ||
                byteCount + bytes > MAX_CACHE_BYTES) {
            // fitsDirect admits at most MAX_DIRECT_BYTES, a quarter of MAX_CACHE_BYTES, so this
            // loop stops before the array empties.
            evict(0);
        }

        final BufferedImage source = loadPixels(
                raster, glyph, destination, rowBuffer);
        final int width = request.width();
        final int height = request.height();
        final Object interpolation = request.hint();
        // A new image starts fully transparent, so drawing with SrcOver writes the resampled
        // pixels unchanged.
        final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        final Graphics2D scaling = scaled.createGraphics();
        try {
            scaling.setComposite(AlphaComposite.SrcOver);
            scaling.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION, interpolation);
            scaling.drawImage(source, transform, null);
        } finally {
            scaling.dispose();
        }

        // lookup compares later glyphs' pixels against this slice.
        final RasterArena sourceCopy =
                raster.slice(glyph.start(), glyph.length());
        final CacheEntry entry = new CacheEntry(glyph, sourceCopy, request, bytes, scaled);
        entries[entryCount++] = entry;
        byteCount += bytes;
        createdCount++;
        return scaled;
    }

    /**
     * flush releases the image's cached resources; later entries shift down one slot to keep the
     * order.
     */
    private void evict(final int index) {
        final CacheEntry entry = entries[index];
        entry.image.flush();
        byteCount -= entry.byteSize;
        final int following = entryCount - index - 1;
        if (following > 0) {
            System.arraycopy(entries, index + 1, entries, index, following);
        }
        entries[--entryCount] = null;
    }

    void recordSkip() {
        skipCount++;
    }

    int getEntryCount() {
        return entryCount;
    }

    long getByteCount() {
        return byteCount;
    }

    long getCreatedCount() {
        return createdCount;
    }

    long getHitCount() {
        return hitCount;
    }

    long getSkipCount() {
        return skipCount;
    }
}
