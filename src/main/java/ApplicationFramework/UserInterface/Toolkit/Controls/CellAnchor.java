package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * The table cell a popup is anchored to: the owning table and the row and column keys of the cell.
 * The projection copies it onto every node of the popup's layer.
 */
final class CellAnchor {
    final SemanticId ownerId;
    final Long rowKey;
    final Long columnKey;

    CellAnchor(SemanticId ownerId, Long rowKey, Long columnKey) {
        this.ownerId = Objects.requireNonNull(ownerId, "ownerId");
        this.rowKey = Objects.requireNonNull(rowKey, "rowKey");
        this.columnKey = Objects.requireNonNull(columnKey, "columnKey");
    }
}
