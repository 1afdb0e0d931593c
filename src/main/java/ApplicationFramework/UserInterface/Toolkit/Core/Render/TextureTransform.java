package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.Objects;

/**
 * A second raster source region drawn in place of the image, for example the same image at twice
 * the resolution; it is scaled into the image's bounds.
 */
public record TextureTransform(RasterSurface source, Rect sourceRectangle) {
    public TextureTransform {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(sourceRectangle, "sourceRectangle");
    }

    /** Rejects a variant whose region is empty or has another aspect ratio than the image region. */
    public void check(Rect imageRegion) {
        if (!Badge.sameShape(sourceRectangle.width(), sourceRectangle.height(), imageRegion.width(),
                imageRegion.height())) {
            throw new IllegalArgumentException("raster variant must have the image's aspect ratio");
        }
    }
}
