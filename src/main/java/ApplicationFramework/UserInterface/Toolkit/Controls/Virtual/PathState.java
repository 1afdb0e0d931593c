package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * A subtree expansion or collapse: the node at its root (empty for the whole tree) and whether it
 * expanded.
 */
public record PathState(OptionalLong rootKey, boolean expanded) {
}
