/*
 * Defines a padding container around exactly one child, using only the common properties. Build
 * picks the unnamed or the named builder depending on whether the accessible name is empty. It
 * sets the identity on either one and passes the context's alignment as the padding.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaddingContainerBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaddingContainer;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// Padding around exactly one child.
public final class PaddingDefinition
    extends ControlDesign<PaddingContainer>
{
    public static final PaddingDefinition instance = new PaddingDefinition();

    private PaddingDefinition()
    {
        super("padding", PaddingContainer.class, 1, 1,
            withCommonProperties());
    }

    @Override
    protected PaddingContainer build(BuildContext<PaddingContainer> context, List<?> children)
    {
        List built = copyControls(children);
        /// Exactly one child, enforced by the bounds above.
        BaseControl child = (BaseControl) built.getFirst();
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        Alignment centring = context.alignment();

        // Only an empty name selects the unnamed builder. A blank but non-empty name still takes
        // the named path, because this design declares no validate step rejecting it.
        PaddingContainerBuilder builder =
            accessibleName.isEmpty()
                ? PaddingContainer.builder(child)
                : PaddingContainer.builder(identity, accessibleName, child);
        builder.setSemanticId(identity);
        builder.setPadding(centring);

        return builder.build();
    }

}
