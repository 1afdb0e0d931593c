package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;

/**
 * A semantic node that a control publishes for a part of itself, such as a slider thumb or a
 * link, with the part's bounds.
 *
 * @param node the part's semantic node
 * @param bounds the part's bounds
 */
public record LinkedEntry(SemanticsNode node, Rect bounds) {

    public LinkedEntry {
        Objects.requireNonNull(node, "node");
        Objects.requireNonNull(bounds, "bounds");
    }
}
