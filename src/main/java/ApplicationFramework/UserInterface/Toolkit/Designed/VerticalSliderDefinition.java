/*
 * Defines the vertical-slider element from three integer properties: minimum, maximum and value.
 * validate requires a name and a minimum strictly below the maximum. createSlider relies on that
 * to build the Range, clamp the value into it and derive the step sizes. The slider moves by 1 for
 * a small change and by at most 10 for a large one.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Range;
import ApplicationFramework.UserInterface.Toolkit.Controls.SliderBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalSlider;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** {@code vertical-slider}: an integer range and value. */
public final class VerticalSliderDefinition extends ControlDesign {

    /** Minimum. */
    public static final Property<VerticalSlider, Long> MINIMUM =
            Property.of(
                    "minimum",
                    ValueType.INTEGER,
                    Long.valueOf(0L),
                    "Behaviour", "Minimum", "Initial minimum.");

    /** Maximum. */
    public static final Property<VerticalSlider, Long> MAXIMUM =
            Property.of(
                    "maximum",
                    ValueType.INTEGER,
                    Long.valueOf(100L),
                    "Behaviour", "Maximum", "Initial maximum.");

    /** Value, clamped into the range. */
    public static final Property<VerticalSlider, Long> VALUE =
            Property.of(
                    "value",
                    ValueType.INTEGER,
                    Long.valueOf(0L),
                    "Behaviour", "Value", "Initial value.");

    public static final VerticalSliderDefinition INSTANCE =
            new VerticalSliderDefinition();

    private VerticalSliderDefinition() {
        super(
                "vertical-slider", VerticalSlider.class, 0,
                0,
                withCommonProperties(MINIMUM, MAXIMUM, VALUE));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name", "vertical-slider requires an accessible name");
        // The inequality is strict, so equal bounds are refused, and the span computed in
        // createSlider is never zero for validated input.
        Long minimum = (Long) context.get(MINIMUM);
        Long maximum = (Long) context.get(MAXIMUM);
        context.require(
                minimum.longValue() < maximum.longValue(),
                "maximum", "maximum must exceed minimum");
    }

    protected VerticalSlider createSlider(
            BuildContext<VerticalSlider> context,
            List<?> children) {
        SemanticId id = context.semanticId();
        String name = context.name();
        Alignment alignment = context.alignment();
        Long minimum = context.get(MINIMUM);
        Long maximum = context.get(MAXIMUM);
        Range range = new Range(minimum, maximum);
        // Math.clamp pulls the authored value into [minimum, maximum]: value 150 with 0..100
        // starts at 100, and -5 starts at 0. Math.clamp throws when minimum exceeds maximum, which
        // validate rules out.
        long initial = Math.clamp(
                context.get(VALUE).longValue(), minimum,
                        maximum.longValue());
        SliderBuilder slider = VerticalSlider
                .newBuilder(id, name, range);
        slider.setInitialValue(initial);
        slider.setSmallChange(1L);
        // Example: 0..100 gives span 100 and a large change of 10, while 0..4 gives span 4 and a
        // large change of 4. If the subtraction wraps negative for extreme bounds, the unsigned
        // comparison sees a huge value and the step stays 10.
        long span = maximum.longValue() - minimum.longValue();
        slider.setLargeChange(
                Long.compareUnsigned(span, 10L) < 0 ? span : 10L);
        slider.setInitialState(alignment);
        return slider.build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createSlider(context, children);
    }
}
