package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextureTransform;

import java.util.Objects;

/**
 * An image: a region of a raster surface, with an optional second region drawn in its place in
 * some states. Callers name the surface and the region in several ways; each accessor below
 * returns one of the two.
 */
public final class ImageSource {
    private final RasterSurface surface;
    private final Rect bounds;
    /** The variant region, or {@code null} for none. */
    private final TextureTransform transform;

    public ImageSource(RasterSurface surface, Rect bounds) {
        this(surface, bounds, null);
    }

    public ImageSource(RasterSurface surface, Rect bounds, TextureTransform transform) {
        this.surface = Objects.requireNonNull(surface, "surface");
        this.bounds = Objects.requireNonNull(bounds, "bounds");
        this.transform = transform;
    }

    /** The raster surface the image is drawn from. */
    public RasterSurface getSurface() {
        return surface;
    }

    public RasterSurface raster() {
        return surface;
    }

    public RasterSurface texture() {
        return surface;
    }

    public RasterSurface getTexture() {
        return surface;
    }

    public RasterSurface getImage() {
        return surface;
    }

    /** The surface, compared by identity to tell whether two images share a source. */
    public RasterSurface sourceId() {
        return surface;
    }

    /** The image's region of its surface, which also gives its natural size. */
    public Rect getBounds() {
        return bounds;
    }

    public Rect bounds() {
        return bounds;
    }

    public Rect intrinsicBounds() {
        return bounds;
    }

    public Rect getRect() {
        return bounds;
    }

    public Rect sourceBounds() {
        return bounds;
    }

    public Rect sourceRect() {
        return bounds;
    }

    public Rect getRegion() {
        return bounds;
    }

    /** The image's natural size, the size of its region. */
    public Size getSize() {
        return new Size(bounds.width(), bounds.height());
    }

    /** The variant region drawn in place of the image in some states, or {@code null}. */
    public TextureTransform getTransform() {
        return transform;
    }

    /** Whether {@code other} draws the same region of the same surface with the same variant. */
    public boolean sameAs(ImageSource other) {
        return surface == other.surface && bounds.equals(other.bounds)
                && Objects.equals(transform, other.transform);
    }

    public boolean matches(ImageSource other) {
        return sameAs(other);
    }

    public boolean isSame(ImageSource other) {
        return sameAs(other);
    }

    public boolean isSameImage(ImageSource other) {
        return sameAs(other);
    }
}
