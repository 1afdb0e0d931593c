package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * The column brick: one or more children built into a column layout.
 *
 * <p>Each child may carry its own tracks: a {@code growth} entry adds a growth track (with
 * its growth weight), a {@code floor} entry adds a floor track. A child with no track is
 * simply placed.
 */
public final class ColumnDesign extends ControlDesign<ColumnLayout>
{
    public static final ColumnDesign INSTANCE = new ColumnDesign();

    private ColumnDesign()
    {
        // At least one child and no practical upper bound, so checkChildCount rejects only an
        // empty column.
        super("column", ColumnLayout.class, 1, Integer.MAX_VALUE,
            Design.<ColumnLayout>withCommonProperties());
    }

    /**
     * The properties a column reads from its children's nodes.
     *
     * @return the column's extra properties
     */
    @Override
    public List<Property<Object, ?>> getExtraProperties()
    {
        return CommonParts.COLUMN_PROPERTIES;
    }

    protected ColumnLayout createColumn(final BuildContext<ColumnLayout> context,
                                        final List<?> children)
    {
        final List<BaseControl> controls = Design.copyControls(children);
        final SemanticId identity = context.id();
        final String title = context.name();
        final Alignment alignment = context.alignment();
        // An empty name builds through the overload that takes only the controls, so neither the
        // id nor the title is passed to it; the id is still set on the next line.
        final ColumnBuilder builder = title.isEmpty() ? ColumnLayout.builder(controls) :
            ColumnLayout.builder(identity, title, controls);
        builder.setSemanticId(identity);
        builder.setSizing(alignment);

        builder.setSpacingFlag();

        // Children pair one to one with their parsed nodes.
        final List<FormNode> nodes = context.node().getChildren();
        // Child i pairs with node i, so nodes must hold at least as many entries as there are
        // controls.
        for (int index = 0; index < controls.size(); index++)
        {
            final FormNode node = nodes.get(index);
            final BaseControl child = controls.get(index);

            // A node may give both a growth and a floor entry, and its child then gets both
            // tracks; the growth weight is read only when a growth track is present.
            final TrackSize growth = CommonParts.trackOf(node, CommonParts.GROWTH);
            if (growth != null)
            {
                builder.setChildWidth(child, growth,
                    CommonParts.intOf(node, CommonParts.GROWTH_WEIGHT));
            }
            final TrackSize floor = CommonParts.trackOf(node, CommonParts.FLOOR);
            if (floor != null)
            {
                builder.setChildHeight(child, floor);
            }
        }
        return builder.build();
    }

    /**
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    @Override
    protected ColumnLayout build(final BuildContext<ColumnLayout> context,
                                 final List<?> children)
    {
        return createColumn(context, children);
    }
}
