/*
 * Collects the required semantic identity, name and image source up front and lets optional
 * setters override the defaults. It then hands itself to the ZoomableImageView constructor, which
 * reads its package-private fields. The builder is single-use: build closes it, and any later
 * setter or build call throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * One-shot zoomable-image-view builder; semantic identity and source are required.
 */
public final class ZoomableImageViewBuilder {
    final SemanticId semanticId;
    final String semanticName;
    final ImageSource content;
    /**
     * Defaults are fit mode, the shared no-op handler and default alignment. The overlay stays
     * null unless withOverlay is called.
     */
    ImageZoom zoom = ImageZoom.FIT;
    InputHandler zoomHandler = ZoomableImageView.NO_OP_HANDLER;
    Alignment layout = Alignment.DEFAULT;
    ControlSkinInstance<ZoomableImageContext> overlay;
    private boolean open = true;

    ZoomableImageViewBuilder(SemanticId semanticId, String semanticName, ImageSource content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Null, empty and whitespace-only names are rejected, whereas the other arguments only
        // need to be non-null.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * Sets the initial zoom mode.
     */
    public ZoomableImageViewBuilder withZoom(ImageZoom value) {
        checkOpen();
        zoom = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the zoom callback; the handler must not be null.
     */
    public ZoomableImageViewBuilder withZoomHandler(InputHandler value) {
        checkOpen();
        zoomHandler = Objects.requireNonNull(value, "handler");
        return this;
    }

    /**
     * Sets layout metadata.
     */
    public ZoomableImageViewBuilder withLayout(Alignment value) {
        checkOpen();
        layout = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the overlay instance.
     */
    public ZoomableImageViewBuilder withOverlay(ControlSkinInstance<ZoomableImageContext> value) {
        checkOpen();
        overlay = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Builds the control and closes the builder.
     */
    public ZoomableImageView build() {
        checkOpen();
        // The builder is closed before the view is constructed, so it stays closed even if
        // construction throws.
        open = false;
        return new ZoomableImageView(this);
    }

    /**
     * Guards each setter and build.
     */
    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("zoomable-image-view builder is closed");
        }
    }
}
