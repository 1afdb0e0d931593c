package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemConsumer;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SelectionSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeTableBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;

final class PropertyInspectorBinding implements ItemConsumer {

    final PropertyTableModel model;
    final VirtualTreeTable tree;
    final ColumnLayout layout;
    final Map<Long, PlainTextControl> editors = new LinkedHashMap<>();
    PropertyInspector owner;

    PropertyInspectorBinding(PropertyInspectorBuilder
        builder) {
        // The initial model always has revision 0.
        model = new PropertyTableModel(builder.properties, 0L,
            builder.entries);
        model.propertyHeader = builder.propertyName;
        model.valueHeader = builder.valueName;
        TreeTableBuilder treeBuilder = VirtualTreeTable.builder(
            builder.key.appendPrivate("properties"),
            builder.name, model);
        treeBuilder.setHierarchyColumn(0L);
        treeBuilder.setVisibleRows(builder.columnWidth);
        // Selection events go to accept(), which needs owner. PropertyInspector sets owner right
        // after this constructor returns.
        treeBuilder.setSelectionHandler(this);
        tree = treeBuilder.build();
        ArrayList<BaseControl> children = new ArrayList<>();
        // The tree is the first layout child, and the editors follow in property order.
        children.add(tree);
        // Identity decides duplicates, not equals, so the same control instance may back only one
        // editor.
        Set<BaseControl> seen =
            Collections.newSetFromMap(new IdentityHashMap<BaseControl,
                Boolean>());
        for (PropertyEntry
            property : builder.properties) {
            BaseControl control = property.control();
            if (!seen.add(control))
                throw new IllegalArgumentException("property editors must be distinct controls");
            AlignmentContainerBuilder editorBuilder =
                PlainTextControl.builder(control);
            editorBuilder.setHorizontal(HorizontalAlignment.LEFT);
            editorBuilder.setVertical(VerticalAlignment.TOP);
            // Every editor starts collapsed until a selection makes one visible.
            editorBuilder.setDefaultFit(new Alignment(true,
                    ControlVisibility.COLLAPSED));
            PlainTextControl editor = editorBuilder.build();
            long key = property.key();
            // Duplicate keys cannot reach here because the model built above already rejected
            // them.
            editors.put(key, editor);
            children.add(editor);
        }
        layout =
            ColumnLayout.of(children).build();
    }

    @Override public void accept(SelectionSnapshot event) {
        OptionalLong selected = event.newKey();
        // Empty selections are ignored. Group rows are ignored too, because their negative keys
        // have no editor.
        if (selected.isEmpty()) return;
        long key = selected.getAsLong();
        if (!editors.containsKey(key)) return;
        PropertyInspector inspector = owner;
        Objects.requireNonNull(inspector);
        SelectPropertyAction action =
            new SelectPropertyAction(inspector, key, true);
        inspector.scheduleWrite("propertyInspector.select", action);
    }
}
