package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * A row moved by the user: the source revision the move was read against, the row key, its
 * index, the signed distance moved and the key of the row now at the target, if the target lies
 * within the items.
 */
public record RowMoveEvent(long revision, long key, long index, long distance, OptionalLong targetKey) {
}
