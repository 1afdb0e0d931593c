/*
 * Describes an integer stepper bounded by a minimum and maximum, with an initial value and a
 * per-press step. validate checks that the range is non-empty, that the step fits within it and
 * that the name is not blank. buildStepper then forms an IntegerRange, clamps the initial value
 * into it, and passes range, value, step and alignment to the stepper's builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepperBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** The design of the integer stepper: a bounded integer value editor. */
public final class IntegerStepper extends ControlDesign {

    /** Smallest allowed value. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper, Long> minimum =
            Property.create("minimum", ValueType.INTEGER, 0L, "Behaviour", "Minimum",
                    "Smallest allowed value.");

    /** Largest allowed value. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper, Long> maximum =
            Property.create("maximum", ValueType.INTEGER, 100L, "Behaviour", "Maximum",
                    "Largest allowed value.");

    /** Initial value, clamped to the declared range. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper, Long> value =
            Property.create("value", ValueType.INTEGER, 0L, "Behaviour", "Value",
                    "Initial value, clamped to the range.");

    /** Change per arrow press. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper, Long> step =
            Property.create("step", ValueType.LARGE_INTEGER, 1L, "Behaviour", "Step",
                    "Change per arrow press.");

    /** Singleton design. */
    public static final IntegerStepper instance = new IntegerStepper();

    /**
     * Both child counts are 0, and buildStepper ignores its children.
     */
    private IntegerStepper() {
        super("integer-stepper", ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper.class, 0, 0,
                ControlDesign.withCommonProperties(minimum, maximum, value, step));
    }

    /** Validates the range, the step and the accessible name. */
    @Override protected void validate(BuildContext context) {
        final long declaredMinimum = (Long) context.get(minimum);
        final long declaredMaximum = (Long) context.get(maximum);
        // Strict, so minimum 3 and maximum 3 is rejected; the span below is then at least 1 unless
        // the subtraction overflows.
        context.check(declaredMinimum < declaredMaximum, "maximum", "maximum must exceed minimum");
        final long declaredStep = (Long) context.get(step);
        final long span = declaredMaximum - declaredMinimum;
        // Unsigned comparison, so a span that overflows a signed long still compares correctly.
        context.check(Long.compareUnsigned(declaredStep, span) <= 0, "step",
                "step must not exceed the integer range");
        context.check(!context.name().isBlank(), "name", "integer-stepper requires an accessible name");
    }

    /** Builds the stepper control. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper buildStepper(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final Long minimumValue = context.get(IntegerStepper.minimum);
        final Long maximumValue = context.get(IntegerStepper.maximum);
        final IntegerRange range = new IntegerRange(minimumValue, maximumValue);
        // The initial value goes through the range's clamp, so the stepper starts inside its
        // bounds even when the authored value lies outside.
        final long initialValue = range.clamp(context.get(IntegerStepper.value));
        final Long declaredStep = context.get(IntegerStepper.step);

        final IntegerStepperBuilder builder =
                ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper.builder(id, name, range);
        builder.setInitialValue(initialValue);
        // The step is passed on unchanged; validate is what keeps it within the span.
        builder.setStep(declaredStep);
        builder.setInitialState(alignment);
        return builder.build();
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildStepper(context, children);
    }
}
