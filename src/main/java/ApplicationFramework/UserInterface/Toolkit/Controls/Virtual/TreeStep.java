package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * A requested move of one tree node, handed to the node-move handler.
 *
 * @param revision source revision the move was computed against
 * @param nodeKey key of the node to move
 * @param parentKey key of the new parent, empty for the root level
 * @param beforeKey key of the sibling the node goes before, empty to go last
 */
public record TreeStep(long revision, long nodeKey, OptionalLong parentKey, OptionalLong beforeKey) {
}
