package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Fluent one-shot builder for vertical-slider construction. */
public final class SliderBuilder {
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId;
    final String semanticName;
    final Range range;
    /**
     * Boxed so that null means "not set yet"; build rejects any of the three while it is still
     * null.
     */
    private Long initialValue;
    private Long smallChange;
    private Long largeChange;
    SliderEventHandler handler = VerticalSlider.defaultValueHandler;
    Alignment initialState = Alignment.DEFAULT;
    /**
     * Stays null unless setSkin is called.
     */
    ControlSkinInstance<SliderView> skin;
    /**
     * Cleared by the first build call; from then on every setter and build throw
     * IllegalStateException.
     */
    private boolean open = true;

    SliderBuilder(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            String semanticName,
            Range range) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Rejects whitespace-only names such as "  " as well as null and "".
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.range = Objects.requireNonNull(range, "range");
    }

    /**
     * Sets the required initial value.
     *
     * @param value initial value
     * @return this builder
     */
    public SliderBuilder setInitialValue(long value) {
        checkOpen();
        initialValue = value;
        return this;
    }

    /**
     * Sets the required small change.
     *
     * @param value small step
     * @return this builder
     */
    public SliderBuilder setSmallChange(long value) {
        checkOpen();
        smallChange = value;
        return this;
    }

    /**
     * Sets the required large change.
     *
     * @param value large step
     * @return this builder
     */
    public SliderBuilder setLargeChange(long value) {
        checkOpen();
        largeChange = value;
        return this;
    }

    /**
     * Defaults to a handler that ignores every event.
     *
     * @param handler handler
     * @return this builder
     */
    public SliderBuilder setHandler(SliderEventHandler handler) {
        checkOpen();
        this.handler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /**
     * Defaults to {@link Alignment#DEFAULT}.
     *
     * @param configuredInitialState initial state
     * @return this builder
     */
    public SliderBuilder setInitialState(Alignment configuredInitialState) {
        checkOpen();
        initialState = Objects.requireNonNull(configuredInitialState, "configuredInitialState");
        return this;
    }

    /**
     * Selects an optional skin instance for this slider.
     *
     * @param configuredSkin skin instance to use
     * @return this builder
     */
    public SliderBuilder setSkin(ControlSkinInstance<SliderView> configuredSkin) {
        checkOpen();
        skin = Objects.requireNonNull(configuredSkin, "configuredSkin");
        return this;
    }

    /**
     * Builds the configured slider and closes this builder.
     *
     * @return configured slider
     * @throws IllegalStateException when already built or when initial value or steps are absent
     */
    public VerticalSlider build() {
        checkOpen();
        // The builder closes before the required values are checked. A build that throws for a
        // missing value still uses up the builder, and a retry reports "closed".
        open = false;
        if (initialValue == null) {
            throw new IllegalStateException("a vertical slider requires an initial value");
        }
        if (smallChange == null) {
            throw new IllegalStateException("a vertical slider requires a small change");
        }
        if (largeChange == null) {
            throw new IllegalStateException("a vertical slider requires a large change");
        }
        // All three values are non-null here, so unboxing cannot throw.
        return new VerticalSlider(this, initialValue, smallChange, largeChange);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("vertical-slider builder is closed");
        }
    }
}
