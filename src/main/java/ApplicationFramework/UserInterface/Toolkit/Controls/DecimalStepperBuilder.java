/*
 * Gathers the arguments for a DecimalStepper: the semantic id, the accessible name and the range
 * are required at creation, the initial value and the step must be set before build, and the
 * handler, alignment and formatting have defaults while the skin may stay null. Each setter
 * rejects null and returns the builder for chaining. The builder is single-use: build closes it
 * first, so any later setter or build call throws, and the stepper constructor then reads its
 * package-private fields directly.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.math.BigDecimal;
import java.util.Objects;

/// Builder for immutable [DecimalStepper](DecimalStepper) instances.
public final class DecimalStepperBuilder {
    /// Stable semantic identifier.
    final SemanticId semanticId;
    /// Accessible name.
    final String semanticName;
    /// Numeric range.
    final DecimalRange range;
    /// Initial value.
    private BigDecimal configuredValue;
    /// Fixed step.
    private BigDecimal configuredStep;
    /// Change listener.
    ValueChangeHandler handler = DecimalStepper.NO_OP_HANDLER;
    /// Initial content alignment.
    Alignment initialState = Alignment.DEFAULT;
    /// Optional resolved skin.
    ControlSkinInstance<DecimalStepperAccess> skin;
    /// Number formatting.
    NumberFormatting formatting = NumberFormatting.PLAIN;
    /**
     * Cleared by build, after which every setter and build throw IllegalStateException.
     */
    private boolean open = true;

    DecimalStepperBuilder(final SemanticId semanticId, final String semanticName, final DecimalRange range) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The accessible name is checked for null or blank text here, so no stepper can be built
        // without a usable label.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.range = Objects.requireNonNull(range, "range");
    }

    /// Sets the exact initial value.
    public DecimalStepperBuilder setConfiguredValue(final BigDecimal value) {
        ensureOpen();
        configuredValue = Objects.requireNonNull(value, "configuredValue");
        return this;
    }

    /// Sets the exact fixed step.
    public DecimalStepperBuilder setConfiguredStep(final BigDecimal step) {
        ensureOpen();
        configuredStep = Objects.requireNonNull(step, "configuredStep");
        return this;
    }

    /// Sets the change listener.
    public DecimalStepperBuilder setHandler(final ValueChangeHandler handler) {
        ensureOpen();
        this.handler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /// Sets the initial content alignment.
    public DecimalStepperBuilder setInitialState(final Alignment initialState) {
        ensureOpen();
        this.initialState = Objects.requireNonNull(initialState, "configuredInitialState");
        return this;
    }

    /// Sets number formatting.
    public DecimalStepperBuilder setFormatting(final NumberFormatting formatting) {
        ensureOpen();
        this.formatting = Objects.requireNonNull(formatting, "configuredFormatting");
        return this;
    }

    /// Sets an already resolved skin.
    public DecimalStepperBuilder setSkin(final ControlSkinInstance<DecimalStepperAccess> skin) {
        ensureOpen();
        this.skin = Objects.requireNonNull(skin, "configuredSkin");
        return this;
    }

    /// Constructs the decimal stepper and closes this builder.
    public DecimalStepper build() {
        ensureOpen();
        // The builder is closed before the presence checks, so a build that fails for a missing
        // value or step cannot be retried on the same builder.
        open = false;
        if (configuredValue == null) {
            throw new IllegalStateException("a decimal stepper requires an initial value");
        }
        if (configuredStep == null) {
            throw new IllegalStateException("a decimal stepper requires a step");
        }
        // Range, initial value and step are checked against each other only in the stepper
        // constructor, so a value outside the range throws there.
        return new DecimalStepper(this, configuredValue, configuredStep);
    }

    /**
     * Guards every setter and build so a closed builder cannot change a stepper that is already
     * built.
     */
    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("decimal-stepper builder is closed");
        }
    }
}
