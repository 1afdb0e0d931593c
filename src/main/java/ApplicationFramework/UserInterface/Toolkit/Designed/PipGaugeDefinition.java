/*
 * Defines the five-pip gauge with one authored property, the level, held as a Long in a 0 to 5
 * range type and defaulting to zero. Validation requires a non-blank accessible name. Build
 * narrows the level to an int before passing it to the builder together with the alignment.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.PipGauge;
import ApplicationFramework.UserInterface.Toolkit.Controls.PipGaugeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A level indicator of five pips; the level runs from zero to five.
public final class PipGaugeDefinition
    extends ControlDesign<PipGauge>
{
    private static final ValueType<Long> levelType = RangeType.of(0L, 5L);

    /// The pips lit, out of five; zero shows no level.
    public static final Property<PipGauge,Long> levelProperty =
        Property.define("level", levelType, 0L,
            "Behaviour", "Level",
            "D376: the pips lit, out of five; zero shows no level.");

    public static final PipGaugeDefinition instance = new PipGaugeDefinition();

    private PipGaugeDefinition()
    {
        super("pip-gauge", PipGauge.class, 0, 0,
            withCommonProperties(levelProperty));
    }

    @Override
    protected void validate(BuildContext<PipGauge> context)
    {
        /// An accessible name identifies the gauge for assistive technology.
        context.check(!context.name().isBlank(), "name",
            "pip-gauge requires an accessible name");
    }

    @Override
    protected PipGauge build(BuildContext<PipGauge> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment centring = context.alignment();
        // Narrowed with intValue; for example a stored 3L becomes 3, which lights three of the
        // five pips.
        int level = context.valueOf(levelProperty).intValue();

        PipGaugeBuilder builder = PipGauge.newBuilder(identity, accessibleName);
        builder.withLevel(level);
        // Level and alignment both go to the same builder before build, which creates the control
        // once.
        builder.withInitialState(centring);

        return builder.build();
    }

}
