package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/**
 * A migration that only raises the schema: the node keeps the properties it stores.
 */
public final class VersionMigration extends SchemaMigration {

    public VersionMigration(long fromSchema) {
        super(fromSchema);
    }

    @Override
    protected Map<String, PropertyValue> upgrade(FormNode node) {
        return currentValues(node);
    }
}
