package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * A migration from the given earlier version of {@link ProgressIndicator};
 * the state it works on is the node's property map.
 */

public final class ProgressVariant
    extends SchemaMigration {

    /**
     * from is the earlier version of the indicator that this migration handles.
     */
    public ProgressVariant(long from) {
        super(from);
    }

    @Override
    protected Map<String, PropertyValue> upgrade(FormNode node) {
        // Works directly on the map the node returns as its properties.
        return node.getProperties();
    }
}
