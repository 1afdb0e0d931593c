/*
 * Describes the dock-panel design, with gap and scale properties, and turns its children into a
 * DockPanel in which each built control is paired with its node's side and extent. Validation and
 * building both read each child's side and extent through CommonParts from its form node, so both
 * steps see the same values.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.DockEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.DockPanel;
import ApplicationFramework.UserInterface.Toolkit.Controls.DockPanelBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.DockSide;

import java.util.ArrayList;
import java.util.List;

public final class DockPanelSpec extends ControlDesign<DockPanel> {
    /**
     * -1 means no explicit gap; build then leaves the builder's gap unset so theme spacing
     * applies.
     */
    public static final Property<DockPanel, Long> gap = Property.of("gap", ValueType.INTEGER, -1L, "Layout",
            "Gap", "Gap in logical pixels; -1 uses theme spacing.");
    public static final Property<DockPanel, Boolean> scaleFixedSizes = Property.of("scaleFixedSizes",
            ValueType.BOOLEAN, true, "Layout", "Scale fixed sizes",
            "Follow interface zoom for fixed extents and gaps.");

    private DockPanelSpec() { super("dock-panel", DockPanel.class, 1, Integer.MAX_VALUE,
        withCommonProperties(gap, scaleFixedSizes)); }
    public static final DockPanelSpec INSTANCE = new DockPanelSpec();
    @Override public List<Property<Object, ?>> getExtraProperties() { return CommonParts.EXTRA_PROPERTIES; }
    @Override protected void validate(BuildContext context) {
        long value = (Long) context.get(gap);
        context.check(value >= -1L && value <= Integer.MAX_VALUE, "gap",
            "gap must be -1 or a nonnegative integer extent");
        // Counts fill children: a fill child must have extent zero, and exactly one must exist.
        // Sides left, fill, right pass; two fill children fail the final check, and a fill child
        // with extent 40 throws at once.
        int fill = 0;
        for (FormNode child : context.node().children()) {
            DockSide side = CommonParts.read(child, CommonParts.SIDE);
            long size = CommonParts.read(child, CommonParts.EXTENT);
            if (side.isFill()) {
                ++fill;
                if (size != 0) throw new DesignedException(child.issue("layout.extent",
                    "fill requires natural extent (zero)"));
            }
        }
        context.check(fill == 1, "", "dock-panel requires exactly one fill child");
    }
    @Override protected DockPanel build(BuildContext<DockPanel> context, List<?> controls) {
        List<FormNode> nodes = context.node().children();
        List<DockEntry> entries = new ArrayList<>();
        // Controls and the node's children are paired by position, so controls.get(i) is the
        // control built from nodes.get(i).
        for (int i = 0; i < controls.size(); ++i) {
            FormNode node = nodes.get(i);
            DockSide side = CommonParts.read(node, CommonParts.SIDE);
            int extent = (int) (long) CommonParts.read(node, CommonParts.EXTENT);
            entries.add(new DockEntry((BaseControl)controls.get(i), side, extent));
        }
        DockPanelBuilder builder = DockPanel.builder(entries);
        builder.setId(context.semanticId());
        String name = context.name();
        // An empty name leaves the builder's style untouched.
        if (!name.isEmpty()) builder.setStyle(name);
        builder.setState(context.alignment());
        int logicalGap = context.get(gap).intValue();
        // The validated range of -1 to Integer.MAX_VALUE keeps intValue lossless, and only
        // nonnegative gaps reach the builder.
        if (logicalGap >= 0) builder.setGap(logicalGap);
        if (context.get(scaleFixedSizes)) builder.setScaleFixedSizes();
        return builder.build();
    }
}
