/*
 * Null-checks a separator's controller and specification, then reads the separator's id and name
 * from that specification, so the separator's private constructor can hand them straight to its
 * superclass call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class ContextMenuSeparatorParams
{
    final ContextMenuController owner;
    final MenuGroupNode specification;
    final SemanticId semanticId;
    final String semanticName;

    ContextMenuSeparatorParams(
            ContextMenuController owner,
            MenuGroupNode specification)
    {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.specification = Objects.requireNonNull(specification, "specification");
        this.semanticId = this.specification.getId();
        this.semanticName = this.specification.getName();
    }
}
