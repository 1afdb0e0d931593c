package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreePath;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.List;
import java.util.Map;

/**
 * Property inspector backed by a virtual tree table of grouped properties.
 *
 * <p>Each property's editor is an ordinary control laid out by
 * {@link ColumnLayout}; the editor of the selected property is shown and the
 * others are collapsed. {@link #updateProperties} replaces the displayed
 * values under a caller-provided revision.
 */
public final class PropertyInspector extends ContainerElement {

    final PropertyInspectorBinding binding;

    /**
     * The binding is built before this inspector exists, so its owner back-reference is set here.
     * Selection events read that reference and fail until it is set.
     */
    PropertyInspector(PropertyInspectorBuilder builder, PropertyInspectorBinding binding) {
        super(builder.key, builder.name,
            List.of(binding.layout), builder.state);
        this.binding = binding;
        binding.owner = this;
    }

    /** Starts a property inspector builder. */
    public static PropertyInspectorBuilder builder(SemanticId id, String name,
        List<PropertyEntry> properties) {
        return new PropertyInspectorBuilder(id, name, properties);
    }

    /** Returns the semantic id of the property tree. */
    public SemanticId getTreeId() {
        return binding.tree.getUnattachedId();
    }

    /** Selects a property and reveals its editor. */
    public void selectProperty(UiBatch batch, long propertyId) {
        // getProperty throws IllegalArgumentException for an unknown id. The tree path is the
        // group key, found through the property's name, followed by the property key, e.g. [-1,
        // 7].
        String name = binding.model.getProperty(propertyId).name();
        VirtualTreePath path = new VirtualTreePath(
            List.of(binding.model.keysByName.get(name), propertyId));
        binding.tree.setSelection(batch, path);
        // Passing false makes the action show this id's editor instead of reading the tree's
        // selection.
        writeInBatch(batch, "propertyInspector.select",
            new SelectPropertyAction(this, propertyId, false));
    }

    /** Replaces property values under a caller-provided revision. */
    public void updateProperties(UiBatch batch, long revision,
        Map<Long, InspectedValue> entries) {
        PropertyTableModel model = createModel(revision, entries);
        binding.tree.setSource(batch, model);
    }

    /** Queues a replacement of the property values and returns its pending result. */
    public UiFuture<Long> buildUpdate(long revision, Map<Long, InspectedValue> entries) {
        PropertyTableModel model = createModel(revision, entries);
        return binding.tree.setSourceAsync(model);
    }

    /**
     * The property list and headers carry over, so only the revision and values change. The new
     * model rejects a negative revision and any value key that is not a property key.
     */
    private PropertyTableModel createModel(long revision, Map<Long, InspectedValue> entries) {
        PropertyTableModel model = new PropertyTableModel(
            binding.model.properties, revision, entries);
        model.propertyHeader = binding.model.propertyHeader;
        model.valueHeader = binding.model.valueHeader;
        return model;
    }

    @Override public boolean isSemanticRoot() { return true; }
    @Override protected boolean hasCustomMeasure() { return true; }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        return binding.layout.measureWithin(context, constraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();
        binding.layout.arrange(bounds, context);
    }

    @Override boolean hitsSelf(int x, int y) { return false; }
}
