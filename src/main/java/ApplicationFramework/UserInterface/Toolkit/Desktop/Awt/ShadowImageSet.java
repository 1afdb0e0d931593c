package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SemanticPropertyId;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Objects;

/**
 * The drop shadow of a rounded window frame, rendered once at one scale into a square image that
 * the painter cuts into corners and stretched edges. The frame's rectangle runs from
 * {@code border} to {@code size - border} on both axes; its corners have a radius of 15 units.
 */
final class ShadowImageSet {
    private static final double CORNER_RADIUS = 15.0;

    private final List<?> layers;
    private final double scale;
    private final int border;
    private final int cornerSize;
    private final int cornerExtent;
    private final BufferedImage image;
    private final BufferedImage maskImage;

    private ShadowImageSet(List<?> layers, double scale, int border, int cornerSize, int cornerExtent,
            BufferedImage image, BufferedImage maskImage) {
        this.layers = layers;
        this.scale = scale;
        this.border = border;
        this.cornerSize = cornerSize;
        this.cornerExtent = cornerExtent;
        this.image = image;
        this.maskImage = maskImage;
    }

    /**
     * Renders the shadow layers, each a {@link SemanticPropertyId} (blur radius, vertical offset,
     * colour), around a frame with the given border in device pixels.
     */
    static ShadowImageSet create(List<?> layers, double scale, int borderPixels) {
        List<?> checked = List.copyOf(Objects.requireNonNull(layers, "layers"));
        int cornerSize = (int) Math.ceil(CORNER_RADIUS * scale);
        int maxBlur = 0;
        for (Object layer : checked) {
            SemanticPropertyId shadow = (SemanticPropertyId) layer;
            maxBlur = Math.max(maxBlur, (int) Math.ceil(shadow.blurRadius() * scale)
                    + Math.abs((int) Math.round(shadow.offsetY() * scale)));
        }
        // The corner pieces reach past the rounding and the blur, so the stretched middle row and
        // column hold the plain edge profile.
        int cornerExtent = cornerSize + maxBlur;
        int size = 2 * (borderPixels + cornerExtent);
        RoundRectangle2D frame = new RoundRectangle2D.Double(borderPixels, borderPixels,
                2 * cornerExtent, 2 * cornerExtent, 2.0 * cornerSize, 2.0 * cornerSize);

        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setComposite(AlphaComposite.SrcOver);
            for (Object layer : checked) {
                graphics.drawImage(renderLayer((SemanticPropertyId) layer, scale, frame, size), 0, 0, null);
            }
        } finally {
            graphics.dispose();
        }

        BufferedImage mask = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D maskGraphics = mask.createGraphics();
        try {
            maskGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            maskGraphics.setColor(Color.BLACK);
            maskGraphics.fill(frame);
        } finally {
            maskGraphics.dispose();
        }
        return new ShadowImageSet(checked, scale, borderPixels, cornerSize, cornerExtent, image, mask);
    }

    /** One layer: the frame shape moved by the offset, filled with the colour and blurred. */
    private static BufferedImage renderLayer(SemanticPropertyId layer, double scale, RoundRectangle2D frame,
            int size) {
        BufferedImage shape = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D graphics = shape.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setColor(new Color(layer.argb(), true));
            graphics.translate(0, Math.round(layer.offsetY() * scale));
            graphics.fill(frame);
        } finally {
            graphics.dispose();
        }
        int blur = (int) Math.ceil(layer.blurRadius() * scale);
        if (blur <= 0) {
            return shape;
        }
        BlurKernels kernels = BlurredTileCache.createKernel(blur);
        BufferedImage across = kernels.horizontal().filter(shape, null);
        return kernels.vertical().filter(across, null);
    }

    /** Whether this set was made from the same layers, scale and border. */
    boolean matches(List<?> layers, double scale, int borderPixels) {
        return this.scale == scale && this.border == borderPixels && this.layers.equals(layers);
    }

    /** Whether an area of that size can hold two corner pieces along each side. */
    boolean fits(int width, int height) {
        return width >= 2 * cornerExtent && height >= 2 * cornerExtent;
    }

    BufferedImage image() {
        return image;
    }

    /** Opaque inside the rounded frame, clear outside it; trims the frame's corners. */
    BufferedImage maskImage() {
        return maskImage;
    }

    /** The width and height of both images. */
    int size() {
        return image.getWidth();
    }

    /** How far a corner piece reaches along an edge past the border. */
    int cornerExtent() {
        return cornerExtent;
    }

    /** The side of the square that holds one rounded corner. */
    int cornerSize() {
        return cornerSize;
    }
}
