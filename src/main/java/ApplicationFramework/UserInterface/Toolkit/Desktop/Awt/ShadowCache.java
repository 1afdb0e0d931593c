package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ShadowSpec;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Cached images for drawing a blurred, tinted copy of a buffer region, clipped to a rounded
 * rectangle.
 * <p>
 * The blur works on a chain of half-size levels, then runs three small passes on the coarsest
 * level. When the source buffer is a VolatileImage, all images in this class are VolatileImages
 * too; validate(...) checks them before reuse.
 */
final class ShadowCache {
    /** The maximum number of downsampling levels. */
    private static final int MAX_LEVELS = 6;

    /** The offset factors of the three blur passes on the coarsest level. */
    private static final double[] BLUR_WEIGHTS = {0.0, 1.0, 2.0};

    /** Divides the radius, with the level scale, into the blur pass offset. */
    private static final double BLUR_SCALE = 2.93;

    /** The scaled-down levels, coarsest last. */
    private final Image[] levelImages = new Image[MAX_LEVELS];
    /**
     * Sizes of the matching levelImages entries, 0 for an empty slot; ensureImage compares them to
     * decide reuse.
     */
    private final int[] levelWidths = new int[MAX_LEVELS];
    private final int[] levelHeights = new int[MAX_LEVELS];

    /** The ping-pong buffer for the blur passes, sized like the coarsest level. */
    private Image scratchImage;
    private int scratchWidth;
    private int scratchHeight;

    /** The result of the latest blur, pointing at either scratchImage or a levelImages entry. */
    private Image blurredImage;
    private int blurredWidth;
    private int blurredHeight;

    /** The final composite surface, the size of the clipped window rectangle. */
    private Image frameImage;
    private int frameWidth;
    private int frameHeight;

    /** A cache of the white rounded rectangle. */
    private BufferedImage cornerImage;
    /**
     * The parameters cornerImage was rendered with; null forces a new render.
     */
    private ShadowKey cornerKey;

    /** Whether the current cache uses VolatileImages. A change recreates it all. */
    private boolean volatileMode;

    /**
     * Blurs the buffer region under the shape, tints it with the spec's color, clips it to the
     * rounded rectangle and draws it in device space.
     *
     * @return true when drawn; false when the transform, the sizes or an image allocation rule
     *         this path out
     */
    boolean drawShadow(Graphics2D g, Image buffer, ShadowSpec spec) {
        GraphicsConfiguration configuration = g.getDeviceConfiguration();

        /* The transform from device pixels of the surface to the paint transform. */
        AffineTransform deviceScale = configuration.getDefaultTransform();
        AffineTransform toDevice = g.getTransform();
        AffineTransform transform;
        try {
            // The inverse default transform composed with the paint transform maps user space to
            // the surface's device pixels. A singular default transform rules this path out.
            transform = deviceScale.createInverse();
        } catch (NoninvertibleTransformException e) {
            return false;
        }
        transform.concatenate(toDevice);
        /* Only translation and a positive scale are handled. */
        if ((transform.getType() & ~(
                AffineTransform.TYPE_TRANSLATION | AffineTransform.TYPE_UNIFORM_SCALE | AffineTransform.TYPE_GENERAL_SCALE)
        ) != 0 || transform.getScaleX() <= 0.0 || transform.getScaleY() <= 0.0) {
            return false;
        }

        int bufferWidth = buffer.getWidth(null);
        int bufferHeight = buffer.getHeight(null);
        // An image whose size is not yet known reports -1, which also ends here.
        if (bufferWidth <= 0 || bufferHeight <= 0) {
            return false;
        }
        // In device pixels; the window rectangle is clipped to the buffer.
        Rect windowRectangle = clipRect(transformedBounds(transform, spec.shape()), bufferWidth, bufferHeight);
        // The rounded shape is not clipped to the buffer; renderCorner places it relative to the
        // window rectangle, so parts outside it fall off the mask.
        Rect shadowBound = transformedBounds(transform, spec.clip());
        if (windowRectangle == null || shadowBound.isEmpty()) {
            return false;
        }

        /* The radius is logical, so scale it to device pixels. */
        double deviceScaleX = transform.getScaleX();
        double radius = spec.radius() * deviceScaleX;
        int levelCount = levelCount(radius);
        if (!ensureLevels(configuration, buffer instanceof VolatileImage, windowRectangle, levelCount)) {
            return false;
        }

        // Half the device radius sets the blur sample offset; the full radius only chooses the
        // level count.
        renderBlur(buffer, windowRectangle, levelCount, radius / 2.0, spec.argbColor());

        // Supersampling factor for the corner mask: the device scale, never below 1. At a 2x
        // default transform a 200x100 frame gets a 400x200 mask, drawn back down to 200x100.
        double filterRadius = Math.max(1.0, Math.abs(deviceScale.getScaleX()));
        // The spec's blur scale, in device pixels, becomes the corner radius of the mask.
        drawFrame(windowRectangle, shadowBound, spec.blurScale() * deviceScaleX, spec.color(), filterRadius);

        /* Draw the frame in device space over the clipped window rectangle. */
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            // The default transform maps the device-pixel window rectangle back onto the surface.
            g2d.setTransform(deviceScale);
            g2d.setComposite(AlphaComposite.SrcOver);
            int x = windowRectangle.x();
            int y = windowRectangle.y();
            int width = windowRectangle.width();
            int height = windowRectangle.height();
            g2d.drawImage(frameImage, x, y, width, height, null);
        } finally {
            g2d.dispose();
        }
        return true;
    }

    /**
     * The number of half-size levels for a blur radius: one more for each doubling of the scale
     * while six times the scale still fits in half the radius, at most MAX_LEVELS.
     */
    static int levelCount(double radius) {
        double endRadius = radius / 2.0;
        int levels = 1;
        double scale = 2.0;
        // Example: radius 48 gives endRadius 24; scale 2 passes (12 <= 24), scale 4 passes (24 <=
        // 24), scale 8 fails (48 > 24), so 3 levels. Any radius below 24 gives 1.
        while (levels < MAX_LEVELS && scale * 2.0 * 3.0 <= endRadius) {
            scale *= 2.0;
            levels++;
        }
        return levels;
    }

    /** The integer device-pixel bounds of a rectangle after a translation-and-scale transform. */
    private static Rect transformedBounds(AffineTransform transform, Rect rectangle) {
        int sourceX = rectangle.x();
        int sourceY = rectangle.y();
        int sourceWidth = rectangle.width();
        int sourceHeight = rectangle.height();
        Rectangle2D transformed = transform.createTransformedShape(new Rectangle2D.Double(sourceX, sourceY, sourceWidth, sourceHeight)).getBounds2D();
        // Floor and ceiling cover every partly touched pixel: x from 10.4 to 20.2 becomes left 10,
        // right 21, width 11.
        int left = (int) Math.floor(transformed.getMinX());
        int top = (int) Math.floor(transformed.getMinY());
        int right = (int) Math.ceil(transformed.getMaxX());
        int bottom = (int) Math.ceil(transformed.getMaxY());
        // A degenerate source yields width or height 0, never negative.
        int width = Math.max(0, right - left);
        int height = Math.max(0, bottom - top);
        return new Rect(left, top, width, height);
    }

    /** Clips a device-space rectangle to a buffer; null when nothing is left. */
    private static Rect clipRect(Rect rectangle, int imageWidth, int imageHeight) {
        int sourceX = rectangle.x();
        int sourceY = rectangle.y();
        int sourceRight = sourceX + rectangle.width();
        int sourceBottom = sourceY + rectangle.height();
        // Example: x -5, width 20 in a 100-wide buffer keeps 0 to 15, width 15.
        int left = Math.max(0, sourceX);
        int top = Math.max(0, sourceY);
        int right = Math.min(imageWidth, sourceRight);
        int bottom = Math.min(imageHeight, sourceBottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * Makes the level, scratch and frame images match the requested sizes. Everything is dropped
     * when the volatile mode changes; an image is recreated when its size changes or a volatile
     * image became incompatible. Returns false when an image cannot be allocated.
     */
    private boolean ensureLevels(GraphicsConfiguration gc, boolean volatileMode, Rect clip, int levelCount) {
        // BufferedImages and VolatileImages are never mixed, so a mode change drops every cached
        // image first.
        if (this.volatileMode != volatileMode) {
            reset();
            this.volatileMode = volatileMode;
        }

        int levelWidth = clip.width();
        int levelHeight = clip.height();
        // Each level is half the previous, rounded up and at least 1: a 301-wide clip gives 151,
        // 76, 38. Only the first levelCount slots are updated; deeper slots keep their images
        // until reset.
        for (int i = 0; i < levelCount; i++) {
            levelWidth = Math.max(1, (levelWidth + 1) / 2);
            levelHeight = Math.max(1, (levelHeight + 1) / 2);
            Image level = ensureImage(gc, levelImages[i], levelWidths[i], levelHeights[i], levelWidth, levelHeight);
            if (level == null) {
                return false;
            }
            levelImages[i] = level;
            levelWidths[i] = levelWidth;
            levelHeights[i] = levelHeight;
        }

        /* The scratch image has the coarsest level's size; the frame has the clip's size. */
        int blurWidth = levelWidths[levelCount - 1];
        int blurHeight = levelHeights[levelCount - 1];
        Image scratch = ensureImage(gc, scratchImage, scratchWidth, scratchHeight, blurWidth, blurHeight);
        if (scratch == null) {
            return false;
        }
        scratchImage = scratch;
        scratchWidth = blurWidth;
        scratchHeight = blurHeight;

        int width = clip.width();
        int height = clip.height();
        Image frame = ensureImage(gc, frameImage, frameWidth, frameHeight, width, height);
        if (frame == null) {
            return false;
        }
        frameImage = frame;
        frameWidth = width;
        frameHeight = height;
        return true;
    }

    /**
     * Returns, when image can be reused, that image; otherwise it flushes it and allocates a
     * replacement with the correct size and the mode selected by volatileMode. Returns null when
     * allocating a VolatileImage fails.
     */
    private Image ensureImage(GraphicsConfiguration gc, Image image, int oldWidth, int oldHeight, int width, int height) {
        if (image != null && oldWidth == width && oldHeight == height) {
            if (!(image instanceof VolatileImage volatileImage)) {
                return image;
            }
            // A restored image is reused: every draw rewrites each image before reading it, so
            // lost contents do not matter.
            if (volatileImage.validate(gc) != VolatileImage.IMAGE_INCOMPATIBLE) {
                return image;
            }
        }
        if (image != null) {
            image.flush();
        }
        if (!volatileMode) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        }
        try {
            // An allocation failure becomes null, which makes drawShadow return false.
            return gc.createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The blur itself: fills level 0 with the color, draws the buffer region over it, halves it
     * down the level chain and runs the blur passes on the coarsest level.
     */
    private void renderBlur(Image buffer, Rect clip,
                            int levelCount, double radius, ArgbColor color) {
        int left = clip.x();
        int top = clip.y();
        int right = left + clip.width();
        int bottom = top + clip.height();

        // Level 0 starts as the opaque color, so translucent buffer pixels blend over it and
        // earlier contents never show through.
        fillImage(levelImages[0], levelWidths[0], levelHeights[0], color);
        drawScaled(buffer, left, top, right, bottom, levelImages[0], levelWidths[0], levelHeights[0]);
        /* Each level is the previous one at half size. */
        for (int i = 1; i < levelCount; i++) {
            // Src replaces each level, so no pixels from an earlier draw remain.
            copyScaled(levelImages[i - 1], 0, 0, levelWidths[i - 1], levelHeights[i - 1],
                    levelImages[i], levelWidths[i], levelHeights[i]);
        }

        Image source = levelImages[levelCount - 1];
        Image scratch = scratchImage;
        int sourceWidth = levelWidths[levelCount - 1];
        int sourceHeight = levelHeights[levelCount - 1];

        /* The sample offset in coarsest-level pixels, kept between 0.5 and 2.5. */
        double offscale = radius / (Math.scalb(1.0, levelCount) * BLUR_SCALE);
        double offset = Math.clamp(offscale, 0.5, 2.5);
        /* Blur source -> scratch each pass, then swap the two. */
        for (double weight : BLUR_WEIGHTS) {
            blurPass(source, scratch, weight, offset);
            Image tmp = source;
            source = scratch;
            scratch = tmp;
        }

        blurredImage = source;
        blurredWidth = sourceWidth;
        blurredHeight = sourceHeight;
    }

    /**
     * One blur pass: copies source into dest, then blends in four diagonal copies shifted by
     * (weight + 0.5) x offset, with falling alphas so that the five samples are averaged evenly.
     */
    private static void blurPass(Image source, Image dest, double weight, double offset) {
        Graphics2D g = createGraphics(dest);
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Src makes the unshifted copy the whole starting value of dest.
            g.setComposite(AlphaComposite.Src);
            g.drawImage(source, 0, 0, null);
            double disp = (weight + 0.5) * offset;
            int sampleCount = 1;
            for (int dy = -1; dy <= 1; dy += 2) {
                for (int dx = -1; dx <= 1; dx += 2) {
                    sampleCount++;
                    // Alphas 1/2, 1/3, 1/4 and 1/5 keep a running even average: after the second
                    // sample each of the two weighs 1/2, after the fifth each of the five weighs
                    // 1/5.
                    g.setComposite(AlphaComposite.SrcOver.derive(1.0f / sampleCount));
                    g.drawImage(source, AffineTransform.getTranslateInstance(dx * disp, dy * disp), null);
                }
            }
        } finally {
            g.dispose();
        }
    }

    /** Fills the image with the color at full opacity, overwriting its pixels. */
    private static void fillImage(Image image, int width, int height, ArgbColor color) {
        Graphics2D g = createGraphics(image);
        try {
            g.setComposite(AlphaComposite.Src);
            // The alpha byte is forced to 0xff, so the color's own alpha does not apply to this
            // fill.
            int argb = color.toArgb() | 0xff000000;
            g.setColor(new Color(argb, true));
            g.fillRect(0, 0, width, height);
        } finally {
            g.dispose();
        }
    }

    /** Draws the source region (sx, sy)-(sx2, sy2) over dest, scaled bilinearly to targetWidth x targetHeight. */
    private static void drawScaled(Image source, int sx, int sy, int sx2, int sy2,
                                   Image dest, int targetWidth, int targetHeight) {
        Graphics2D g = createGraphics(dest);
        try {
            g.setComposite(AlphaComposite.SrcOver);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, targetWidth, targetHeight, sx, sy, sx2, sy2, null);
        } finally {
            g.dispose();
        }
    }

    /** Like drawScaled, but replaces dest's pixels. */
    private static void copyScaled(Image source, int sx, int sy, int sx2, int sy2,
                                   Image dest, int targetWidth, int targetHeight) {
        Graphics2D g = createGraphics(dest);
        try {
            g.setComposite(AlphaComposite.Src);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, targetWidth, targetHeight, sx, sy, sx2, sy2, null);
        } finally {
            g.dispose();
        }
    }

    /** Fills the frame with the upscaled blur result, tints it with the color and clips it to the rounded rectangle. */
    private void drawFrame(Rect clip, Rect shape, double radius,
                           ArgbColor color, double filterRadius) {
        Graphics2D g = createGraphics(frameImage);
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            /* Src replaces the previous frame. */
            g.setComposite(AlphaComposite.Src);
            g.drawImage(blurredImage, 0, 0, frameWidth, frameHeight,
                    0, 0, blurredWidth, blurredHeight, null);

            // The tint keeps the color's own alpha and blends over the upscaled blur.
            g.setComposite(AlphaComposite.SrcOver);
            int color32 = color.toArgb();
            g.setColor(new Color(color32, true));
            g.fillRect(0, 0, frameWidth, frameHeight);

            /* Keep only what lies inside the white rounded rectangle. */
            BufferedImage corner = renderCorner(clip, shape, radius, filterRadius);
            // DstIn scales each frame pixel by the mask's alpha: inside the white shape it stays,
            // outside it turns transparent, and the anti-aliased edge fades between.
            g.setComposite(AlphaComposite.DstIn);
            // The supersampled mask is scaled down to the frame size here.
            g.drawImage(corner, 0, 0, frameWidth, frameHeight, null);
        } finally {
            g.dispose();
        }
    }

    /**
     * The anti-aliased white rounded rectangle mask at the clip size times filterRadius, with the
     * shape placed relative to the clip's corner. Cached by its parameters.
     */
    private BufferedImage renderCorner(Rect clip, Rect shape,
                                       double radius, double filterRadius) {
        int clipX = clip.x();
        int clipY = clip.y();
        int clipWidth = clip.width();
        int clipHeight = clip.height();
        int dx = shape.x() - clipX;
        int dy = shape.y() - clipY;
        int shapeWidth = shape.width();
        int shapeHeight = shape.height();
        ShadowKey key = new ShadowKey(
                clipWidth,
                clipHeight,
                dx,
                dy,
                shapeWidth,
                shapeHeight,
                radius,
                filterRadius
        );
        // Reused only when every parameter equals the last call's; any change renders a new mask
        // and flushes the old one.
        if (key.equals(cornerKey)) {
            return cornerImage;
        }

        double logicalDeviceWidth = Math.ceil(clipWidth * filterRadius);
        double logicalDeviceHeight = Math.ceil(clipHeight * filterRadius);
        int imageWidth = Math.max(1, (int) logicalDeviceWidth);
        int imageHeight = Math.max(1, (int) logicalDeviceHeight);

        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Drawing in clip pixels under this scale fills the larger image; drawFrame scales it
            // back down.
            g.scale(filterRadius, filterRadius);
            g.setColor(Color.WHITE);
            // RoundRectangle2D takes the arc width and height, that is twice the corner radius.
            double rx = radius * 2.0;
            g.fill(new RoundRectangle2D.Double(dx, dy, shapeWidth, shapeHeight, rx, rx));
        } finally {
            g.dispose();
        }

        if (cornerImage != null) {
            cornerImage.flush();
        }
        cornerImage = image;
        cornerKey = key;
        return image;
    }

    /** Creates a Graphics2D for either a VolatileImage or a BufferedImage. */
    private static Graphics2D createGraphics(Image image) {
        if (image instanceof VolatileImage volatileImage) {
            return volatileImage.createGraphics();
        }
        // Any image that is not volatile is a BufferedImage, since ensureImage only creates those
        // two kinds.
        return ((BufferedImage) image).createGraphics();
    }

    /** Flushes and drops the cached images. */
    void reset() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            if (levelImages[i] != null) {
                levelImages[i].flush();
            }
            levelImages[i] = null;
            levelWidths[i] = 0;
            levelHeights[i] = 0;
        }
        if (scratchImage != null) {
            scratchImage.flush();
        }
        scratchImage = null;
        scratchWidth = 0;
        scratchHeight = 0;
        // blurredImage only aliases scratchImage or a level image, so it is dropped without a
        // flush of its own.
        blurredImage = null;
        if (frameImage != null) {
            frameImage.flush();
        }
        frameImage = null;
        frameWidth = 0;
        frameHeight = 0;
        if (cornerImage != null) {
            cornerImage.flush();
        }
        cornerImage = null;
        cornerKey = null;
    }
}
