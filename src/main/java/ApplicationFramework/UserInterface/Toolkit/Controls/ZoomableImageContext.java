package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Projection exposed to zoomable-image overlays.
 */
public final class ZoomableImageContext extends ControlSkinView {
    private final ZoomableImageView owner;

    ZoomableImageContext(ZoomableImageView owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * The displayed image source.
     */
    public ImageSource getContent() {
        // Delegates to the owner's accessors, which call assertHostAccess first.
        return owner.getImage();
    }

    /**
     * The bounds of the displayed image.
     */
    public Rect getBounds() {
        return owner.getImageBounds();
    }
}
