package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalStepperBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.math.BigDecimal;
import java.util.List;

/**
 * The {@code decimal-stepper} brick: a fixed-point number field with decimal places, a
 * range, an initial value and a step; it takes no children.
 */
public final class DecimalStepperDesign extends ControlDesign<DecimalStepper>
{
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100L);
    /**
     * Places range from 0 to 18, inside int range, so Math.toIntExact at build does not throw for
     * a value in range.
     */
    private static final ValueType<Long> PLACES_RANGE = RangeType.longs(0L, 18L);

    public static final Property<DecimalStepper, Long> PLACES = Property.create("places", PLACES_RANGE,
        2L, "Behaviour", "Decimal places", "Decimals every value is written with.");
    public static final Property<DecimalStepper, BigDecimal> MINIMUM = Property.create("minimum", RangeType.DECIMAL,
        BigDecimal.ZERO, "Behaviour", "Minimum", "Smallest allowed value.");
    public static final Property<DecimalStepper, BigDecimal> MAXIMUM = Property.create("maximum", RangeType.DECIMAL,
        HUNDRED, "Behaviour", "Maximum", "Largest allowed value.");
    /**
     * The initial value is not checked in validate; at build it goes through the range's
     * clamp.
     */
    public static final Property<DecimalStepper, BigDecimal> VALUE = Property.create("value", RangeType.DECIMAL,
        BigDecimal.ZERO, "Behaviour", "Value", "Initial value, rounded and clamped to the range.");
    public static final Property<DecimalStepper, BigDecimal> STEP = Property.create("step", RangeType.DECIMAL,
        BigDecimal.ONE, "Behaviour", "Step", "Change per arrow press.");

    public static final DecimalStepperDesign INSTANCE = new DecimalStepperDesign();

    private DecimalStepperDesign()
    {
        super("decimal-stepper", DecimalStepper.class, 0, 0, Design.<DecimalStepper>withCommonProperties(
                PLACES, MINIMUM, MAXIMUM, VALUE, STEP));
    }

    /**
     * Checks that the bounds and the step fit the decimal places, that the maximum exceeds
     * the minimum, that the step is positive and no larger than the range, and that the
     * stepper has an accessible name.
     *
     * @param context the build context
     */
    @Override
    protected void validate(final BuildContext<DecimalStepper> context)
    {
        final Long places = context.valueOf(PLACES);
        final BigDecimal minimum = context.valueOf(MINIMUM);
        final BigDecimal maximum = context.valueOf(MAXIMUM);
        final BigDecimal step = context.valueOf(STEP);
        // For example, with 2 places, 1.50 and 100 pass, but 0.125 fails.
        context.require(hasAtMostDecimals(minimum, places), "minimum", "minimum has more decimals than the decimal places");
        context.require(hasAtMostDecimals(maximum, places), "maximum", "maximum has more decimals than the decimal places");
        context.require(hasAtMostDecimals(step, places), "step", "step has more decimals than the decimal places");
        // Strictly less: equal bounds are refused.
        context.require(minimum.compareTo(maximum) < 0, "maximum", "maximum must exceed minimum");
        context.require(step.signum() > 0, "step", "step must be positive");
        // For example, with range 0 to 100, a step of 100 passes and 100.01 fails.
        context.require(step.compareTo(maximum.subtract(minimum)) <= 0, "step", "step must not exceed the decimal range");
        context.require(!context.name().isBlank(), "name", "decimal-stepper requires an accessible name");
    }

    protected DecimalStepper createDecimalStepper(
            final BuildContext<DecimalStepper> context,
            final List<?> children)
    {
        final SemanticId identity = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();

        final Long places = context.valueOf(PLACES);
        final BigDecimal minimum = context.valueOf(MINIMUM);
        final BigDecimal maximum = context.valueOf(MAXIMUM);
        // Places are taken as the scale of the range that carries the bounds.
        final int scale = Math.toIntExact(places);
        final DecimalRange range = new DecimalRange(scale, minimum, maximum);
        final BigDecimal configuredValue = range.clamp(context.valueOf(VALUE));
        // The step is passed unchanged; only validate constrains it.
        final BigDecimal configuredStep = context.valueOf(STEP);

        final DecimalStepperBuilder builder = DecimalStepper.builder(identity, name, range);
        builder.setConfiguredValue(configuredValue);
        builder.setConfiguredStep(configuredStep);
        builder.setInitialState(alignment);
        return builder.build();
    }

    static private boolean hasAtMostDecimals(final BigDecimal value, final long places)
    {
        // Trailing zeros do not count: 1.50 strips to scale 1, and 100 strips to 1E+2 with scale
        // -2, so whole numbers always fit.
        return value.stripTrailingZeros().scale() <= places;
    }

    /**
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    @Override
    protected DecimalStepper build(final BuildContext<DecimalStepper> context,
                                   final List<?> children)
    {
        return createDecimalStepper(context, children);
    }
}
