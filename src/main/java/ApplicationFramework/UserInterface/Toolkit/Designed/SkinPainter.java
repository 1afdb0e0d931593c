/*
 * Defines the virtual-line-chart element from one Java-only property, the VirtualMetrics series,
 * which falls back to EmptyPlaceholders.METRICS when unset. validate demands a non-blank
 * accessible name. create hands the semantic id, name and series to the LineChart builder through
 * the typed createChart.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.LineChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualMetrics;

import java.util.List;

/** {@code virtual-line-chart}. */
public final class SkinPainter extends ControlDesign {

    private static final ValueType<VirtualMetrics> SOURCE_SYNTAX =
            ValueType.javaOnly("virtual-line-chart source", VirtualMetrics.class);

    /** The series. */
    public static final Property<LineChart, VirtualMetrics> SOURCE =
            Property.of(
                    "source",
                    SOURCE_SYNTAX,
                    EmptyPlaceholders.METRICS,
                    "Behaviour",
                    "Source",
                    "Initial series.");

    /**
     * Declared after SOURCE because static fields initialise in textual order; moved above it,
     * this line would pass null into withBaseProperty.
     */
    public static final SkinPainter INSTANCE = new SkinPainter();

    private SkinPainter() {
        super(
                "virtual-line-chart",
                LineChart.class,
                0,
                0,
                withBaseProperty(SOURCE));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name",
                "virtual-line-chart requires an accessible name");
    }

    /**
     * The children list is ignored; the chart is built only from the context's id, name and
     * SOURCE.
     */
    protected LineChart createChart(
            BuildContext<LineChart> context, List<?> children) {
        return LineChart
                .builder(context.semanticId(), context.name(), context.get(SOURCE))
                .build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createChart(context, children);
    }
}
