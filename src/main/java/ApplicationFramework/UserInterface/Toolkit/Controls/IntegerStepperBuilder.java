package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/** Mutable builder collaborator for {@link IntegerStepper}. */
public final class IntegerStepperBuilder {
    /** Public stable identity of the stepper. */
    final SemanticId semanticId;
    /** Human-readable stepper name. */
    final String semanticName;
    /** Minimum and maximum stepper value. */
    final IntegerRange range;
    /** Initial stepper value. */
    private Long initialValue;
    /** Step amount. */
    private Long step;
    /** Value handler notified on stepper value changes. */
    StepperHandler handler = IntegerStepper.DEFAULT_HANDLER;
    /** Initial state. */
    Alignment initialState = Alignment.DEFAULT;
    /** Optional explicit visual skin. */
    ControlSkinInstance<IntegerStepperView> skin;
    /** Number formatting for the displayed value. */
    NumberFormatting formatting = NumberFormatting.PLAIN;
    /** Whether this builder still accepts mutation. */
    private boolean open = true;

    /**
     * Package-private. The identity, name and range are fixed here for good. A null or blank
     * (empty or whitespace-only) name fails at once, not at build time.
     */
    IntegerStepperBuilder(SemanticId semanticId, String semanticName, IntegerRange range) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.range = Objects.requireNonNull(range, "range");
    }

    /** Sets the initial value. */
    public IntegerStepperBuilder setInitialValue(long value) {
        ensureOpen();
        initialValue =value;
        return this;
    }

    /** Sets the integer step. */
    public IntegerStepperBuilder setStep(long value) {
        ensureOpen();
        step =value;
        return this;
    }

    /** Sets the value handler. */
    public IntegerStepperBuilder setHandler(StepperHandler handler) {
        ensureOpen();
        this.handler =Objects.requireNonNull(handler, "handler");
        return this;
    }

    /** Sets the initial state. */
    public IntegerStepperBuilder setInitialState(Alignment initialState) {
        ensureOpen();
        this.initialState =Objects.requireNonNull(initialState, "configuredInitialState");
        return this;
    }

    /** Sets the number formatting. */
    public IntegerStepperBuilder setFormatting(NumberFormatting formatting) {
        ensureOpen();
        this.formatting =Objects.requireNonNull(formatting, "configuredFormatting");
        return this;
    }

    /** Sets the explicit skin. */
    public IntegerStepperBuilder setSkin(ControlSkinInstance<IntegerStepperView> skin) {
        ensureOpen();
        this.skin =Objects.requireNonNull(skin, "configuredSkin");
        return this;
    }

    /** Builds a detached integer stepper. */
    public IntegerStepper build() {
        ensureOpen();
        // The builder is closed before the required values are checked. A missing initial value or
        // step therefore still leaves it closed, and any later call reports "closed".
        open = false;
        // When both values are missing, the initial-value message is reported.
        long resolvedInitialValue =requireInitialValue();
        long resolvedStep =requireStep();
        return new IntegerStepper(this, resolvedInitialValue, resolvedStep);
    }

    /**
     * Null means the setter never ran. Unlike handler, state and formatting, there is no default.
     */
    private long requireInitialValue() {
        if (initialValue == null) {
            throw new IllegalStateException("an integer stepper requires an initial value");
        }
        return initialValue;
    }

    private long requireStep() {
        if (step == null) {
            throw new IllegalStateException("an integer stepper requires a step");
        }
        return step;
    }

    /**
     * Every setter and build pass through here, so after build this builder rejects all further
     * use.
     */
    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("integer-stepper builder is closed");
        }
    }
}
