/*
 * Describes the range-slider control: a minimum and maximum that bound the track, and the starting
 * positions of a lower and an upper thumb. validate checks the name, that minimum is strictly
 * below maximum, and that lower is not above upper. createSlider builds the Range, clamps both
 * thumbs into it, and sets a step of 1 and a large step derived from the span. build only casts
 * the raw context and delegates to createSlider.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Range;
import ApplicationFramework.UserInterface.Toolkit.Controls.RangeSliderBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

public final class RangeSlider
    extends ControlDesign {

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider, Long> minimum
        = Property.define("minimum", ValueType.INTEGER, 0L,
            "Behaviour", "Minimum", "Initial minimum.");

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider, Long> maximum
        = Property.define("maximum", ValueType.INTEGER, 100L,
            "Behaviour", "Maximum", "Initial maximum.");

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider, Long> lowerValue
        = Property.define("lowerValue", ValueType.INTEGER, 0L,
            "Behaviour", "Lower value", "Initial value of the lower thumb.");

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider, Long> upperValue
        = Property.define("upperValue", ValueType.INTEGER, 100L,
            "Behaviour", "Upper value", "Initial value of the upper thumb.");

    public static final RangeSlider instance
        = new RangeSlider();

    private RangeSlider() {
        super("range-slider", ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider.class, 0, 0,
            withCommonProperties(minimum, maximum, lowerValue, upperValue));
    }

    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "range-slider requires an accessible name");

        // The comparison is strict, so minimum 5 with maximum 5 fails; this keeps the span
        // positive for the large step and the clamp bounds in order.
        long rangeMinimum = (Long) c.get(minimum);
        long rangeMaximum = (Long) c.get(maximum);
        c.require(rangeMinimum < rangeMaximum, "maximum",
            "maximum must exceed minimum");

        // The thumbs are not checked against the range here; createSlider clamps them instead.
        long lower = (Long) c.get(lowerValue);
        long upper = (Long) c.get(upperValue);
        c.require(lower <= upper, "upperValue",
            "the upper value must not be below the lower value");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context, List children) {
        return createSlider((BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider>)context, children);
    }

    protected ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider createSlider(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider> context,
            List<?> children) {
        SemanticId semanticId = context.getSemanticId();
        String accessibleName = context.getName();
        Alignment initialState = context.getAlignment();

        long rangeMinimum = context.get(minimum);
        long rangeMaximum = context.get(maximum);
        Range domain = new Range(rangeMinimum, rangeMaximum);

        // Math.clamp with long bounds throws IllegalArgumentException if the minimum exceeds the
        // maximum, which validate rules out. Example: range 0..50 with lower -5 and upper 80 gives
        // lower 0 and upper 50.
        long lower = Math.clamp(context.get(lowerValue), rangeMinimum, rangeMaximum);
        long upper = Math.clamp(context.get(upperValue), rangeMinimum, rangeMaximum);
        // Clamping keeps the order of the two values, so when lower <= upper already holds this
        // leaves upper unchanged; otherwise it raises upper to lower.
        if (upper < lower)
            upper = lower;

        RangeSliderBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider.builder(semanticId, accessibleName,
            domain);
        builder.setValues(lower, upper);
        builder.setStep(1L);
        // The large step is the whole span, at most 10.
        long span = rangeMaximum - rangeMinimum;
        // Example: range 0..5 gives a large step of 5, and range 0..100 gives 10. The unsigned
        // comparison means a span that overflows long into a negative number counts as above 10
        // and also gets 10.
        builder.setLargeStep(Long.compareUnsigned(span, 10L) < 0 ? span : 10L);
        builder.setInitialState(initialState);
        return builder.build();
    }
}
