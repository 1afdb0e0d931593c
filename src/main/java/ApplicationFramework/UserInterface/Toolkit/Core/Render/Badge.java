package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.Objects;

/**
 * Draws a raster region of the frame arena into the destination at the given scale, with an
 * optional variant region of the same size (for example the inverted image).
 */
public record Badge(Glyph source, Rect destination, float scale, Glyph variant) implements RenderCommand {
    public Badge {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(destination, "destination");
        checkScale(scale);
        checkVariant(source, variant);
    }

    public Badge(Glyph source, Rect destination) {
        this(source, destination, 1.0F, null);
    }

    public Badge(Glyph source, Rect destination, float scale) {
        this(source, destination, scale, null);
    }

    public Glyph image() {
        return source;
    }

    /** Rejects a scale that is not finite and positive. */
    public static void checkScale(float scale) {
        if (!(scale > 0.0F) || Float.isInfinite(scale)) {
            throw new IllegalArgumentException("scale must be finite and positive");
        }
    }

    /** Rejects a variant that is empty or has another aspect ratio than the image (another resolution is fine). */
    public static void checkVariant(Glyph image, Glyph variant) {
        if (variant != null && !sameShape(variant.width(), variant.height(), image.width(), image.height())) {
            throw new IllegalArgumentException("raster variant must have the image's aspect ratio");
        }
    }

    /** Whether a non-empty width x height has the aspect ratio of imageWidth x imageHeight. */
    static boolean sameShape(int width, int height, int imageWidth, int imageHeight) {
        return width > 0 && height > 0 && (long) width * imageHeight == (long) height * imageWidth;
    }
}
