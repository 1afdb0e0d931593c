package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * Mutable configuration for a popup surface.
 */
public final class PopupSurfaceBuilder {
    final SemanticId semanticId;
    final FormattedText key;
    final BaseControl content;
    /**
     * Defaults to Alignment.DEFAULT unless withStyle is called.
     */
    Alignment style = Alignment.DEFAULT;
    /**
     * Stays null unless withSurface is called.
     */
    ControlSkinInstance<ButtonMeasureDelegate> surfaceFactory;
    /**
     * Optional. When null, no anchor width constrains the popup.
     */
    BaseControl anchorContent;
    /**
     * Has no public setter; only createDismissible in this package sets it.
     */
    boolean dismissible;
    /**
     * The builder is one-shot. After build, any with* or build call throws IllegalStateException.
     */
    private boolean open=true;

    /**
     * Create a builder for a PopupSurface with the specified semantic ID, label, and content.
     *
     * @param semanticId the ID of the popup; must not be null
     * @param key the label of the popup
     * @param content the content of the popup; must not be null
     * @throws NullPointerException if {@code semanticId} or {@code content} is {@code null}
     */
    PopupSurfaceBuilder(SemanticId semanticId, FormattedText key, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The label is not null-checked, unlike the id and the content.
        this.key = key;
        this.content = Objects.requireNonNull(content, "content");
    }

    /** Change the popup's text alignment to the specified value. */
    public PopupSurfaceBuilder withStyle(Alignment value) {
        checkOpen();
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the skin factory of the popup surface.
     *
     * @param value the factory to use
     * @return this builder
     * @throws IllegalStateException if the builder is closed
     */
    public PopupSurfaceBuilder withSurface(ControlSkinInstance<ButtonMeasureDelegate> value) {
        checkOpen();
        surfaceFactory = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the anchor control, whose width is the popup's minimum width.
     *
     * @param value the value to use as anchor for this popup
     * @return this builder
     * @throws IllegalStateException if the builder is closed
     */
    public PopupSurfaceBuilder withAnchor(BaseControl value) {
        checkOpen();
        anchorContent = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Builds a popup and closes this builder.
     *
     * @return the popup that was created
     * @throws IllegalStateException if the builder is closed
     */
    public PopupSurface build() {
        checkOpen();
        // Closed before construction, so the builder stays closed even if the constructor throws.
        open=false;
        return new PopupSurface(this);
    }
    private void checkOpen() {
        if (!open)
            throw new IllegalStateException("popup-surface builder is closed");
    }
}
