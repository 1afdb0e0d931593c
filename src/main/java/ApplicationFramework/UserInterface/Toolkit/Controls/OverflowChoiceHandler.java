/*
 * Maps menu item events from the overflow menu to choices. The event's semantic id is looked up in
 * a fixed id-to-index table. A hit schedules an OverflowChoice for that index through the owner
 * under a derived id. Unknown ids do nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Map;
import java.util.Objects;

final class OverflowChoiceHandler implements MenuItemHandler {

    final ToolbarChoice owner;
    private final Map<SemanticId, Long> keyIndices;

    OverflowChoiceHandler(ToolbarChoice owner, Map<SemanticId, Long> keyIndices) {
        this.owner = Objects.requireNonNull(owner);
        // Map.copyOf keeps later edits to the caller's map from changing lookups. It rejects null
        // keys or values with a NullPointerException.
        this.keyIndices = Map.copyOf(keyIndices);
    }

    @Override
    public void handle(MenuItemEvent event) {
        SemanticId id = event.getSemanticId();
        Long index = keyIndices.get(id);
        if (index == null) {
            return;
        }
        OverflowChoice action = new OverflowChoice(owner, index);
        String semanticId = owner.getSemanticId() + ".chooseFromOverflow";
        owner.scheduleWrite(semanticId, action);
    }
}
