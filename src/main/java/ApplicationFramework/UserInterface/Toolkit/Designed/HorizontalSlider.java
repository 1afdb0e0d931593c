/*
 * Describes a horizontal slider for the designer. Three integer properties (minimum, maximum,
 * value) are registered with the common ones. validate rejects a blank name or a range whose
 * maximum does not exceed its minimum. createControl hands the build context to buildSlider, which
 * turns the checked values into a slider through its builder. The single design is reached through
 * the static instance field, since the constructor is private.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Range;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** The design of the horizontal slider. */
public final class HorizontalSlider extends ControlDesign {

    /** Slider minimum. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider, Long> minimum = Property.create("minimum", ValueType.INTEGER, 0L, "Behaviour", "Minimum", "Initial minimum.");

    /** Slider maximum. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider, Long> maximum = Property.create("maximum", ValueType.INTEGER, 100L, "Behaviour", "Maximum", "Initial maximum.");

    /** Initial value. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider, Long> value = Property.create("value", ValueType.INTEGER, 0L, "Behaviour", "Value", "Initial value.");

    /** Singleton design. */
    public static final HorizontalSlider instance = new HorizontalSlider();

    /**
     * The two child counts passed here are 0 and 0, and buildSlider never reads its children.
     */
    private HorizontalSlider() {
        super("horizontal-slider", ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider.class, 0, 0, ControlDesign.withCommonProperties(minimum, maximum, value));
    }

    /** Validates the slider range and accessible name. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "horizontal-slider requires an accessible name");
        final long min = (Long) context.get(minimum);
        final long max = (Long) context.get(maximum);
        // Strict inequality rejects an empty span, for example minimum 5 and maximum 5.
        // buildSlider relies on this, since Math.clamp throws IllegalArgumentException when its
        // lower bound exceeds its upper one.
        context.check(min < max, "maximum", "maximum must exceed minimum");
    }

    /** Builds the slider control. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider buildSlider(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();
        final long minimum = context.get(HorizontalSlider.minimum);
        final long maximum = context.get(HorizontalSlider.maximum);
        final Range range = new Range(minimum, maximum);
        // Clamps the authored value into the range: with 0..100, a value of 150 becomes 100 and
        // -20 becomes 0.
        final long initial = Math.clamp(context.get(HorizontalSlider.value), minimum, maximum);

        final HorizontalSliderBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider.builder(id, name, range);
        builder.setInitialValue(initial);
        builder.setSmallChange(1L);
        // The large change is ten, or the whole span when that is smaller.
        final long capacity = maximum - minimum;
        final long pageStep = 10L;
        // Unsigned comparison: with minimum 0 and maximum 4, the span 4 is below ten, so the large
        // change is 4, and with 0..100 it is 10. A span that overflowed into a negative long reads
        // as a huge unsigned number and also gets 10.
        final boolean pageLarger = Long.compareUnsigned(capacity, pageStep) < 0;
        builder.setLargeChange(pageLarger ? capacity : pageStep);
        builder.setInitialState(alignment);
        return builder.build();
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildSlider(context, children);
    }
}
