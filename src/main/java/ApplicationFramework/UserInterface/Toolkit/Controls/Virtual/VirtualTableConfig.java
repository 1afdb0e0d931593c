/*
 * Validates every VirtualTable setting once, in the constructor, and keeps the results in final
 * fields; any bad argument throws before an instance exists. Lists are copied, and the four column
 * groups are checked in order: presentations, fixed-choice, partial-date, then text editors. Each
 * group is checked against the groups before it, so any column key sits in at most one group. Some
 * fields repeat values held in other fields, and capActiveCellBudget is used only during
 * validation and is not kept.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/// An immutable validated VirtualTable configuration snapshot.
final class VirtualTableConfig {
    final SemanticId semanticId;
    /**
     * Never null or blank; a name made only of spaces is rejected too.
     */
    final String semanticName;
    final OffsetMapper source;
    /**
     * Unmodifiable copy of at most 256 entries with distinct column keys.
     */
    final List<ColumnPresentation> columnPresentations;
    /**
     * Unmodifiable, at most 256 entries, with no key shared with a presentation column or another
     * fixed-choice editor.
     */
    final List<FixedChoiceCellEditor> fixedChoiceCellEditors;
    /**
     * Together with the fixed-choice list at most 256 entries; keys differ from presentation and
     * fixed-choice keys and from each other.
     */
    final List<PartialDateCellEditor> partialDateCellEditors;
    /**
     * Together with both other editor lists at most 256 entries; keys differ from every earlier
     * group and from each other.
     */
    final List<TextCellEditor> textCellEditors;
    /**
     * Holds the budget as passed; the 4096 cap applied under capActiveCellBudget affects only the
     * validation of the presentations.
     */
    final int maximumActiveCellControlCount;
    /**
     * For example, a budget of 3 with one text editor gives 4; a budget of 3 with no editors stays
     * 3.
     */
    final int cellControlSlotCount;
    /**
     * Either 0 or a value accepted by RowMetrics.requirePositive.
     */
    final int visibleRowCount;
    final boolean copyEnabled;
    /**
     * 0 when copy is off, whatever key was passed; otherwise a key the source resolved at
     * construction.
     */
    final long copyColumnKey;
    final boolean sortable;
    final boolean columnsResizable;
    /**
     * At least 16; a passed 0 becomes 16.
     */
    final int minimumColumnWidth;
    final boolean fillAvailableWidth;
    final boolean cellSelectionEnabled;
    final boolean rowSelectionEnabled;
    final SelectionBehavior selectionBehavior;
    final boolean fixedHeader;
    final ScrollListener viewportHandler;
    final ListIntentHandler rowSelectionHandler;
    final boolean columnFitting;
    final boolean proportionalExpansion;
    final RailPolicy rowScrollRailPolicy;
    /**
     * Zero or more.
     */
    final int minimumRowHeight;
    final boolean headerShown;
    final boolean focusTraversable;
    final boolean columnsReorderable;
    /**
     * Never null, even when columnsReorderable is false.
     */
    final GridIntentHandler columnOrderHandler;
    final boolean selectOnSecondaryPress;
    final RowEventListener rowListener;
    /** Names under which VirtualTable reads the values above. */
    final int options;
    /**
     * This and the next three copy sortable, minimumRowHeight, cellSelectionEnabled and
     * selectOnSecondaryPress, in that order; options likewise copies cellControlSlotCount.
     */
    final boolean hasFooter;
    final int columnCountHint;
    final boolean multiSelect;
    final boolean hasHeaderRow;
    /** No builder option supplies these; they keep their defaults. */
    final boolean reorderable = false;
    final boolean editable = false;
    final boolean selectLastRow = false;
    final int indentWidth = 0;

    /**
     * Assignments run in dependency order: source is checked before the copy key is looked up in
     * it, and each editor list is validated after the lists it is compared against.
     */
    VirtualTableConfig(SemanticId semanticId, String semanticName, OffsetMapper source, List<ColumnPresentation> columnPresentations,
                       List<FixedChoiceCellEditor> fixedChoiceCellEditors, List<PartialDateCellEditor> partialDateCellEditors,
                       List<TextCellEditor> textCellEditors, int maximumActiveCellControlCount, int visibleRowCount,
                       boolean copyEnabled, long copyColumnKey, boolean columnsResizable, int minimumColumnWidth, boolean fillAvailableWidth,
                       boolean cellSelectionEnabled, boolean columnFitting, boolean proportionalExpansion, boolean rowSelectionEnabled,
                       boolean fixedHeader, ScrollListener viewportHandler, ListIntentHandler rowSelectionHandler,
                       SelectionBehavior selectionBehavior, RailPolicy rowScrollRailPolicy, int minimumRowHeight,
                       boolean headerShown, boolean focusTraversable, boolean capActiveCellBudget, boolean sortable,
                       boolean columnsReorderable, GridIntentHandler columnOrderHandler, boolean selectOnSecondaryPress, RowEventListener rowListener) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The null test comes first so isBlank is never called on null.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
        // With capActiveCellBudget a budget of 5000 is validated as 4096 and passes; without it,
        // the same budget fails the 1 to 4096 range.
        this.columnPresentations = validateColumnPresentations(columnPresentations,
                capActiveCellBudget ? Math.min(maximumActiveCellControlCount, 4096)
                : maximumActiveCellControlCount);
        // Presentations must already be validated here, because each fixed-choice key is compared
        // against them.
        this.fixedChoiceCellEditors = validateFixedChoiceEditors(fixedChoiceCellEditors, this.columnPresentations);
        this.partialDateCellEditors = validatePartialDateEditors(
                partialDateCellEditors, this.columnPresentations, this.fixedChoiceCellEditors);
        this.textCellEditors = validateTextEditors(textCellEditors, this.columnPresentations,
                this.fixedChoiceCellEditors, this.partialDateCellEditors);
        this.maximumActiveCellControlCount = maximumActiveCellControlCount;
        // One extra slot when any editor column exists.
        this.cellControlSlotCount = Math.addExact(maximumActiveCellControlCount,
                (this.fixedChoiceCellEditors.isEmpty() && this.partialDateCellEditors.isEmpty()
                        && this.textCellEditors.isEmpty()) ? 0 : 1);
        this.visibleRowCount = validateVisibleRowCount(visibleRowCount);
        this.copyEnabled = copyEnabled;
        // The lookup runs only when copying is enabled, so a key absent from the source is
        // accepted while copy is off.
        this.copyColumnKey = copyEnabled ? validateCopyColumnKey(source, copyColumnKey) : 0L;
        this.sortable = sortable;
        this.columnsResizable = columnsResizable;
        this.minimumColumnWidth = validateMinimumColumnWidth(minimumColumnWidth);
        this.fillAvailableWidth = fillAvailableWidth;
        this.cellSelectionEnabled = cellSelectionEnabled;
        this.rowSelectionEnabled = rowSelectionEnabled;
        this.selectionBehavior = Objects.requireNonNull(selectionBehavior, "selectionBehavior");
        // Runs after the null check, so a null behaviour fails with NullPointerException before
        // any option rule is applied.
        selectionBehavior.validateOptions(cellSelectionEnabled, rowSelectionEnabled, selectOnSecondaryPress);
        this.fixedHeader = fixedHeader;
        // viewportHandler, rowSelectionHandler and rowListener have no null check and may be null.
        this.viewportHandler = viewportHandler;
        this.rowSelectionHandler = rowSelectionHandler;
        // Row selection is accepted only for sources implementing VirtualRowEnabledSource; a throw
        // here discards the partly filled instance.
        if (rowSelectionEnabled && !(source instanceof VirtualRowEnabledSource)) {
            throw new IllegalArgumentException("source row selection requires VirtualTableRowSelectionSource");
        }
        this.columnFitting = columnFitting;
        this.proportionalExpansion = proportionalExpansion;
        this.rowScrollRailPolicy = Objects.requireNonNull(rowScrollRailPolicy, "rowScrollRailPolicy");
        if (minimumRowHeight < 0) {
            throw new IllegalArgumentException("minimumRowHeight must be non-negative");
        }
        this.minimumRowHeight = minimumRowHeight;
        this.headerShown = headerShown;
        this.focusTraversable = focusTraversable;
        this.columnsReorderable = columnsReorderable;
        // Required regardless of whether columns can be reordered.
        this.columnOrderHandler = Objects.requireNonNull(columnOrderHandler, "columnOrderHandler");
        this.selectOnSecondaryPress = selectOnSecondaryPress;
        this.rowListener = rowListener;
        this.options = cellControlSlotCount;
        this.hasFooter = sortable;
        this.columnCountHint = minimumRowHeight;
        this.multiSelect = cellSelectionEnabled;
        this.hasHeaderRow = selectOnSecondaryPress;
    }

    private static long validateCopyColumnKey(OffsetMapper source, long copyColumnKey) {
        // -1 from the lookup means the key does not resolve against the source's current column
        // count; later source changes are not checked again.
        if (VirtualTable.findColumnIndex(source, copyColumnKey, VirtualTable.columnCountOf(source)) == -1L) {
            throw new IllegalArgumentException("copy column key is not present in the initial source: " + copyColumnKey);
        }
        return copyColumnKey;
    }

    private static int validateMinimumColumnWidth(int minimumColumnWidth) {
        // 0 stands for the default of 16; for example, 12 throws, 0 returns 16 and 20 returns 20.
        if (minimumColumnWidth == 0) {
            return 16;
        }
        if (minimumColumnWidth < 16) {
            throw new IllegalArgumentException("minimumColumnWidth must be at least 16 logical units: "
                    + minimumColumnWidth);
        }
        return minimumColumnWidth;
    }

    private static int validateVisibleRowCount(int visibleRowCount) {
        // 0 passes through unchanged.
        if (visibleRowCount == 0) {
            return 0;
        }
        // Negative values reach requirePositive as well, since only 0 is let through above.
        return RowMetrics.requirePositive(visibleRowCount, "visibleRowCount");
    }

    private static List<ColumnPresentation> validateColumnPresentations(List<ColumnPresentation> columnPresentations,
                                                                        int maximumActiveCellControlCount) {
        // List.copyOf also throws NullPointerException on a null element and yields an
        // unmodifiable copy, so later changes to the caller's list cannot reach this
        // configuration.
        List<ColumnPresentation> copied = List.copyOf(Objects.requireNonNull(columnPresentations, "columnPresentations"));
        if (copied.size() > 256) {
            throw new IllegalArgumentException("control column count exceeds 256");
        }
        // An empty presentation list allows only a budget of 0; a non-empty one requires a budget
        // from 1 to 4096.
        if (copied.isEmpty() && maximumActiveCellControlCount != 0) {
            throw new IllegalArgumentException(
                    "a table without control columns must use an active-control budget of zero");
        }
        if (!copied.isEmpty() && (maximumActiveCellControlCount <= 0
                || maximumActiveCellControlCount > 4096)) {
            throw new IllegalArgumentException("maximumActiveCellControlCount must be between 1 and 4096");
        }
        // The pairwise scan costs at most 32640 comparisons, given the 256-entry cap above.
        for (int i = 0; i < copied.size(); i++) {
            ColumnPresentation column = copied.get(i);
            for (int j = i + 1; j < copied.size(); j++) {
                ColumnPresentation other = copied.get(j);
                if (column.columnKey() == other.columnKey()) {
                    throw new IllegalArgumentException("duplicate control column key: " + column.columnKey());
                }
            }
        }
        return copied;
    }

    private static List<FixedChoiceCellEditor> validateFixedChoiceEditors(
            List<FixedChoiceCellEditor> fixedChoiceCellEditors,
            List<ColumnPresentation> columnPresentations) {
        List<FixedChoiceCellEditor> copied = List.copyOf(
                Objects.requireNonNull(fixedChoiceCellEditors, "fixedChoiceCellEditors"));
        if (copied.size() > 256) {
            throw new IllegalArgumentException("fixed-choice editor column count exceeds 256");
        }
        // Each key is compared with every presentation key and with every later fixed-choice key,
        // so a repeated key fails on its first occurrence.
        for (int i = 0; i < copied.size(); i++) {
            FixedChoiceCellEditor editor = Objects.requireNonNull(copied.get(i), "fixedChoiceCellEditors contains null");
            long columnKey = editor.columnKey();
            for (ColumnPresentation presentation : columnPresentations) {
                if (presentation.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "fixed-choice editor column is already an active-cell presentation column: " + columnKey);
                }
            }
            for (int j = i + 1; j < copied.size(); j++) {
                FixedChoiceCellEditor other = Objects.requireNonNull(copied.get(j), "fixedChoiceCellEditors contains null");
                if (columnKey == other.columnKey()) {
                    throw new IllegalArgumentException("duplicate fixed-choice editor column key: " + columnKey);
                }
            }
        }
        return copied;
    }

    private static List<PartialDateCellEditor> validatePartialDateEditors(
            List<PartialDateCellEditor> partialDateCellEditors,
            List<ColumnPresentation> columnPresentations,
            List<FixedChoiceCellEditor> fixedChoiceCellEditors) {
        List<PartialDateCellEditor> copied = List.copyOf(
                Objects.requireNonNull(partialDateCellEditors, "partialDateCellEditors"));
        if (copied.size() > 256) {
            throw new IllegalArgumentException("partial-date editor column count exceeds 256");
        }
        // The combined cap can fail even when both lists are within 256; for example, 200
        // fixed-choice plus 60 partial-date editors gives 260 and throws.
        if (Math.addExact(fixedChoiceCellEditors.size(), copied.size()) > 256) {
            throw new IllegalArgumentException("combined editor column count exceeds 256");
        }
        for (int i = 0; i < copied.size(); i++) {
            PartialDateCellEditor editor = Objects.requireNonNull(
                    copied.get(i), "partialDateCellEditors contains null");
            long columnKey = editor.columnKey();
            for (ColumnPresentation presentation : columnPresentations) {
                if (presentation.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "partial-date editor column is already an active-cell presentation column: "
                                    + columnKey);
                }
            }
            // This extra pass is what keeps partial-date keys out of the fixed-choice group.
            for (FixedChoiceCellEditor fixedChoice : fixedChoiceCellEditors) {
                if (fixedChoice.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "partial-date editor column is already a fixed-choice editor column: "
                                    + columnKey);
                }
            }
            for (int j = i + 1; j < copied.size(); j++) {
                PartialDateCellEditor other = Objects.requireNonNull(
                        copied.get(j), "partialDateCellEditors contains null");
                if (columnKey == other.columnKey()) {
                    throw new IllegalArgumentException(
                            "duplicate partial-date editor column key: " + columnKey);
                }
            }
        }
        return copied;
    }

    private static List<TextCellEditor> validateTextEditors(
            List<TextCellEditor> textCellEditors,
            List<ColumnPresentation> columnPresentations,
            List<FixedChoiceCellEditor> fixedChoiceCellEditors,
            List<PartialDateCellEditor> partialDateCellEditors) {
        List<TextCellEditor> copied = List.copyOf(
                Objects.requireNonNull(textCellEditors, "textCellEditors"));
        // Text editors have no separate cap; the combined check limits them to 256 minus the two
        // other editor counts.
        if (Math.addExact(Math.addExact(
                fixedChoiceCellEditors.size(), partialDateCellEditors.size()), copied.size())
                > 256) {
            throw new IllegalArgumentException("combined editor column count exceeds 256");
        }
        for (int i = 0; i < copied.size(); i++) {
            TextCellEditor editor = Objects.requireNonNull(copied.get(i), "textCellEditors contains null");
            long columnKey = editor.columnKey();
            for (ColumnPresentation presentation : columnPresentations) {
                if (presentation.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "text editor column is already an active-cell presentation column: "
                                    + columnKey);
                }
            }
            for (FixedChoiceCellEditor fixedChoice : fixedChoiceCellEditors) {
                if (fixedChoice.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "text editor column is already a fixed-choice editor column: " + columnKey);
                }
            }
            // With the two loops above, this keeps a text editor key out of all three earlier
            // groups.
            for (PartialDateCellEditor partialDate : partialDateCellEditors) {
                if (partialDate.columnKey() == columnKey) {
                    throw new IllegalArgumentException(
                            "text editor column is already a partial-date editor column: " + columnKey);
                }
            }
            // Only later entries are scanned, so each pair of text editors is compared once.
            for (int j = i + 1; j < copied.size(); j++) {
                TextCellEditor other = Objects.requireNonNull(copied.get(j), "textCellEditors contains null");
                if (columnKey == other.columnKey()) {
                    throw new IllegalArgumentException("duplicate text editor column key: " + columnKey);
                }
            }
        }
        return copied;
    }
}
