/*
 * Gathers the arguments for an ImageView: the id, name and content are required and checked in the
 * constructor, while insets, skin binding, tooltip description and the draggable flag are
 * optional. The ImageView constructor reads the package-private fields directly. Build closes the
 * builder, constructs the view, and only then applies any description to it as a tooltip.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Single-use builder for a standalone image view. */
public final class ImageViewBuilder {

    final SemanticId semanticId;
    final String name;
    final ImageSource content;
    Alignment insets = Alignment.DEFAULT;
    ControlSkinInstance<ImageViewSource> binding;
    /**
     * Null means no description was set, and build then leaves the view's tooltip untouched.
     */
    private Choice description;
    boolean draggable;
    private boolean open = true;

    ImageViewBuilder(
            SemanticId semanticId,
            String semanticName,
            ImageSource initialContent) {
        this.semanticId = Objects.requireNonNull(
                semanticId,
                "semanticId");
        // A null, empty or whitespace-only name is rejected with IllegalArgumentException, not
        // NullPointerException.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException(
                    "semanticName must not be blank");
        }
        this.name = semanticName;
        this.content = Objects.requireNonNull(
                initialContent,
                "initialContent");
    }

    public ImageViewBuilder setInsets(Alignment value) {
        ensureOpen();
        this.insets = Objects.requireNonNull(value, "value");
        return this;
    }

    public ImageViewBuilder setBinding(
            ControlSkinInstance<ImageViewSource> value) {
        ensureOpen();
        this.binding = Objects.requireNonNull(value, "value");
        return this;
    }

    public ImageViewBuilder setDescription(Choice value) {
        ensureOpen();
        this.description = Objects.requireNonNull(value, "value");
        return this;
    }

    public ImageViewBuilder setDescription(CharSequence value) {
        ensureOpen();
        // The text form wraps its value with Choice.of. A later call of either overload replaces
        // the earlier description.
        this.description = Choice.of(value);
        return this;
    }

    public ImageViewBuilder setDraggable() {
        ensureOpen();
        this.draggable = true;
        return this;
    }

    public ImageView build() {
        ensureOpen();
        // The builder is closed before construction, so it stays closed even if the ImageView
        // constructor throws.
        this.open = false;
        ImageView view = new ImageView(this);
        if (description != null) {
            view.setTooltip(description);
        }
        return view;
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("image-view builder is closed");
        }
    }
}
