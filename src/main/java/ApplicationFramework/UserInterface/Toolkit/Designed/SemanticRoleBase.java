package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A change block of a form that extends another: the property values it sets on the inherited
 * node with the given id, written for the given tag and schema.
 */
record SemanticRoleBase(String typeName, long schema, String id, Optional<ControlTarget> placement,
        Map<String, PropertyValue> properties, PropertyType source) implements DesignBlock {

    SemanticRoleBase {
        properties = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    @Override
    public void accept(DesignTreeMigrator visitor) {
        visitor.recordChange(this);
    }

    /** Writes {@code change <tag>[@n] #<id> [in <tag>[@n]] { ... }}, properties sorted by name. */
    @Override
    public void write(StringBuilder out, Registry registry) {
        out.append("change ").append(typeName);
        DesignedDocuments.writeSchema(out, schema);
        out.append(" #").append(id);
        placement.ifPresent(target -> target.write(out));
        out.append(" {\n");
        properties.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry ->
                out.append('\t').append(entry.getKey()).append(" = ")
                        .append(entry.getValue().asText()).append('\n'));
        out.append("}\n");
    }

    @Override
    public boolean hasContent() {
        return !properties.isEmpty();
    }
}
