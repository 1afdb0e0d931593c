package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One control of a form as it is written: its tag, schema, key, permanent identity, whether it is
 * exported, its property values by name, its nested controls and where it stands.
 */
public record FormNode(String typeName, long schema, String key, String id, boolean exported,
        Map<String, PropertyValue> properties, List<FormNode> children, PropertyType source) implements Node {

    public FormNode {
        Objects.requireNonNull(typeName, "typeName");
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(id, "id");
        // The insertion order of the properties is kept.
        properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        children = List.copyOf(children);
        Objects.requireNonNull(source, "source");
    }

    @Override
    public String kind() {
        return typeName;
    }

    @Override
    public Map<String, PropertyValue> attributes() {
        return properties;
    }

    @Override
    public boolean isDeclared() {
        return exported;
    }

    @Override
    public List<FormNode> getChildren() {
        return children;
    }

    public String getKey() {
        return key;
    }

    public String getKind() {
        return typeName;
    }

    public String type() {
        return typeName;
    }

    public String getType() {
        return type();
    }

    public long schemaVersion() {
        return schema;
    }

    public long version() {
        return schema;
    }

    public String name() {
        return key;
    }

    public boolean isExported() {
        return exported;
    }

    public String permanentId() {
        return id;
    }

    public Map<String, PropertyValue> getProperties() {
        return properties;
    }

    @Override
    public PropertyType location() {
        return source;
    }

    /** A problem with the given property of this node (empty for the node as a whole). */
    @Override
    public FormIssue issue(String property, String message) {
        return new FormIssue(source, id, key, property, "invalid-property", message);
    }
}
