package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.Objects;

/** A second raster source region drawn in place of the image in some states, for example inverted. */
public record TextureTransform(RasterSurface source, Rect sourceRectangle) {
    public TextureTransform {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(sourceRectangle, "sourceRectangle");
    }

    /** Rejects a variant whose region differs in size from the image region. */
    public void check(Rect imageRegion) {
        if (sourceRectangle.width() != imageRegion.width() || sourceRectangle.height() != imageRegion.height()) {
            throw new IllegalArgumentException("raster variant must match the image size");
        }
    }
}
