/*
 * Selection policy for a table with selection turned off. Option validation rejects any selection
 * mode. select, clear, extend, toggle and range requests return UNCHANGED, while setSelection
 * throws. Keyboard and row-target input only move the row viewport through the model's scroll and
 * reveal methods. semanticRoles picks one of four fixed role sets from two model flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Set;

/**
 * Selection policy used when table selection is disabled. Selection requests are
 * no-ops or rejected, and keyboard navigation only scrolls the row viewport.
 */
final class DisabledSelectionPolicy extends SelectionBehavior {

    @Override
    void validateOptions(boolean cellSelection, boolean rowSelection, boolean secondaryPress) {
        // Any cell or row selection option is rejected, and so is selecting on a secondary press.
        if (cellSelection || rowSelection) {
            throw new IllegalArgumentException("no selection conflicts with row selection");
        }
        if (secondaryPress) {
            throw new IllegalArgumentException("no selection conflicts with selecting on a secondary press");
        }
    }

    @Override
    Outcome select(VirtualTable model, long rowId, long columnCode,
                           SelectionOrigin origin, String primaryEventType) {
        // Input-driven selection is silently ignored rather than rejected, so a press never
        // throws.
        return Outcome.UNCHANGED;
    }

    @Override
    Outcome setSelection(VirtualTable model, long rowId, long columnCode) {
        // Unlike the other requests, an explicit set is an error: callers must not try to select
        // on a table with selection disabled.
        throw new IllegalStateException("table selection is disabled");
    }

    @Override
    Outcome clearSelection(VirtualTable model) { return Outcome.UNCHANGED; }

    @Override
    Outcome extendSelection(VirtualTable model, long rowId, long columnCode) { return Outcome.UNCHANGED; }

    @Override
    Outcome toggleSelection(VirtualTable model, long rowId, long columnCode) { return Outcome.UNCHANGED; }

    @Override
    Outcome selectRange(VirtualTable model, long first, long last) { return Outcome.UNCHANGED; }

    @Override
    ActionResult handleNavigationKey(VirtualTable model, NavigationKey key, InputEvent event) {
        // Home/End-style absolute keys jump to the first or last row. Other keys scroll by the
        // key's step, and Math.toIntExact throws ArithmeticException when that step does not fit
        // in an int.
        if (key.isAbsolute()) return navigateToEdge(model, key.isForward());
        // scroll the row viewport by the key's step
        return ActionResult.of (model.scrollRows(
                    Math.toIntExact(key.stepFor(model.cellHandler))));
    }

    @Override
    ActionResult handleRowTarget(VirtualTable model, long rowId, InputEvent event) {
        // The row id is narrowed with Math.toIntExact, so ids beyond the int range throw
        // ArithmeticException instead of wrapping.
        return ActionResult.of(
                model.scrollToRow(Math.toIntExact(rowId)));
    }

    private static ActionResult navigateToEdge(VirtualTable model, boolean last) {
        long rowCount = model.liveRowCount();
        // An empty table has no edge row, so nothing is revealed.
        if (rowCount == 0L) return ActionResult.none();
        // Example: with rowCount 10, a forward key reveals row 9 and a backward key reveals row 0,
        // each passed through clampRow.
        return ActionResult.of(model.revealRow(
                VirtualTable.clampRow(last ? rowCount - 1L : 0L, rowCount),
                rowCount, "keyboard"));
    }

    // roles depend on keyboard support and the empty-text handler
    @Override
    Set<SemanticRole> semanticRoles(VirtualTable model) {
        // Example: with resizable columns and a non-default empty-text handler the result is
        // GROUP_KINDS. The other three flag combinations give BOOLEAN_KINDS, TIME_KINDS or
        // FIXED_CHOICE_KINDS.
        if (model.columnsResizable) {
            return (model.emptyTextHandler != VirtualTable.DEFAULT_STRATEGY)
                    ? VirtualTable.GROUP_KINDS : VirtualTable.BOOLEAN_KINDS;
        }
        return (model.emptyTextHandler != VirtualTable.DEFAULT_STRATEGY)
                ? VirtualTable.TIME_KINDS : VirtualTable.FIXED_CHOICE_KINDS;
    }

}
