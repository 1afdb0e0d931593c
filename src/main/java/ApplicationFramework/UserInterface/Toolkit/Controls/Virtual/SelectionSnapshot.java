package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * A tree-table selection change: the node and column before and after (empty where nothing was
 * selected), the source revision, and how the change was made.
 */
public record SelectionSnapshot(long revision, OptionalLong oldKey, OptionalLong oldColumn,
        OptionalLong newKey, OptionalLong newColumn,
        boolean range, boolean toggle, boolean keyboard, boolean pointer) {

    /** The node selected after the change; {@link #newKey()}. */
    public OptionalLong selectedKey() {
        return newKey;
    }
}
