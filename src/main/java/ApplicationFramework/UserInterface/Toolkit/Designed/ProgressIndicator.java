/*
 * Describes the progress-indicator control for the form designer. It declares the value,
 * indeterminate, shape and progress-state properties, checks a node before building, and turns the
 * checked values into a toolkit ProgressIndicator. The singleton instance is created once with
 * these properties plus the common ones. validate runs on the build context; build casts the raw
 * context and hands it to createIndicator, which reads each property and feeds it to a
 * ProgressIndicatorBuilder. The design reports version 3 and lists migrations from versions 1 and
 * 2 as prerequisites.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressState;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Map;

public final class ProgressIndicator
    extends ControlDesign {

    /**
     * Holds the value property to 0 through 100, the same maximum that createIndicator passes to
     * DeterminateProgress.
     */
    private static final ValueType<Long> valueRange
        = RangeType.of(0L, 100L);

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator, Long> value
        = Property.define("value", valueRange, 0L,
            "Behaviour", "Value", "Initial value.");

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator, Boolean> indeterminate
        = Property.define("indeterminate", ValueType.BOOLEAN, false,
            "Behaviour", "Indeterminate",
            "Starts with activity whose extent is not yet known.");

    /**
     * Maps the names stored in a form to the two shape constants; shapeType converts between them.
     */
    private static final Map<String, ProgressIndicatorShape> shapeNames
        = Map.of("bar", ProgressIndicatorShape.BAR,
                "ring", ProgressIndicatorShape.RING);

    private static final ValueType<ProgressIndicatorShape> shapeType
        = ValueType.mapped("progress shape",
            ProgressIndicatorShape.class, shapeNames);

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator, ProgressIndicatorShape> shape
        = Property.define("shape", shapeType, ProgressIndicatorShape.BAR,
            "Appearance", "Shape", "D338: a bar, or WinUI's ProgressRing.");

    /**
     * Names for the three progress states; the progress-state property defaults to RUNNING.
     */
    private static final Map<String, ProgressState> stateNames
        = Map.of("running", ProgressState.RUNNING,
                "paused", ProgressState.PAUSED,
                "error", ProgressState.ERROR);

    private static final ValueType<ProgressState> stateType
        = ValueType.mapped("progress state",
            ProgressState.class, stateNames);

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator, ProgressState> progressState
        = Property.define("progress-state", stateType,
            ProgressState.RUNNING, "Behaviour", "Progress state",
            "D338: the state of the work: running, paused or failed (error).");

    /**
     * Both migrations are ProgressVariant instances, whose upgrade returns node.getProperties(),
     * so moving a node up from version 1 or 2 renames or rewrites no property.
     */
    private static final SchemaMigration variantOne = new ProgressVariant(1L);
    private static final SchemaMigration variantTwo = new ProgressVariant(2L);

    public static final ProgressIndicator instance
        = new ProgressIndicator();

    private ProgressIndicator() {
        super("progress-indicator", ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator.class, 0, 0,
            withCommonProperties(value, shape, progressState, indeterminate));
    }

    /**
     * Version 3 sits after the two migrations returned by getPrerequisites, which start from
     * versions 1 and 2.
     */
    @Override
    public long getVersion() {
        return 3L;
    }

    @Override
    protected List<SchemaMigration> getPrerequisites() {
        return List.of(variantOne, variantTwo);
    }

    /**
     * Rejects a blank accessible name and reports the failure against the name property.
     */
    @Override
    protected void validate(BuildContext c) {
        c.require(!c.getName().isBlank(), "name",
            "progress-indicator requires an accessible name");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createIndicator(
            (BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator>) context, children);
    }

    @SuppressWarnings("unchecked")
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator createIndicator(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator> context,
            List<?> children) {
        SemanticId semanticId = context.getSemanticId();
        String accessibleName = context.getName();
        Alignment initialState = context.getAlignment();
        // valueRange has already held this to 0..100, so a stored 40 becomes 40 of 100 in the
        // DeterminateProgress below.
        Long initialValue = context.get(value);

        // The value is out of a fixed maximum of 100.
        ProgressIndicatorBuilder indicator
            = ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator.builder(semanticId, accessibleName,
                new DeterminateProgress(
                    initialValue.longValue(), 100L));
        indicator.withShape(
            context.get(
                ProgressIndicator.shape));
        indicator.withState(context.get(progressState));
        // The alignment read from the context becomes the builder's default fit.
        indicator.withDefaultFit(initialState);
        // Indeterminate is applied after the determinate value is set, so a node marked
        // indeterminate still carries its stored value in the DeterminateProgress.
        if (context.get(
                ProgressIndicator.indeterminate))
            indicator.withIndeterminate();
        return indicator.build();
    }
}
