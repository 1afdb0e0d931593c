/*
 * Validates a check item's owner, presenter and source, then reads the semantic id and label from
 * the source's current state node, so the item's base identity is fixed at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * Validated constructor arguments of a check item.
 */
final class CheckItemSpec {

    final ContextMenuController owner;
    final ContextMenuPresenter layout;
    final MenuCheckSource source;
    final SemanticId semanticId;
    final String label;

    CheckItemSpec(ContextMenuController owner, ContextMenuPresenter layout, MenuCheckSource source) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.layout = Objects.requireNonNull(layout, "levelLayout");
        this.source = Objects.requireNonNull(source, "source");
        // getState() is read only here, so later changes to the node's id or name do not reach
        // these fields.
        MenuNode node = source.getState();
        this.semanticId = node.getId();
        this.label = node.getName();
    }
}
