/*
 * Shows the editor of one property and collapses every other editor in the inspector's binding,
 * reporting REBUILD when any editor's visibility changed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Map;
import java.util.Objects;

final class SelectPropertyAction extends KeyMapperBase {

    SelectPropertyAction(PropertyInspector inspector,
        long propertyKey, boolean selectOnly) {
        this.inspector = Objects.requireNonNull(inspector);
        this.propertyKey = propertyKey;
        this.selectOnly = selectOnly;
    }

    @Override protected Outcome computeResult() {
        long key = propertyKey;
        // In this mode, a missing selection or a selected group row, which has no editor, leaves
        // every editor untouched.
        if (selectOnly) {
            // Follow the tree's current selection instead of the given key
            if (!inspector.binding.tree.hasSelection()) return Outcome.UNHANDLED;
            key = inspector.binding.tree.selectedKey();
            if (!inspector.binding.editors.containsKey(key))
                return Outcome.UNHANDLED;
        }
        boolean changed = false;
        for (Map.Entry<Long, PlainTextControl> entry :
            inspector.binding.editors.entrySet()) {
            // Example: with editors for keys 5 and 7, key 7 collapses 5 and shows 7; a key with no
            // editor collapses them all.
            ControlVisibility visibility =
                entry.getKey() == key ? ControlVisibility.VISIBLE : ControlVisibility.COLLAPSED;
            PlainTextControl editor = entry.getValue();
            // Before any change is recorded, each editor whose visibility differs requests a
            // repaint; after that, no further repaint is requested.
            if (!changed && editor.getVisibility() != visibility)
                inspector.requestRepaint();
            changed |= editor.applyVisibility(visibility);
        }
        return changed ? Outcome.REBUILD : Outcome.UNHANDLED;
    }

    @Override protected boolean isLocked() { return true; }

    private final long propertyKey;
    private final boolean selectOnly;
    final PropertyInspector inspector;
}
