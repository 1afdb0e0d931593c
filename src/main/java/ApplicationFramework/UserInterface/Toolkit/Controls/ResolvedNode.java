package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;

/**
 * A semantic node paired with the control that reported it.
 *
 * @param control the control that handles actions on the node
 * @param node    the node
 */
record ResolvedNode(BaseControl control, SemanticsNode node) {
    ResolvedNode {
        Objects.requireNonNull(control, "control");
    }
}
