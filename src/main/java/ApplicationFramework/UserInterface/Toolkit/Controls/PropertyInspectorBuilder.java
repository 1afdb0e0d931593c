/*
 * Collects the inputs for a PropertyInspector: the semantic id, the name and the property list,
 * plus optional initial values, column headers, a visible row count and a layout state, each with
 * a default. Setters may run in any order and return the builder. build() may run once; after it,
 * every setter and build() itself throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Builder for {@link PropertyInspector}. */
public final class PropertyInspectorBuilder {

    final SemanticId key;
    final String name;
    final List<PropertyEntry> properties;
    Map<Long, InspectedValue> entries = Map.of();
    String propertyName = "Property";
    String valueName = "Value";
    int columnWidth = 10;
    Alignment state = Alignment.DEFAULT;

    PropertyInspectorBuilder(SemanticId key, String name,
        List<PropertyEntry> properties) {
        this.key = Objects.requireNonNull(key, "id");
        this.name = Objects.requireNonNull(name, "name");
        // List.copyOf snapshots the list and throws on null elements, so later changes to the
        // caller's list do not reach the inspector.
        this.properties = List.copyOf(properties);
    }

    /** Sets initial property values. */
    public PropertyInspectorBuilder setEntries(Map<Long, InspectedValue> entries) {
        checkOpen();
        this.entries = Map.copyOf(entries);
        return this;
    }

    /** Sets property and value column headers. */
    public PropertyInspectorBuilder setHeaders(String propertyName, String valueName) {
        checkOpen();
        this.propertyName = Objects.requireNonNull(propertyName, "property");
        this.valueName = Objects.requireNonNull(valueName, "value");
        return this;
    }

    /** Sets the visible row count passed to the property tree. */
    public PropertyInspectorBuilder setColumnWidth(int rowColumnCount) {
        checkOpen();
        // Not checked here; the value goes straight to the tree builder as its visible row count.
        this.columnWidth = rowColumnCount;
        return this;
    }

    /** Sets the layout state of the inspector. */
    public PropertyInspectorBuilder setState(Alignment state) {
        checkOpen();
        this.state = Objects.requireNonNull(state, "state");
        return this;
    }

    /** Builds the {@link PropertyInspector}; the builder is closed afterwards. */
    public PropertyInspector build() {
        checkOpen();
        // Closed before construction, so the builder stays closed even if the binding throws, for
        // example on a repeated editor control or a duplicate property key.
        built = true;
        PropertyInspectorBinding binding =
            new PropertyInspectorBinding(this);
        return new PropertyInspector(this, binding);
    }

    private void checkOpen() {
        if (built) throw new IllegalStateException("builder is closed");
    }

    private boolean built;
}
