/*
 * Builds the accessibility table for a virtual table control from the table's current rows,
 * columns, cell geometry, selection and render snapshot. build is the entry point and picks one of
 * two paths. When cell tooltips are requested and the cell index is valid, a lookahead plan adds a
 * few neighbouring rows and columns beyond the visible ones. Otherwise the layout path covers only
 * the visible grid and may return a cached result when canReuse finds nothing changed. Tooltip and
 * description text shares a per-build character budget, and scratch TextBuilders are reused across
 * cells and reset after each one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTableBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import java.util.Arrays;

/**
 * Holds no lock, and its scratch buffers and cache fields are overwritten on every build, so one
 * instance serves one table from one thread at a time.
 */
final class TableAccessibilityBuilder {

    private static final int initialCapacity = 64;

    private final VirtualTable table;

    /**
     * Scratch buffer for header and cell labels fetched from the source model; every use calls
     * begin first so that earlier text is dropped.
     */
    private final TextBuilder cellText = new TextBuilder(initialCapacity, 64 * 1024);

    /**
     * Scratch buffer for header text read from the range source; readHeaderText treats an empty
     * result as no header.
     */
    private final TextBuilder headerText = new TextBuilder(0, 256);

    private static final String DESCRIPTION_SEPARATOR = "; ";

    /**
     * Reassigned rather than final because clearBuffer may swap in a fresh builder once the buffer
     * has grown past 65536 chars.
     */
    private TextBuilder cellDescription = new TextBuilder();

    private TextBuilder tooltipDescription = new TextBuilder();

    /**
     * Characters of description text accepted by the builder during the current build; tooltip and
     * header descriptions stop once this reaches 4194304.
     */
    private long textBudgetUsed;

    /**
     * Set only for the duration of build, and cleared in its finally block, so helpers never see a
     * source from an earlier frame.
     */
    private VirtualCellTextSource cellTooltips;

    private VirtualTableBaseListener headerTooltips;

    private TextBuilder headerDescription = new TextBuilder();

    /**
     * Last result stored by buildLayout; it is valid only together with cachedModel and the
     * selection fields below, which canReuse compares.
     */
    private AccessibilityTable cachedResult;

    private boolean cachedHasTooltips;

    private boolean cachedHasSelection;

    private long cachedSelectionValue;

    private long cachedStamp;

    /**
     * Source model the cached result was built from; a different table.source discards the cache.
     */
    private OffsetMapper cachedModel;

    TableAccessibilityBuilder(VirtualTable table) {
        this.table = table;
    }

    /**
     * Resets the text budget, resolves the tooltip sources for this frame and tries the lookahead
     * path first. A null plan, for example when no neighbouring row or column could be read, falls
     * back to the layout path. The finally block clears both tooltip fields even when a helper
     * throws, such as the IllegalStateException from totalTextLength.
     */
    AccessibilityTable build(RenderSnapshot retained, Rect bounds, boolean cacheable, boolean cellTooltips) {
        var lookahead = chooseLookahead(cellTooltips);
        // The group source feeds cell descriptions; when cellTooltips is false it stays null and
        // no cell description is fetched.
        var cellSource = cellTooltips ? VirtualTable.asGroupSource(table.source) : null;
        this.cellTooltips = cellTooltips ? findCellTooltips() : null;
        this.headerTooltips = cellTooltips ? findHeaderTooltips() : null;
        textBudgetUsed = 0;
        try {
            if (!lookahead.isNone()) {
                var planned = buildWithLookahead(retained, bounds, lookahead, cellSource);
                if (planned != null) {
                    return planned;
                }
            }
            return buildLayout(retained, bounds, cacheable, cellSource);
        } finally {
            this.cellTooltips = null;
            this.headerTooltips = null;
        }
    }

    /**
     * Builds the table for the visible grid only. describeCells records whether any description
     * source took part, so a cached result built without descriptions is never handed to a call
     * that needs them, and the reverse.
     */
    private AccessibilityTable buildLayout(RenderSnapshot retained, Rect bounds, boolean cacheable, CellSource cellSource) {
        var previous = cachedResult;
        var describeCells = cellSource != null || cellTooltips != null || headerTooltips != null;
        // A clean table or a changed source model clears the cache and the column registry.
        // Otherwise a cacheable call may return the previous table unchanged when canReuse matches
        // every row, column and cell.
        if (!table.dirty || cachedModel != table.source) {
            reset();
            previous = null;
        } else if (cacheable && previous != null && cachedHasTooltips == describeCells && canReuse(previous)) {
            refreshBudget(retained);
            return previous;
        }
        // The previous result is passed to the candidate factories only for cacheable calls, so
        // non-cacheable builds start from empty state.
        var retainedCache = cacheable ? previous : null;
        var id = table.semanticId();
        var revision = table.frameRevision;
        var lastVisibleRow = table.lastVisibleRow;
        var snapshot = table.snapshotViewportRevision;
        // When the cell index is invalid the stored revision and row fields are not used; fresh
        // values are read from the table's current accessors instead.
        if (!table.cellIndexValid) {
            revision = table.currentFrameRevision();
            lastVisibleRow = table.currentLastVisibleRow();
            snapshot = table.currentSnapshotViewportRevision();
        }
        var textLength = totalTextLength();
        var textCount = retained.textLength();
        var registryChanged = table.columnRegistry.isChanged();
        var hasTooltips = hasColumnTooltips();
        // Retained render text is reused only for a dirty table whose column registry is
        // unchanged, whose columns have no range-source header text, and whose summed text length
        // equals the snapshot's. For example, columns summing to 120 chars against a 118-char
        // snapshot force a fresh build.
        var retainedText = table.dirty && !registryChanged && !hasTooltips && textLength == textCount;
        if (!retainedText) {
            table.columnRegistry.clear();
        }
        AccessibilityTableBuilder builder;
        // Four factories cover the two choices: reuse the render text or not, and start from the
        // previous table as a candidate or not.
        if (retainedText) {
            builder = retainedCache == null
                ? AccessibilityTableBuilder.ofRender(id, revision, lastVisibleRow, snapshot, table.rowCount, table.columnCount, textLength, retained)
                : AccessibilityTableBuilder.ofRenderCandidate(
                    id,
                    revision,
                    lastVisibleRow,
                    snapshot,
                    table.rowCount,
                    table.columnCount,
                    textLength,
                    retained,
                    retainedCache);
        } else if (retainedCache == null) {
            builder = new AccessibilityTableBuilder(id, revision, lastVisibleRow, snapshot, table.rowCount, table.columnCount, textLength);
        } else {
            builder = AccessibilityTableBuilder.ofCandidate(id, revision, lastVisibleRow, snapshot, table.rowCount, table.columnCount, textLength, retainedCache);
        }

        // Rows go in before columns and cells, and the selection state is set before cells are
        // added.
        addRowHeaders(builder);
        addColumnHeaders(builder, retained, bounds);
        addSelectionState(builder);
        addCellTooltips(builder, retained, bounds, cellSource);

        var result = builder.build();
        // Results are cached only when cacheable and dirty, together with the selection state
        // canReuse checks while resizing is allowed.
        if (cacheable && table.dirty) {
            cachedModel = table.source;
            cachedResult = result;
            cachedHasTooltips = describeCells;
            cachedHasSelection = table.selection.hasRow();
            cachedSelectionValue = table.selection.row();
            cachedStamp = table.anchorRow;
            // The registry receives the snapshot text only when that text was actually reused for
            // this result.
            if (retainedText) {
                var text = retained.getText();
                table.columnRegistry.store(text);
            }
        }
        return result;
    }

    /**
     * Builds a table enlarged by the planned neighbouring rows and columns; the virtual grid puts
     * leading entries before the real ones and trailing entries after them. Returns null when the
     * plan collected nothing, so build falls back to the layout path. Any previous cache is
     * dropped by reset, and this result is never stored in it.
     */
    private AccessibilityTable buildWithLookahead(RenderSnapshot retained, Rect bounds, LookaheadSpan requested, CellSource cellSource) {
        var sections = planLookahead(requested);
        var span = sections.getLayout();
        if (span.isNone()) {
            return null;
        }

        var virtualRows = table.rowCount + span.leadingRows() + span.trailingRows();
        var virtualColumns = table.columnCount + span.leadingColumns() + span.trailingColumns();
        // Column geometry must be set on the sections before addPlannedCells and
        // addPlannedDescribedCells read it through getFocus.
        sections.setFocus(buildGeometry(sections, virtualColumns));
        var textLength = totalTextLength();
        reset();
        var id = table.semanticId();
        var builder = new AccessibilityTableBuilder(id, table.frameRevision, table.lastVisibleRow, table.snapshotViewportRevision,
            virtualRows, virtualColumns, textLength);
        addEdgeCells(builder, sections);
        addPlannedCells(builder, retained, bounds, sections);
        addSelectionState(builder);
        addPlannedDescribedCells(builder, retained, bounds, sections, cellSource);
        return builder.build();
    }

    /**
     * Only tooltip builds over a non-empty grid with a valid cell index get lookahead. Each side
     * is capped by how far the ids can extend: up to 4 rows before the first row id and 4 after
     * the last, limited by lastVisibleRow, and up to 2 columns each way, limited by
     * snapshotViewportRevision. A first row id of 1 allows only one leading row.
     */
    private LookaheadSpan chooseLookahead(boolean cellTooltips) {
        if (!cellTooltips || !table.cellIndexValid || table.rowCount == 0 || table.columnCount == 0) {
            return LookaheadSpan.NONE;
        }

        long rowStart = table.rowIds[0];
        long rowEnd = table.rowIds[table.rowCount - 1];
        long columnStart = table.columnIds[0];
        long columnEnd = table.columnIds[table.columnCount - 1];
        var beforeRows = (int) Math.min(4, rowStart);
        var afterRows = (int) Math.min(4, table.lastVisibleRow - 1 - rowEnd);
        var beforeColumns = (int) Math.min(2, columnStart);
        var afterColumns = (int) Math.min(2, table.snapshotViewportRevision - 1 - columnEnd);
        var span = searchLookahead(beforeRows, afterRows, beforeColumns, afterColumns);
        // Logs only when room existed on some side but no span passed the size limits in
        // searchLookahead.
        if (span.isNone() && beforeRows + afterRows + beforeColumns + afterColumns > 0) {
            table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "assistiveLookaheadDenied", table.activeSpanCount);
        }
        return span;
    }

    // Prefers spans reaching more sides, then more extra cells, then more extra rows.
    private LookaheadSpan searchLookahead(int maxBeforeRows, int maxAfterRows, int maxBeforeColumns, int maxAfterColumns) {
        var best = LookaheadSpan.NONE;
        var bestSides = -1;
        var bestTotal = -1;
        var bestVertical = -1;
        for (int beforeRows = 0; beforeRows <= maxBeforeRows; beforeRows++)
        for (int afterRows = 0; afterRows <= maxAfterRows && table.rowCount + beforeRows + afterRows <= 65535; afterRows++)
        for (int beforeColumns = 0; beforeColumns <= maxBeforeColumns; beforeColumns++)
        for (int afterColumns = 0; afterColumns <= maxAfterColumns
                && table.columnCount + beforeColumns + afterColumns <= 256
                && cellBudget(beforeRows, afterRows, beforeColumns, afterColumns) <= 65535; afterColumns++) {
            var sides = countActiveSides(beforeRows, afterRows, beforeColumns, afterColumns);
            var total = beforeRows + afterRows + beforeColumns + afterColumns;
            var vertical = beforeRows + afterRows;
            if (sides > bestSides
                    || sides == bestSides && total > bestTotal
                    || sides == bestSides && total == bestTotal && vertical > bestVertical) {
                best = new LookaheadSpan(beforeRows, afterRows, beforeColumns, afterColumns);
                bestSides = sides;
                bestTotal = total;
                bestVertical = vertical;
            }
        }
        return best;
    }

    /**
     * Counts the sides that get at least one extra row or column, from 0 to 4; this is the first
     * ranking key in searchLookahead.
     */
    private static int countActiveSides(int beforeRows, int afterRows, int beforeColumns, int afterColumns) {
        var sides = 0;
        if (beforeRows > 0) {
            sides++;
        }
        if (afterRows > 0) {
            sides++;
        }
        if (beforeColumns > 0) {
            sides++;
        }
        if (afterColumns > 0) {
            sides++;
        }
        return sides;
    }

    /**
     * Computed in long so that the product of rows and columns cannot overflow int before it is
     * compared with the 65535 cell limit.
     */
    private long cellBudget(int beforeRows, int afterRows, int beforeColumns, int afterColumns) {
        var rows = (long) table.rowCount + beforeRows + afterRows;
        var columns = (long) table.columnCount + beforeColumns + afterColumns;
        return rows * columns;
    }

    /**
     * The requested span is only a maximum. The returned span is rebuilt from the entries actually
     * collected, so a side whose model lookup fails part-way comes back shorter, or empty.
     */
    private TableSections planLookahead(LookaheadSpan span) {
        var firstRow = table.rowIds[0];
        var lastRow = table.rowIds[table.rowCount - 1];
        var firstColumn = table.columnIds[0];
        var lastColumn = table.columnIds[table.columnCount - 1];
        var beforeRows = span.leadingRows();
        var afterRows = span.trailingRows();
        var beforeColumns = span.leadingColumns();
        var afterColumns = span.trailingColumns();
        var rowsBefore = collectRows(firstRow, beforeRows, -1);
        var rowsAfter = collectRows(lastRow, afterRows, 1);
        var columnsBefore = collectColumns(firstColumn, beforeColumns, -1);
        var columnsAfter = collectColumns(lastColumn, afterColumns, 1);
        span = new LookaheadSpan(rowsBefore.length, rowsAfter.length, columnsBefore.length, columnsAfter.length);
        return new TableSections(span, rowsBefore, rowsAfter, columnsBefore, columnsAfter);
    }

    /**
     * Walks outward from start one id at a time and stops at the first model fault, keeping only
     * the entries before it. Leading rows are reversed into ascending id order. For example, start
     * 10, count 3 and direction -1 read ids 9, 8 and 7 and return them as 7, 8, 9; a fault at id 8
     * returns only 9.
     */
    private RowEntry[] collectRows(long start, int count, int direction) {
        var buffer = new RowEntry[count];
        int used = 0;
        for (int i = 1; i <= count; i++) {
            long id = start + (long) direction * i;
            try {
                long key = table.source.toLocalOffset(id);
                buffer[i - 1] = new RowEntry(id, key);
                used = i;
            } catch (RuntimeException ignored) {
                reportFault("assistiveLookaheadRowFault", id);
                break;
            }
        }
        var rows = Arrays.copyOf(buffer, used);
        if (direction < 0) {
            reverseRows(rows);
        }
        return rows;
    }

    /**
     * Works like collectRows but captures each column's key, style flags and header label while
     * walking. A fault in any of the three lookups ends the walk at that column.
     */
    private ColumnEntry[] collectColumns(long start, int count, int direction) {
        var buffer = new ColumnEntry[count];
        int used = 0;
        for (int i = 1; i <= count; i++) {
            long id = start + (long) direction * i;
            try {
                long key = table.source.getLineStart(id);
                int flags = columnStyle(id);
                var text = headerLabel(id);
                buffer[i - 1] = new ColumnEntry(id, key, flags, text);
                used = i;
            } catch (RuntimeException ignored) {
                reportFault("assistiveLookaheadColumnFault", id);
                break;
            }
        }
        var columns = Arrays.copyOf(buffer, used);
        if (direction < 0) {
            reverseColumns(columns);
        }
        return columns;
    }

    private static void reverseRows(RowEntry[] rows) {
        for (int i = 0; i < rows.length / 2; i++) {
            var mirror = rows.length - 1 - i;
            var saved = rows[i];
            rows[i] = rows[mirror];
            rows[mirror] = saved;
        }
    }

    private static void reverseColumns(ColumnEntry[] columns) {
        for (int i = 0; i < columns.length / 2; i++) {
            var mirror = columns.length - 1 - i;
            var saved = columns[i];
            columns[i] = columns[mirror];
            columns[mirror] = saved;
        }
    }

    /**
     * Prefers header text from the range source. Otherwise it reads the column from the model into
     * cellText and, if that is blank, uses the index label from AccessibilityTable.
     */
    private String headerLabel(long column) {
        table.logDiagnostic(DiagnosticType.MODEL_REQUEST, "tableHeaders", column);
        if (hasHeaderText(column)) {
            var text = readHeaderText(column);
            if (text != null) {
                return text;
            }
        }

        cellText.begin();
        table.source.readInto(column, cellText);
        var text = readCellText();
        if (text.isBlank()) {
            text = AccessibilityTable.columnIndexLabel(column);
        }
        return text;
    }

    /**
     * A range source that is missing always means no header text; otherwise the column id is
     * mapped through offsetOf before hasRow is asked.
     */
    private boolean hasHeaderText(long column) {
        var range = VirtualTable.asRangeSource(table.source);
        if (range == null) {
            return false;
        }
        long index = table.offsetOf(column);
        return range.hasRow(index);
    }

    /**
     * Copies exactly the written range out of the reusable buffer; an empty result gives null, so
     * callers fall back to another label.
     */
    private String readHeaderText(long column) {
        var range = VirtualTable.asRangeSource(table.source);
        if (range == null) {
            return null;
        }

        headerText.begin();
        long index = table.offsetOf(column);
        range.readRow(index, headerText);
        var chars = headerText.getBuffer();
        var offset = headerText.offset();
        var length = headerText.length();
        return length == 0 ? null : String.valueOf(chars, offset, length);
    }

    /**
     * Stops at the first visible column with range-source header text; buildLayout uses a true
     * result to turn off reuse of the retained text.
     */
    private boolean hasColumnTooltips() {
        var range = VirtualTable.asRangeSource(table.source);
        if (range == null) {
            return false;
        }
        for (int i = 0; i < table.columnCount; i++) {
            long column = table.columnIds[i];
            long index = table.offsetOf(column);
            if (range.hasRow(index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Model faults are logged and swallowed, so one bad cell cannot abort the build; a fault or
     * blank text yields the generic row and column label.
     */
    private String cellLabel(long row, long column) {
        try {
            table.logDiagnostic(DiagnosticType.MODEL_REQUEST, "tableCells", row);
            cellText.begin();

            table.source.writeRange(row, column, cellText);
            var text = readCellText();
            if (!text.isBlank()) {
                return text;
            }
        } catch (RuntimeException ignored) {
            reportFault("assistiveLookaheadCellFault", row);
        }
        return AccessibilityTable.rowColumnLabel(row, column);
    }

    private void reportFault(String message, long argument) {
        table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, message, argument);
    }

    /**
     * Lays out lefts and widths for every virtual column. Leading columns are stacked leftwards
     * from x 0: leading widths 30 and 40 give lefts -70 and -40. Real columns keep their slot
     * starts. Trailing columns begin at the right edge of the last real column or at the table
     * width, whichever is larger. This relies on columnCount being at least 1, which
     * chooseLookahead ensures.
     */
    private TableGeometry buildGeometry(TableSections sections, int virtualColumns) {
        var left = new int[virtualColumns];
        var width = new int[virtualColumns];
        var leadingColumns = sections.getLeadingColumns();
        var beforeCount = leadingColumns.length;
        var x = 0;
        for (int i = 1; i <= beforeCount; i++) {
            var index = beforeCount - i;
            var columnWidth = leadingColumns[index].width();
            x -= columnWidth;
            left[index] = x;
            width[index] = columnWidth;
        }

        for (int i = 0; i < table.columnCount; i++) {
            var index = beforeCount + i;
            left[index] = table.columnSlotStarts[i];
            width[index] = table.columnSlotWidths[i];
        }

        var cursor = left[beforeCount + table.columnCount - 1] + width[beforeCount + table.columnCount - 1];
        cursor = Math.max(cursor, table.getBounds().width());
        var columnsAfter = sections.getColumns();
        for (int i = 1; i <= columnsAfter.length; i++) {
            var index = beforeCount + table.columnCount - 1 + i;
            var columnWidth = columnsAfter[i - 1].width();
            left[index] = cursor;
            width[index] = columnWidth;
            cursor += columnWidth;
        }
        return new TableGeometry(left, width);
    }

    private int columnStyle(long column) {
        return table.styleOf(table.source, column);
    }

    /**
     * Adds leading rows, then the real rows, then trailing rows, so row order in the builder
     * matches the virtual row indexes used for the cells.
     */
    private void addEdgeCells(AccessibilityTableBuilder builder, TableSections sections) {
        var beforeRows = sections.getLeadingRows();
        for (var row : beforeRows) {
            builder.addRow(row.rowId(), row.rowKey());
        }

        addRowHeaders(builder);
        var afterRows = sections.getRows();
        for (var row : afterRows) {
            builder.addRow(row.rowId(), row.rowKey());
        }
    }

    private void addRowHeaders(AccessibilityTableBuilder builder) {
        for (int row = 0; row < table.rowCount; row++) {
            builder.addRow(table.rowIds[row], table.rowKeys[row]);
        }
    }

    /**
     * Header cells are one clamped row high at the top of the table bounds and clipped to the
     * given bounds. A column with range-source header text is added by name. Any other column
     * points into the retained render text, with textLeft 0 when its start offset is negative.
     */
    private void addColumnHeaders(AccessibilityTableBuilder builder, RenderSnapshot retained, Rect bounds) {
        var headerBounds = table.getBounds();
        var headerLeft = headerBounds.left();
        var headerTop = headerBounds.top();
        var headerRegionHeight = headerBounds.height();
        var rowHeight = table.getRowHeight();
        var headerHeight = table.clampRowCount(headerRegionHeight, rowHeight);
        for (int column = 0; column < table.columnCount; column++) {
            var columnId = table.columnIds[column];
            var sourceKey = table.activeColumnSourceKeys[column];
            var cellLeft = headerLeft + table.columnSlotStarts[column];
            var cellWidth = table.columnSlotWidths[column];
            int startOffset = table.columnOffsets[column];
            int textLeft = startOffset >= 0 ? table.columnLeftsPx[column] : 0;
            var rect = new Rect(cellLeft, headerTop, cellWidth, headerHeight).clip(bounds);
            var clippedLeft = rect.left();
            var clippedTop = rect.top();
            var clippedWidth = rect.width();
            var clippedHeight = rect.height();
            var headerLabel = headerTextIfPresent(columnId);
            if (headerLabel != null) {
                builder.addNamedColumn(columnId, sourceKey, clippedLeft, clippedTop, clippedWidth, clippedHeight, headerLabel);
                addHeaderTooltip(builder, column, columnId);
            } else {
                builder.addColumn(columnId, sourceKey, clippedLeft, clippedTop, clippedWidth, clippedHeight, retained, textLeft, startOffset);
                addHeaderTooltip(builder, column, columnId);
            }
        }
    }

    /**
     * Walks the virtual columns. Real columns are added the same way as in addColumnHeaders.
     * Planned edge columns use the label captured during planning and get no header tooltip. The
     * header tooltip index is the virtual column, so it lines up with the enlarged grid.
     */
    private void addPlannedCells(AccessibilityTableBuilder builder, RenderSnapshot retained, Rect bounds, TableSections sections) {
        var geometry = sections.getFocus();
        var leadingCount = sections.getLayout().leadingColumns();
        var layoutBounds = table.getBounds();
        var layoutLeft = layoutBounds.left();
        var layoutTop = layoutBounds.top();
        var layoutHeight = layoutBounds.height();
        var rowHeight = table.getRowHeight();
        var headerHeight = table.clampRowCount(layoutHeight, rowHeight);
        for (int virtualColumn = 0; virtualColumn < geometry.sizes().length; virtualColumn++) {
            var column = virtualColumn - leadingCount;
            var cellLeft = layoutLeft + geometry.lefts()[virtualColumn];
            var cellWidth = geometry.sizes()[virtualColumn];
            if (column >= 0 && column < table.columnCount) {
                var columnId = table.columnIds[column];
                var sourceKey = table.activeColumnSourceKeys[column];
                int startOffset = table.columnOffsets[column];
                int textLeft = startOffset >= 0 ? table.columnLeftsPx[column] : 0;
                var rect = new Rect(cellLeft, layoutTop, cellWidth, headerHeight).clip(bounds);
                var headerLabel = headerTextIfPresent(columnId);
                if (headerLabel != null) {
                    builder.addNamedColumn(columnId, sourceKey, rect.left(), rect.top(), rect.width(), rect.height(), headerLabel);
                    addHeaderTooltip(builder, virtualColumn, columnId);
                } else {
                    builder.addColumn(columnId, sourceKey, rect.left(), rect.top(), rect.width(), rect.height(), retained, textLeft, startOffset);
                    addHeaderTooltip(builder, virtualColumn, columnId);
                }
            } else {
                var section = sections.columnAt(column, table.columnCount);
                var columnId = section.columnId();
                var sourceKey = section.columnKey();
                var label = section.text();
                var rect = ViewportClipping.intersect(new Rect(cellLeft, layoutTop, cellWidth, headerHeight), bounds);
                builder.addNamedColumn(columnId, sourceKey, rect.left(), rect.top(), rect.width(), rect.height(), label);
            }
        }
    }

    /**
     * Adds every cell of the virtual grid row by row. A cell in an edge row or an edge column gets
     * a fetched label, a default row height and only the cell-source description. A real cell uses
     * its laid-out offset and size, clipped at the data bottom, and gets both description kinds
     * unless it belongs to a cached span.
     */
    private void addPlannedDescribedCells(AccessibilityTableBuilder builder, RenderSnapshot retained, Rect bounds,
                                          TableSections sections, CellSource cellSource) {
        var geometry = sections.getFocus();
        var span = sections.getLayout();
        var leadingRows = span.leadingRows();
        var leadingColumns = span.leadingColumns();
        var headerBounds = table.getBounds();
        var layoutLeft = headerBounds.left();
        var layoutTop = headerBounds.top();
        var layoutHeight = headerBounds.height();
        var dataBottom = table.indexWithOffset(layoutTop, layoutHeight);
        var rowHeight = table.getRowHeight();
        var dataTop = layoutTop + table.clampRowCount(layoutHeight, rowHeight);
        var virtualRows = table.rowCount + leadingRows + span.trailingRows();
        var virtualColumns = geometry.sizes().length;
        for (int virtualRow = 0; virtualRow < virtualRows; virtualRow++) {
            var row = virtualRow - leadingRows;
            var realRow = row >= 0 && row < table.rowCount;
            var rowSection = realRow ? null : sections.rowAt(row, table.rowCount);
            var rowId = realRow ? table.rowIds[row] : rowSection.rowId();
            var sourceKey = realRow ? table.rowKeys[row] : rowSection.rowKey();
            // Only edge rows use this position; real rows overwrite it below with their own offset
            // from dataTop.
            var baseY = mapCoordinate(virtualRow, leadingRows, layoutTop, dataBottom, rowHeight);
            var cellTop = baseY;
            var cellHeight = rowHeight;
            if (realRow) {
                cellTop = dataTop + table.getRowOffset(row, rowHeight);
                cellHeight = table.getRowSize(row, rowHeight);
            }
            for (int virtualColumn = 0; virtualColumn < virtualColumns; virtualColumn++) {
                var column = virtualColumn - leadingColumns;
                var realColumn = column >= 0 && column < table.columnCount;
                var cellLeft = layoutLeft + geometry.lefts()[virtualColumn];
                var cellWidth = geometry.sizes()[virtualColumn];
                var columnSection = realColumn ? null : sections.columnAt(column, table.columnCount);
                var columnId = realColumn ? table.columnIds[column] : columnSection.columnId();
                var sourceColumnKey = realColumn ? table.activeColumnSourceKeys[column] : columnSection.columnKey();
                var selected = table.isCellSelected(sourceKey, sourceColumnKey);
                if (!realRow || !realColumn) {
                    var label = cellLabel(rowId, columnId);
                    var rect = ViewportClipping.intersect(new Rect(cellLeft, cellTop, cellWidth, rowHeight), bounds);
                    builder.addNamedCell(rect.left(), rect.top(), rect.width(), rect.height(), selected, false, label);
                    if (cellSource != null) {
                        // Passing -1 as the absolute row and column stops addCellTooltip from
                        // looking up a per-cell tooltip for cells outside the real grid.
                        addCellTooltip(builder, cellSource, virtualRow, virtualColumn, rowId, columnId, -1, -1);
                    }
                    continue;
                }

                // Clips the row to the data area so that a partly visible last row is reported
                // only up to dataBottom.
                var fullHeight = Math.min(cellHeight, dataBottom - cellTop);
                var location = table.cellIndex(row, column);
                var startOffset = table.cellTextOffsets[location];
                var textLeft = startOffset >= 0 ? table.cellLefts[location] : 0;
                var rect = new Rect(cellLeft, cellTop, cellWidth, fullHeight).clip(bounds);
                var visible = !rect.isEmpty();
                // A cell found in the span cache is added with its span index and gets no
                // description.
                var spanIndex = findCellSpan(sourceKey, sourceColumnKey);
                if (spanIndex < 0) {
                    builder.addCell(rect.left(), rect.top(), rect.width(), rect.height(), selected, visible, retained, textLeft, startOffset);
                    if (cellSource != null || cellTooltips != null) {
                        addCellTooltip(builder, cellSource, virtualRow, virtualColumn, rowId, columnId, row, column);
                    }
                    continue;
                }
                builder.addCell(rect.left(), rect.top(), rect.width(), rect.height(), selected, visible, retained, textLeft,
                    startOffset, spanIndex);
            }
        }
    }

    /**
     * Adds every real data cell with its rectangle, selection, visibility and retained-text
     * position, and attaches descriptions to cells outside any span. Despite its name this is the
     * layout path's only cell pass.
     */
    private void addCellTooltips(AccessibilityTableBuilder builder, RenderSnapshot retained, Rect bounds, CellSource cellSource) {
        var headerBounds = table.getBounds();
        var headerLeft = headerBounds.left();
        var headerTop = headerBounds.top();
        var headerRegionHeight = headerBounds.height();
        var bottom = table.indexWithOffset(headerTop, headerRegionHeight);
        var rowHeight = table.getRowHeight();
        var dataTop = headerTop + table.clampRowCount(headerRegionHeight, rowHeight);
        for (int row = 0; row < table.rowCount; row++) {
            var sourceKey = table.rowKeys[row];
            var cellTop = dataTop + table.getRowOffset(row, rowHeight);
            var cellHeight = Math.min(table.getRowSize(row, rowHeight), bottom - cellTop);
            for (int column = 0; column < table.columnCount; column++) {
                var columnKey = table.activeColumnSourceKeys[column];
                var cellLeft = headerLeft + table.columnSlotStarts[column];
                var cellWidth = table.columnSlotWidths[column];
                var selected = table.isCellSelected(sourceKey, columnKey);
                // visible is computed from the unclipped size, but the builder receives
                // cellVisible from the clipped rectangle; canReuse compares against the unclipped
                // form.
                var visible = cellWidth != 0 && cellHeight != 0;
                var location = table.cellIndex(row, column);
                var startOffset = table.cellTextOffsets[location];
                var textLeft = startOffset >= 0 ? table.cellLefts[location] : 0;
                var rect = new Rect(cellLeft, cellTop, cellWidth, cellHeight).clip(bounds);
                var cellVisible = !rect.isEmpty();
                var cellSpanIndex = findCellSpan(sourceKey, columnKey);
                if (cellSpanIndex < 0) {
                    builder.addCell(rect.left(), rect.top(), rect.width(), rect.height(), selected, cellVisible, retained, textLeft, startOffset);
                    if (cellSource != null || cellTooltips != null) {
                        addCellTooltip(builder, cellSource, row, column, table.rowIds[row], table.columnIds[column], row, column);
                    }
                    continue;
                }
                builder.addCell(rect.left(), rect.top(), rect.width(), rect.height(), selected, cellVisible, retained, textLeft,
                    startOffset, cellSpanIndex);
            }
        }
    }

    /**
     * Gathers the tooltip text and the cell-source text for one cell and emits at most one
     * combined description. Once the build has used 4194304 chars nothing more is gathered. Both
     * scratch buffers are cleared afterwards, even on failure, so text never leaks into the next
     * cell.
     */
    private void addCellTooltip(AccessibilityTableBuilder builder, CellSource cellSource, int row, int column,
                                long rowId, long columnId, int absoluteRow, int absoluteColumn) {
        if (textBudgetUsed >= 4194304L) {
            return;
        }
        try {
            var cellVisible = absoluteRow >= 0 && absoluteColumn >= 0
                    && describeCellTooltip(rowId, columnId, absoluteRow, absoluteColumn);
            var visible = cellSource != null && describeCell(cellSource, rowId, columnId);
            addCellDescription(builder, row, column, rowId, cellVisible, visible);
        } finally {
            cellDescription = clearBuffer(cellDescription);
            tooltipDescription = clearBuffer(tooltipDescription);
        }
    }

    /**
     * When both texts exist and differ they are joined with the separator after the tooltip:
     * tooltip "Total" and cell text "42" give "Total; 42". Identical texts are emitted once.
     * Without a tooltip the cell text is emitted alone.
     */
    private void addCellDescription(AccessibilityTableBuilder builder, int row, int column, long rowId, boolean cellVisible, boolean visible) {
        if (cellVisible && visible && !sameText(tooltipDescription, cellDescription)) {
            tooltipDescription.appendSequence(DESCRIPTION_SEPARATOR);
            var chars = cellDescription.getBuffer();
            var start = cellDescription.offset();
            var length = cellDescription.length();
            tooltipDescription.appendChars(chars, start, length);
        }
        if (cellVisible) {
            emitDescription(builder, row, column, rowId, tooltipDescription);
        } else if (visible) {
            emitDescription(builder, row, column, rowId, cellDescription);
        }
    }

    /**
     * Adds the builder's reported written count to the budget, so text cut short by the builder
     * counts only for what was kept; any shortfall is logged against the row id.
     */
    private void emitDescription(AccessibilityTableBuilder builder, int row, int column, long rowId, TextBuilder text) {
        var chars = text.getBuffer();
        var start = text.offset();
        var length = text.length();
        var written = builder.appendDescription(row, column, chars, start, length);
        textBudgetUsed += written;
        if (written < length) {
            table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "cellDescriptionShortened", rowId);
        }
    }

    /**
     * Returns true only when the cell source reports the cell visible, renders it without a fault,
     * and the result has at least one non-whitespace char. Faults are logged and count as no
     * description.
     */
    private boolean describeCell(CellSource cellSource, long rowId, long columnId) {
        var index = table.offsetOf(columnId);
        try {
            var visible = cellSource.isCellVisible(rowId, index);
            if (!visible) {
                return false;
            }
            cellDescription.begin();
            cellSource.renderCell(rowId, index, cellDescription);
        } catch (RuntimeException fault) {
            table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "cellDescriptionFault", rowId);
            return false;
        }
        return isBlankText(cellDescription);
    }

    /**
     * Per-cell tooltips need a tooltip source for this frame and a cell whose tooltip is not
     * suppressed. A cell control from the header source, when present, renders the text instead of
     * the plain tooltip writer. The result has the same non-blank rule as describeCell.
     */
    private boolean describeCellTooltip(long rowId, long columnId, int row, int column) {
        var tooltips = cellTooltips;
        if (tooltips == null || table.isCellTooltipSuppressed(row, column)) {
            return false;
        }

        var index = table.offsetOf(columnId);
        try {
            if (!tooltips.hasCellText(rowId, index)) {
                return false;
            }
            tooltipDescription.begin();
            var controls = VirtualTable.asHeaderSource(table.source);
            if ((controls == null ? null : controls.getCellControl(rowId, index)) != null) {
                controls.renderCell(rowId, index, tooltipDescription);
            } else {
                tooltips.writeCellText(rowId, index, tooltipDescription);
            }
        } catch (RuntimeException fault) {
            table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "cellTooltipDescriptionFault", rowId);
            return false;
        }
        return isBlankText(tooltipDescription);
    }

    /**
     * Emits the header description for one column under the same text budget as the cells, indexed
     * by the caller's column position; headerDescription is cleared afterwards whether or not
     * anything was written.
     */
    private void addHeaderTooltip(AccessibilityTableBuilder builder, int column, long columnId) {
        var source = headerTooltips;
        if (source == null || textBudgetUsed >= 4194304L) {
            return;
        }
        try {
            if (describeHeader(source, columnId)) {
                var chars = headerDescription.getBuffer();
                var start = headerDescription.offset();
                var length = headerDescription.length();
                var written = builder.appendHeaderDescription(column, chars, start, length);
                textBudgetUsed += written;
                if (written < length) {
                    table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "headerDescriptionShortened", columnId);
                }
            }
        } finally {
            headerDescription = clearBuffer(headerDescription);
        }
    }

    private boolean describeHeader(VirtualTableBaseListener headerTooltips, long columnId) {
        var index = table.offsetOf(columnId);
        try {
            var visible = headerTooltips.isRowVisible(index);
            if (!visible) {
                return false;
            }
            headerDescription.begin();
            headerTooltips.setRowText(index, headerDescription);
        } catch (RuntimeException fault) {
            table.logDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "headerTooltipDescriptionFault", columnId);
            return false;
        }
        return isBlankText(headerDescription);
    }

    /**
     * Accepts the section source only when the cell index is valid and the source's revision
     * equals the table's frame revision, so tooltips from a stale frame are ignored.
     */
    private VirtualCellTextSource findCellTooltips() {
        var source = VirtualTable.asSectionSource(table.source);
        if (source == null || !table.cellIndexValid) {
            return null;
        }
        return source.revision() == table.frameRevision ? source : null;
    }

    /**
     * Uses the same validity and revision check as findCellTooltips, applied to the footer source.
     */
    private VirtualTableBaseListener findHeaderTooltips() {
        var source = VirtualTable.asFooterSource(table.source);
        if (source == null || !table.cellIndexValid) {
            return null;
        }
        return source.revision() == table.frameRevision ? source : null;
    }

    private String headerTextIfPresent(long column) {
        if (!hasHeaderText(column)) {
            return null;
        }

        var headerText = readHeaderText(column);
        return headerText;
    }

    /**
     * Selection and sort state are recorded only when the table allows resizing. A selected row is
     * passed with anchorRow, through the sorted or unsorted setter to match the sort mode.
     */
    private void addSelectionState(AccessibilityTableBuilder builder) {
        if (!table.allowsResize) {
            return;
        }
        if (table.allowsSort) {
            builder.enableSort();
            if (table.selection.hasRow()) {
                builder.setSortedSelection(table.selection.row(), table.anchorRow);
            }
        } else {
            builder.disableSort();
            if (table.selection.hasRow()) {
                builder.setSelection(table.selection.row(), table.anchorRow);
            }
        }
    }

    /**
     * Checks the cheapest differences first: selection, then the table-wide ids and counts, then
     * each row, each header rectangle, and finally every cell. The first mismatch returns false.
     */
    private boolean canReuse(AccessibilityTable previous) {
        // Selection is compared whenever it is recorded; a change in presence, row or anchor
        // prevents reuse.
        if (table.allowsResize) {
            if (cachedHasSelection != table.selection.hasRow()
                    || table.selection.hasRow() && (cachedSelectionValue != table.selection.row() || cachedStamp != table.anchorRow)) {
                return false;
            }
        }

        // Compares id, revisions, last visible row, row and column counts, active span count and
        // the resize flag in one call.
        if (!previous.matchesWithFlag(table.semanticId(), table.frameRevision, table.lastVisibleRow, table.snapshotViewportRevision,
            table.rowCount, table.columnCount, table.activeSpanCount, table.allowsResize)) {
            return false;
        }

        for (int row = 0; row < table.rowCount; row++) {
            if (!previous.rowMatches(row, table.rowIds[row], table.rowKeys[row])) {
                return false;
            }
        }

        var headerBounds = table.getBounds();
        var headerLeft = headerBounds.left();
        var headerTop = headerBounds.top();
        var headerRegionHeight = headerBounds.height();
        var bottom = table.indexWithOffset(headerTop, headerRegionHeight);
        var rowHeight = table.getRowHeight();
        var headerHeight = table.clampRowCount(headerRegionHeight, rowHeight);
        var dataTop = headerTop + headerHeight;
        for (int column = 0; column < table.columnCount; column++) {
            if (!previous.columnMatches(column, table.columnIds[column], table.activeColumnSourceKeys[column],
                headerLeft + table.columnSlotStarts[column],
                headerTop,
                table.columnSlotWidths[column],
                headerHeight)) {
                return false;
            }
        }

        for (int row = 0; row < table.rowCount; row++) {
            var sourceKey = table.rowKeys[row];
            var cellTop = dataTop + table.getRowOffset(row, rowHeight);
            var cellHeight = Math.min(table.getRowSize(row, rowHeight), bottom - cellTop);
            for (int column = 0; column < table.columnCount; column++) {
                var columnKey = table.activeColumnSourceKeys[column];
                var cellLeft = headerLeft + table.columnSlotStarts[column];
                var cellWidth = table.columnSlotWidths[column];
                var selected = table.isCellSelected(sourceKey, columnKey);
                var visible = cellWidth != 0 && cellHeight != 0;
                var cellSpanIndex = findCellSpan(sourceKey, columnKey);
                if (!previous.cellMatchesWithSpan(row, column, cellLeft, cellTop, cellWidth, cellHeight, selected, visible, cellSpanIndex)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any negative index from the span cache is normalized to -1, which callers treat as a cell
     * outside any span.
     */
    private int findCellSpan(long row, long column) {
        var location = table.cellCache.indexOf(row, column);
        return location >= 0 ? location : -1;
    }

    /**
     * Package-private so the table can drop the cached result; the column registry is cleared
     * along with it, so stored text never outlives its cache.
     */
    void reset() {
        cachedResult = null;
        cachedModel = null;
        table.columnRegistry.clear();
    }

    /**
     * Runs when a cached table is returned. The registry is refreshed from the snapshot only if
     * the table is dirty and the text lengths still agree; otherwise it is cleared.
     */
    private void refreshBudget(RenderSnapshot retained) {
        var textLength = totalTextLength();
        var revision = table.dirty && textLength == retained.textLength();
        if (!revision) {
            table.columnRegistry.clear();
            return;
        }

        var text = retained.getText();
        table.columnRegistry.store(text);
    }

    // Drops buffers that grew too large instead of keeping them around.
    private static TextBuilder clearBuffer(TextBuilder text) {
        text.begin();
        if (text.getBuffer().length > 65536) {
            return new TextBuilder();
        }
        return text;
    }

    /**
     * Compares only the written ranges of the two buffers, so leftover capacity past each length
     * never affects the result.
     */
    private static boolean sameText(TextBuilder first, TextBuilder second) {
        var firstChars = first.getBuffer();
        var firstStart = first.offset();
        var firstEnd = firstStart + first.length();
        var secondChars = second.getBuffer();
        var secondStart = second.offset();
        var secondEnd = secondStart + second.length();
        return Arrays.equals(firstChars, firstStart, firstEnd, secondChars, secondStart, secondEnd);
    }

    /**
     * Returns true when the text contains at least one non-whitespace char, and false for empty or
     * whitespace-only text.
     */
    private static boolean isBlankText(TextBuilder text) {
        return !isBlankChars(text.getBuffer(), text.offset(), text.length());
    }

    private static boolean isBlankChars(char[] chars, int start, int length) {
        var end = start + length;
        for (int index = start; index < end; index++) {
            if (!Character.isWhitespace(chars[index])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places edge rows outside the data area. With 2 leading rows, rowHeight 20 and topBoundary
     * 100, virtual rows 0 and 1 map to 60 and 80. With 10 real rows and renderableBottom 500,
     * virtual rows 12 and 13 map to 500 and 520.
     */
    private int mapCoordinate(int sourceIndex, int leadingRows, int topBoundary, int renderableBottom, int rowHeight) {
        if (sourceIndex < leadingRows) {
            return topBoundary - (leadingRows - sourceIndex) * rowHeight;
        }
        return renderableBottom + (sourceIndex - leadingRows - table.rowCount) * rowHeight;
    }

    private String readCellText() {
        return String.valueOf(cellText.getBuffer(), cellText.offset(), cellText.length());
    }

    /**
     * Sums the non-negative entries of columnOffsets and of the first activeSpanCount
     * cellTextOffsets as text lengths; negative entries are skipped, so 10, -1 and 5 give 15. A
     * sum above 4194304 throws IllegalStateException, and addExact guards the long addition.
     */
    private int totalTextLength() {
        long total = 0;
        var limit = 4194304;
        for (int column = 0; column < table.columnCount; column++) {
            int textLength = table.columnOffsets[column];
            if (textLength >= 0) {
                total = Math.addExact(total, textLength);
                if (total > limit) {
                    throw new IllegalStateException("accessibility table text exceeds its frame budget");
                }
            }
        }
        for (int i = 0; i < table.activeSpanCount; i++) {
            int textLength = table.cellTextOffsets[i];
            if (textLength >= 0) {
                total = Math.addExact(total, textLength);
                if (total > limit) {
                    throw new IllegalStateException("accessibility table text exceeds its frame budget");
                }
            }
        }
        return Math.toIntExact(total);
    }
}
