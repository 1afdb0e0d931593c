package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Set;

/**
 * The table's default selection: one selected cell, set by the pointer, the keys and the
 * programmatic requests. The navigation keys move the focus cell within the anchored column and
 * scroll it into view.
 */
final class DefaultTableBehavior extends SelectionBehavior {

    /**
     * Every combination of the options is served, except selecting on a secondary press while the
     * source owns row selection: the source, not the press, decides which rows are selected.
     */
    @Override
    void validateOptions(boolean cellSelection, boolean rowSelection, boolean secondaryPress) {
        if (rowSelection && secondaryPress && !cellSelection) {
            throw new IllegalArgumentException("source row selection conflicts with selecting on a secondary press");
        }
    }

    @Override
    Outcome select(VirtualTable model, long rowId, long columnCode,
                   SelectionOrigin origin, String primaryEventType) {
        return model.applySelection(rowId, columnCode, origin, primaryEventType);
    }

    @Override
    Outcome setSelection(VirtualTable model, long rowId, long columnCode) {
        return model.applySelection(rowId, columnCode, null, "setSelection");
    }

    @Override
    Outcome clearSelection(VirtualTable model) {
        return model.clearCellSelection();
    }

    /** With one selected cell, extending moves the selection to the new cell. */
    @Override
    Outcome extendSelection(VirtualTable model, long rowId, long columnCode) {
        return model.applySelection(rowId, columnCode, null, "extendSelection");
    }

    /** Toggling the selected cell clears it; toggling any other cell selects that one. */
    @Override
    Outcome toggleSelection(VirtualTable model, long rowId, long columnCode) {
        if (model.isCellSelected(rowId, columnCode)) {
            return model.clearCellSelection();
        }
        return model.applySelection(rowId, columnCode, null, "toggleSelection");
    }

    /**
     * One cell holds the selection, so a range ends it on the last row, in the selected column or,
     * without a selection, in the first visible one. The first row must still be a row of the table.
     */
    @Override
    Outcome selectRange(VirtualTable model, long first, long last) {
        if (VirtualTable.findRowIndex(model.source, first, model.liveRowCount()) == -1L) {
            throw new InvalidSemanticArgumentException("unknown row key: " + first);
        }
        if (model.liveColumnCount() == 0L) {
            return Outcome.NONE;
        }
        long column = model.selection.isPresent() ? model.anchorRow : model.source.columnKeyAt(model.anchorColumnKey);
        return model.applySelection(last, column, null, "selectRange");
    }

    /** The key moves the focus cell to the row it names, in the anchored column. */
    @Override
    ActionResult handleNavigationKey(VirtualTable model, NavigationKey key, InputEvent event) {
        return model.invokeSemanticCell(key, event);
    }

    /** The targeted row index takes the focus cell in the anchored column. */
    @Override
    ActionResult handleRowTarget(VirtualTable model, long rowId, InputEvent event) {
        long columnCount = model.liveColumnCount();
        if (columnCount == 0L) {
            return ActionResult.consumed();
        }
        return model.invokeEditCell(rowId, model.resolveColumnAnchor(columnCount), event);
    }

    /** A multi-select table adds multiple selection to the roles of a scrolling, selecting grid. */
    @Override
    Set<SemanticRole> semanticRoles(VirtualTable model) {
        return model.multiSelect ? VirtualTable.ALL_KINDS : VirtualTable.RANGE_KINDS;
    }
}
