/*
 * Defines a horizontal row of one or more children, whose per-child width, height and alignment
 * are read through CommonParts. validate walks the form children and rejects any second width
 * ending in "*". build creates the row, then applies each child's width and height, matching form
 * nodes to built controls by position.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRow;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRowBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TrackSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A horizontal row whose children sit at their natural or given width, with at
/// most one child filling the remaining width.
public final class NaturalWidthRowDefinition
    extends ControlDesign<NaturalWidthRow>
{
    public static final NaturalWidthRowDefinition instance = new NaturalWidthRowDefinition();

    private NaturalWidthRowDefinition()
    {
        super("natural-width-row", NaturalWidthRow.class, 1, Integer.MAX_VALUE,
            withCommonProperties());
    }

    @Override
    public List<Property<Object,?>> getExtraProperties()
    {
        return CommonParts.layoutProperties;
    }

    @Override
    protected void validate(BuildContext<NaturalWidthRow> context)
    {
        /// At most one child may fill the remaining width.
        boolean afterFill = false;

        for(FormNode child : context.node().children())
        {
            // A width ending in "*" marks a filling child, for example "*" or "2*"; "120" or
            // "auto" does not fill.
            boolean fill = CommonParts.valueOf(child, CommonParts.widthProperty).endsWith("*");

            // Example: widths auto, *, 2* pass the first two children, and the third throws
            // because afterFill is already true. The error is thrown rather than recorded through
            // context.check, so validation stops at the first extra fill.
            if(fill && afterFill)
            {
                FormIssue issue = child.error("layout.width",
                    "a natural-width row fills one child; give this one auto or a fixed width");
                throw new DesignedException(issue);
            }

            // Set only after the test, so the first filling child itself passes.
            afterFill |= fill;
        }
    }

    @Override
    protected NaturalWidthRow build(BuildContext<NaturalWidthRow> context, List<?> children)
    {
        List built = copyControls(children);
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment centring = context.alignment();

        /// A row without a name is built without identity and name.
        NaturalWidthRowBuilder builder =
            accessibleName.isEmpty()
                ? NaturalWidthRow.builderFor(built)
                : NaturalWidthRow.builderWithId(identity, accessibleName, built);
        // setSemanticId runs after either builder choice, so the unnamed path also receives the
        // identity.
        builder.setSemanticId(identity);
        builder.setAlignment(centring);
        builder.enableWrapping();

        /// Built children and their form nodes line up by position.
        List<FormNode> nodes = context.node().children();

        for(int i = 0; i < built.size(); i++)
        {
            FormNode node = nodes.get(i);
            BaseControl child = (BaseControl) built.get(i);

            // A null size from sizeOf leaves that dimension untouched for this child. The height
            // call also carries the child's alignment value.
            TrackSize width = CommonParts.sizeOf(node, CommonParts.widthProperty);
            if(width != null)
            {
                builder.setChildWidth(child, width);
            }

            TrackSize measuredHeight = CommonParts.sizeOf(node, CommonParts.heightProperty);
            if(measuredHeight != null)
            {
                builder.setChildHeight(child, measuredHeight, CommonParts.valueOf(node, CommonParts.alignmentProperty));
            }
        }

        return builder.build();
    }

}
