package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/// Builder for [HorizontalSlider].
///
/// @see HorizontalSlider
public final class HorizontalSliderBuilder {
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId;
    final String semanticName;
    final Range range;
    /**
     * Boxed so null means unset; `build` requires all three and supplies no defaults.
     */
    private Long initialValue;
    private Long smallChange;
    private Long largeChange;
    SliderValueHandler handler = HorizontalSlider.NO_OP_HANDLER;
    Alignment initialState = Alignment.DEFAULT;
    /**
     * Stays null unless `setSkin` is called.
     */
    ControlSkinInstance<HorizontalSliderGeometry> skin;
    /**
     * A builder yields at most one slider; every setter fails once it is closed.
     */
    private boolean open = true;

    HorizontalSliderBuilder(
            final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            final String semanticName,
            final Range range) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.range = Objects.requireNonNull(range, "range");
    }

    ///
    /// @param initialValue starting value of the slider
    /// @return this builder
    public HorizontalSliderBuilder setInitialValue(final long initialValue) {
        checkOpen();
        this.initialValue = initialValue;
        return this;
    }

    ///
    /// @param smallChange small adjustment used by directional input
    /// @return this builder
    public HorizontalSliderBuilder setSmallChange(final long smallChange) {
        checkOpen();
        this.smallChange = smallChange;
        return this;
    }

    ///
    /// @param largeChange large adjustment used by page input
    /// @return this builder
    public HorizontalSliderBuilder setLargeChange(final long largeChange) {
        checkOpen();
        this.largeChange = largeChange;
        return this;
    }

    ///
    /// @param handler supplies value-change notifications for the slider
    /// @return this builder
    /// @throws NullPointerException if the handler is null
    public HorizontalSliderBuilder setHandler(final SliderValueHandler handler) {
        checkOpen();
        this.handler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    ///
    /// @param initialState initial state of the slider
    /// @return this builder
    public HorizontalSliderBuilder setInitialState(final Alignment initialState) {
        checkOpen();
        this.initialState = Objects.requireNonNull(initialState, "configuredInitialState");
        return this;
    }

    ///
    /// @param skin skin used by the slider
    /// @return this builder
    public HorizontalSliderBuilder setSkin(final ControlSkinInstance<HorizontalSliderGeometry> skin) {
        checkOpen();
        this.skin = Objects.requireNonNull(skin, "configuredSkin");
        return this;
    }

    ///
    /// @return a horizontal slider with the configured state
    /// @throws IllegalStateException if the builder is closed or required state is missing
    public HorizontalSlider build() {
        checkOpen();
        // Closed before the required values are checked, so a build that throws for a missing
        // value still leaves the builder unusable.
        open = false;
        final long value = getInitialValue();
        final long small = getSmallChange();
        final long large = getLargeChange();
        // Range, value and increment checks happen in the slider constructor and throw
        // `IllegalArgumentException` from here.
        return new HorizontalSlider(this, value, small, large);
    }

    private long getInitialValue() {
        if (initialValue == null) {
            throw new IllegalStateException("a horizontal slider requires an initial value");
        }
        return initialValue;
    }

    private long getSmallChange() {
        if (smallChange == null) {
            throw new IllegalStateException("a horizontal slider requires a small change");
        }
        return smallChange;
    }

    private long getLargeChange() {
        if (largeChange == null) {
            throw new IllegalStateException("a horizontal slider requires a large change");
        }
        return largeChange;
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("horizontal-slider builder is closed");
        }
    }
}
