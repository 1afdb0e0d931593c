package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/// Builder for [RangeSlider].
///
/// @see RangeSlider
public final class RangeSliderBuilder {
    final SemanticId semantics;
    final String name;
    /** The range both thumbs move in. */
    final Range core;
    /** The lower thumb's value; starts at the range minimum. */
    long group;
    /** The upper thumb's value; starts at the range maximum. */
    long upperValue;
    long smallIncrement = 1L;
    long largeIncrement = 10L;
    PositionListener valueHandler = RangeSlider.NO_OP_HANDLER;
    /** Accessible labels of the thumbs; null uses the slider's name. */
    String lowerLabel;
    String upperLabel;
    Alignment parent = Alignment.DEFAULT;
    /** The skin; none is set through this builder. */
    ControlSkinInstance<ScrollBarAccessor> options;
    /** A builder yields at most one slider; every setter fails once it is closed. */
    private boolean open = true;

    RangeSliderBuilder(SemanticId semanticId, String semanticName, Range range) {
        this.semantics = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.name = semanticName;
        this.core = Objects.requireNonNull(range, "range");
        this.group = range.minimum();
        this.upperValue = range.maximum();
    }

    ///
    /// @param lower value of the lower thumb
    /// @param upper value of the upper thumb
    /// @return this builder
    public RangeSliderBuilder setValues(long lower, long upper) {
        checkOpen();
        this.group = lower;
        this.upperValue = upper;
        return this;
    }

    ///
    /// @param step adjustment used by directional input
    /// @return this builder
    public RangeSliderBuilder setStep(long step) {
        checkOpen();
        this.smallIncrement = step;
        return this;
    }

    ///
    /// @param largeStep adjustment used by page input
    /// @return this builder
    public RangeSliderBuilder setLargeStep(long largeStep) {
        checkOpen();
        this.largeIncrement = largeStep;
        return this;
    }

    ///
    /// @param initialState initial state of the slider
    /// @return this builder
    public RangeSliderBuilder setInitialState(Alignment initialState) {
        checkOpen();
        this.parent = Objects.requireNonNull(initialState, "initialState");
        return this;
    }

    ///
    /// @return a range slider with the configured state
    public RangeSlider build() {
        checkOpen();
        open = false;
        return new RangeSlider(this);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("range slider builder has already built a control");
        }
    }
}
