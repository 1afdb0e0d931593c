/*
 * A sealed interface over the five node kinds that make up the menu model. Each node supplies an
 * id, a name and an optional access key hint, and getSemanticId and getLabel are aliases for the
 * id and name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Optional;

public sealed interface MenuNode
        permits MenuCommand,
        CheckMenuSpec,
        PlainMenuNode,
        MenuGroupNode,
        ControlSpecification {
    SemanticId getId();

    String getName();

    Optional<AccessKey> getHint();

    /** Same as {@link #getId()}. */
    default SemanticId getSemanticId() {
        return getId();
    }

    /** Same as {@link #getName()}. */
    default String getLabel() {
        return getName();
    }
}
