package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Optional;

/**
 * Sealed, so instanceof chains over menu nodes see only these five kinds.
 */
public sealed interface MenuNode
        permits MenuCommand,
        CheckMenuSpec,
        PlainMenuNode,
        MenuGroupNode,
        ControlSpecification {
    SemanticId getId();

    String getName();

    Optional<Annotation2> getHint();
}
