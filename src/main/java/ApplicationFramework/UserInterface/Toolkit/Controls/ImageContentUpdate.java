package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;
import java.util.Objects;

/**
 * A write replacing an image view's content. It invalidates paint, and
 * layout as well when the image size changes.
 */
final class ImageContentUpdate extends ControlAction {

    private final ImageSource newContent;
    final ImageView imageView;

    ImageContentUpdate(ImageView imageView, ImageSource newContent) {
        this.imageView = Objects.requireNonNull(imageView);
        // Both ImageView callers reject a null content before constructing this.
        this.newContent = newContent;
    }

    @Override
    public Outcome computeResult() {
        RasterSurface oldPixels =
                imageView.content.raster();
        RasterSurface newPixels =
                newContent.raster();
        Rect oldBounds = imageView.content.bounds();
        Rect newBounds = newContent.bounds();
        // The raster is compared by identity, so a new surface with the same bounds still
        // repaints.
        if (oldPixels == newPixels && oldBounds.equals(newBounds)) {
            return Outcome.NONE; // same content: nothing to invalidate
        }
        // A size change needs a new layout as well as a repaint.
        boolean boundsChanged =
                oldBounds.width() != newBounds.width()
                        || oldBounds.height() != newBounds.height();
        imageView.content = newContent;
        return boundsChanged
                ? Outcome.of(
                        InvalidationKind.LAYOUT,
                        InvalidationKind.PAINT)
                : Outcome.of(
                        InvalidationKind.PAINT);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
