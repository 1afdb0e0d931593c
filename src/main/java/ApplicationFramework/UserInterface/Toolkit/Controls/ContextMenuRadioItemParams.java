/*
 * Gathers a radio row's constructor arguments in one object, so the row's private constructor can
 * pass the specification's id and name to its superclass call before its own fields are set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class ContextMenuRadioItemParams
{
    final ContextMenuController owner;
    final ContextMenuPresenter levelLayout;
    final SemanticId semanticId;
    final String semanticName;
    final PlainMenuNode specification;

    ContextMenuRadioItemParams(
            ContextMenuController owner,
            ContextMenuPresenter levelLayout,
            PlainMenuNode specification)
    {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
        this.specification = Objects.requireNonNull(specification, "specification");
        // Id and name are read only after the null check, so a missing specification fails with
        // the message "specification".
        this.semanticId = this.specification.getId();
        this.semanticName = this.specification.getName();
    }
}
