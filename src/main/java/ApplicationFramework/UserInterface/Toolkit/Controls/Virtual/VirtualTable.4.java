package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.NodeAnchor;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rectangle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.BorderPaintBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.BorderPaintCache;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.BorderPaintLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.IntLongSortedMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PaintColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextExtent;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextPaintBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextPaintLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import java.util.Objects;

/**
 * A virtual table control that presents rows and columns supplied by a source.
 */
public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {

    /**
     * 256 is bit 8 and 4096 is bit 12. As distinct single bits, the two flags can be combined and
     * tested independently.
     */
    public static final int CELL_FLAG_PRIMARY = 256;

    public static final int CELL_FLAG_SECONDARY = 4096;

    public static final int DEFAULT_PADDING = 4;

    static final int DEFAULT_BORDER2 = 9;

    static final int COLUMN_FLAG_BITS = 8;

    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();

    static final CellChangeListener DEFAULT_ADAPTER = new NoOpChangeListener();

    static final int NO_INDEX = -1;

    /**
     * Used as the row key of header anchors in anchorAt and tooltipForHit.
     */
    static final long NO_KEY = -1L;

    static final long MIN_LONG_OFFSET = Long.MIN_VALUE;

    private static final String INDENT = "   ";

    private static final int NO_ROW = -1;

    public static final int DEFAULT_CHUNK = 256;

    /**
     * 65_536 is 2^16.
     */
    public static final int MAX_ROWS = 65_536;

    OffsetMapper source;

    final CachedTextStore columnRegistry = new CachedTextStore();

    private final IntLongSortedMap headerRenderCacheA = new IntLongSortedMap();
    private final IntLongSortedMap headerRenderCacheB = new IntLongSortedMap();

    private final BorderPaintCache borderCacheA = new BorderPaintCache();

    private final BorderPaintCache bodyRenderer = new BorderPaintCache();

    private final BorderPaintCache footerBorderCacheA = new BorderPaintCache();

    private final BorderPaintCache footerBorderCacheB = new BorderPaintCache();

    private final BorderPaintCache focusRenderer = new BorderPaintCache();

    private final TextSource leftTextSource;

    private final TextSource cellTextFont;

    private final AccessibilityBuilder accessibilityHelper = new AccessibilityBuilder(this);

    private TextBuffer measureBuffer = new TextBuffer(0);

    final boolean gridLinesShown;

    private final VirtualCellContext selectionState = new VirtualCellContext();

    private final CellPaintContext cellCache2 = new CellPaintContext();

    CellIndexMap cellCache = new CellIndexMap();

    private int cachedWidth;

    private int cachedHeight;

    private int cachedScrollOffset;

    private int lastVisibleColumn;

    private int cachedViewportLeft;

    private int cachedViewportTop;

    boolean dirty;

    private boolean layoutPending;

    final TableMetrics metrics = new TableMetrics();

    final boolean allowsKeyboard;

    final boolean stripesShown;

    private final boolean hasHeaderRow;

    private final boolean hasFooterRow;

    boolean needsRefresh;

    private final int levelCount;

    private final boolean hasStickyColumns;

    private final RailPolicy railPolicy;

    private final NavigationState navigation = new NavigationState(this);

    private int hoveredRow = -1;

    private int hoveredColumn = -1;

    private boolean columnSortActive;

    private long attachKey;

    private int rowIndex2;

    private int cellIndex2;

    long paintGeneration;

    private final ChromeLayout chrome = new ChromeLayout(this);

    private final ViewportTracker viewportTracker = new ViewportTracker(this);

    long[] rowIds = new long[0];

    long[] rowKeys = new long[0];

    private int[] columnWidths3 = new int[0];

    long[] columnIds = new long[0];

    long[] columnKeys = new long[0];

    int[] columnFlags = new int[0];

    int[] columnWidths2 = new int[0];

    int[] columnLeftsPx = new int[0];

    int[] columnOffsets = new int[0];

    int[] cellLefts = new int[0];

    int[] cellTextOffsets = new int[0];

    long frameRevision;

    long frameRowStamp;

    long frameColumnStamp;

    boolean cellIndexValid;

    int rowCount;

    int columnCount;

    int activeSpanCount;

    private int anchorColumn;

    private int anchorRow;

    private void updateViewportCache() {
        final Rectangle bounds = getBounds();
        final int height = bounds.height();
        final int rows = layoutRowCount();
        final int offset = contentOffset(height, rows);
        cachedViewportLeft = bounds.top() + offset;
        cachedViewportTop = rows;
    }

    /** Checks that layout reconciled the current viewport, then presents it. */
    private void reconcileViewport() {
        final long revision = sourceRevision();
        final long currentRowStamp = rowStamp();
        final long currentColumnStamp = columnStamp();
        final Rectangle bounds = getBounds();
        final int rows = layoutRowCount();
        final int height = bounds.height();
        final int offset = contentOffset(height, rows);
        // Every value recorded by layout must equal the live one. A single mismatch throws before
        // any cell text or layout is rebuilt.
        if (!(cellIndexValid && frameRevision == revision && frameRowStamp == currentRowStamp
                && frameColumnStamp == currentColumnStamp && cachedWidth == bounds.width()
                && cachedHeight == height && cachedScrollOffset == rows && lastVisibleColumn == offset)) {
            throw new IllegalStateException("active table viewport was not reconciled during layout");
        }
        resizeCellText(activeSpanCount);
        rebuildColumnLayout();
        commitRevision(revision);
        rebuildRowLayout();
    }

    public long getRowId(final int rowIndex) {
        assertHostAccess();
        checkRowSlot(rowIndex);
        return rowIds[rowIndex];
    }

    long getRowKey(final int rowIndex) {
        assertHostAccess();
        checkRowSlot(rowIndex);
        return rowKeys[rowIndex];
    }

    int getRowLevel(final int rowIndex) {
        assertHostAccess();
        checkRowSlot(rowIndex);
        return columnWidths3[rowIndex];
    }

    public long getColumnId(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnIds[columnIndex];
    }

    public long getColumnKey(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnKeys[columnIndex];
    }

    public int getColumnStart(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnFlags[columnIndex];
    }

    public int getColumnWidth(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnWidths2[columnIndex];
    }

    boolean isColumnFocused(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        // A column is focused only while column sorting is active and only when its key equals
        // attachKey.
        if (!columnSortActive) {
            return false;
        }
        return columnKeys[columnIndex] == attachKey;
    }

    /** The focused index, or -1 without keyboard input. */
    int getPendingIndex() {
        assertHostAccess();
        // Without keyboard input the navigation focus index is ignored.
        return allowsKeyboard ? navigation.focusIndex : NO_ROW;
    }

    boolean hasPendingTarget() {
        assertHostAccess();
        return navigation.pendingId != NO_ROW;
    }

    boolean isPendingActive() {
        assertHostAccess();
        return navigation.pendingActive;
    }

    /** The visible index of the pending column, or -1. */
    int findPendingRow() {
        assertHostAccess();
        if (!navigation.pendingActive) {
            return NO_ROW;
        }
        // The stored index can go stale when columns change. It counts only while it is below
        // columnCount and the column there still has the pending key.
        final int resolved = navigation.pendingColumnIndex;
        return resolved < columnCount && columnKeys[resolved] == navigation.pendingColumnKey ? resolved : NO_ROW;
    }

    /** The start offset at the pending end column, or -1. */
    int findPendingEndOffset() {
        assertHostAccess();
        // With no columns there is no offset to return.
        if (!navigation.pendingActive || columnCount == 0) {
            return NO_ROW;
        }
        // An index at or past columnCount means the right edge of the last column. With three
        // columns, a pending end index of 5 gives columnFlags[2] + columnWidths2[2], for example
        // 200 + 80 = 280.
        final int anchor = Math.min(navigation.pendingEndIndex, columnCount);
        return anchor < columnCount
                ? columnFlags[anchor]
                : columnFlags[columnCount - 1] + columnWidths2[columnCount - 1];
    }

    boolean isStyleSourceActive() {
        assertHostAccess();
        return getEffectiveTail() instanceof VirtualCellSource;
    }

    boolean isToneSourceActive() {
        assertHostAccess();
        return getEffectiveTail() instanceof CellPaintSource;
    }

    public boolean isCellSourceActive() {
        assertHostAccess();
        return getEffectiveTail() instanceof VirtualCellTextSource;
    }

    boolean isSortSourceActive() {
        assertHostAccess();
        return getEffectiveTail() instanceof VirtualColumnAlignmentSource;
    }

    VirtualColumnAlignment getColumnAlignment(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        final VirtualColumnAlignmentSource alignmentSource = asTreeSource(source);
        // Without an alignment source every column is LEADING. A source that returns null throws.
        return alignmentSource == null
                ? VirtualColumnAlignment.LEADING
                : Objects.requireNonNull(
                        alignmentSource.getAlignment(offsetOf(columnIds[columnIndex])),
                        "column alignment source returned no alignment");
    }

    /** Finds the tooltip anchor under a point: a header cell, a span, or a body cell. */
    @Override
    protected NodeAnchor anchorAt(final int plotX, final int plotY) {
        assertHostAccess();
        // When a point could match more than one target, header cells win over spans and spans
        // over body cells.
        final NodeAnchor header = claimHeaderCell(plotX, plotY);
        if (header != null) {
            return header;
        }
        final NodeAnchor footer = getHitSpan(plotX, plotY);
        if (footer != null) {
            return footer;
        }
        final VirtualCellTextSource src = asSectionSource(source);
        // Body-cell tooltips need a text source, a valid cell index and at least one row and one
        // column.
        if (src == null || !cellIndexValid || rowCount == 0 || columnCount == 0) {
            return null;
        }
        final long revision = src.revision();
        if (frameRevision != revision) {
            return null;
        }
        // Status, footer and row-header areas never yield a body-cell anchor, even where the
        // offset math would map them to a cell.
        if (chrome.statusArea().contains(plotX, plotY)) {
            return null;
        }
        if (chrome.footerArea().contains(plotX, plotY)) {
            return null;
        }
        if (chrome.rowHeaderArea().contains(plotX, plotY)) {
            return null;
        }
        final Rectangle outer = getBounds();
        // Computed in long so that adding the host offset to the top edge, and subtracting the sum
        // from plotY, cannot overflow int.
        final long localY = plotY - ((long) outer.top() + getHostIfLive());
        if (localY < 0) {
            return null;
        }
        final long rowIndexValue = rowIndexFromOffset(localY);
        // Checked before toIntExact, so the narrowing below never throws: the value is
        // non-negative and below rowCount.
        if (rowIndexValue >= rowCount) {
            return null;
        }
        final int rowIndex = Math.toIntExact(rowIndexValue);
        // Widened to long for the same overflow reason. A negative result means no column lies
        // under the point.
        final int columnIndex = columnAtOffset((long) plotX - outer.left());
        if (columnIndex < 0) {
            return null;
        }
        // Selected cells get no tooltip here, as in tooltipForHit, and isCellPaintable also skips
        // them.
        if (isCellSelected(rowIndex, columnIndex)) {
            return null;
        }
        final long rowKey = rowIds[rowIndex];
        final long columnKey = columnIds[columnIndex];
        if (!src.hasTooltip(rowKey, offsetOf(columnKey))) {
            return null;
        }
        // The anchor carries the source revision so that tooltipForHit can drop a claim made
        // against an older revision.
        return new NodeAnchor(revision, rowKey, columnKey);
    }

    /**
     * Describes a claim made in {@link #anchorAt}, re-reading the source text
     * for the claimed cell or header.
     */
    @Override
    protected Choice tooltipForHit(final NodeAnchor a) {
        assertHostAccess();
        final NodeAnchor claimed = Objects.requireNonNull(a, "address");
        // A row key of -1 addresses a column header.
        if (claimed.rowKey() == NO_KEY) {
            // This test comes first, so a claim with row key -1 is treated as a header even if its
            // column key is Long.MIN_VALUE.
            return headerTooltip(claimed);
        }
        if (claimed.columnKey() == Long.MIN_VALUE) {
            return getTooltipText(claimed);
        }
        final VirtualCellTextSource src = asSectionSource(source);
        if (src == null || !cellIndexValid) {
            return null;
        }
        final long now = src.revision();
        // Both the claim and the laid-out frame must be at the current revision. If either is
        // behind, the keys may no longer name the same cells.
        if (claimed.revision() != now || frameRevision != now) {
            return null;
        }
        final long rowKey = claimed.rowKey();
        final long columnKey = claimed.columnKey();
        // Rows and columns are found again by key rather than by the index seen at claim time. A
        // key that is no longer present gives no tooltip.
        final int rowIndex = indexOfRow(rowKey);
        if (rowIndex < 0) {
            return null;
        }
        final int columnIndex = indexOfColumn(columnKey);
        if (columnIndex < 0) {
            return null;
        }
        if (isCellSelected(rowIndex, columnIndex)) {
            return null;
        }
        final long col = offsetOf(columnKey);
        if (!src.hasTooltip(rowKey, col)) {
            return null;
        }

        // The shared buffer is cleared first so that text left from an earlier tooltip cannot mix
        // into this one.
        measureBuffer.clear();
        src.writeTooltip(rowKey, col, measureBuffer);
        final String text = takeTooltipText(
                "cell tooltip source wrote no text for a claimed cell");
        VirtualCellControlSource provider = asHeaderSource(source);
        if (provider == null) {
            return Choice.ofText(text);
        }
        ImageSource cellControl;
        cellControl = provider.getCellControl(rowKey, col);
        // Without a picture the tooltip is plain text, even when the source offers cell controls.
        if (cellControl == null) {
            return Choice.ofText(text);
        }

        final TextBuffer description = new TextBuffer();
        provider.renderCell(rowKey, col, description);
        final int len = description.length();
        // A picture always needs a non-empty description. An empty one throws instead of returning
        // a bare image.
        if (len == 0) {
            throw new IllegalStateException(
                    "cell tooltip source wrote no description beside a picture");
        }
        final char[] b = description.chars();
        final String desc = new String(b, 0, len);
        description.clear();
        return new Choice(text, cellControl, desc);
    }

    /**
     * Copies the text the source just wrote into {@link #measureBuffer} into a
     * String; a buffer grown past 1024 chars is released and replaced.
     */
    private String takeTooltipText(final String failure) {
        final int length = measureBuffer.length();
        // An empty result is treated as a source error: the source claimed a tooltip and then
        // wrote nothing.
        if (length == 0) {
            throw new IllegalStateException(failure);
        }
        final char[] buffered = measureBuffer.chars();
        final String text = new String(buffered, 0, length);
        // The limit tests the backing array, not the text, so a 10-char tooltip held in a
        // 2048-slot array still causes replacement. The String is copied first, so dropping the
        // buffer cannot change it.
        if (buffered.length > 1024) {
            measureBuffer.clear();
            measureBuffer = new TextBuffer(0);
        }
        return text;
    }

    /** Claims the column header under a point when the header source offers a tooltip for it. */
    private NodeAnchor claimHeaderCell(final int plotX, final int plotY) {
        final VirtualTableBaseListener header = footerSource(source);
        if (header == null || !cellIndexValid || columnCount == 0) {
            return null;
        }
        final long revision = header.revision();
        if (frameRevision != revision) {
            return null;
        }
        final int columnIndex = navigation.headerColumnAt(plotX, plotY);
        // -1 means no header column lies under the point.
        if (columnIndex == -1) {
            return null;
        }
        final long columnKey = columnIds[columnIndex];
        if (!header.isRowVisible(offsetOf(columnKey))) {
            return null;
        }
        // Row key NO_KEY marks this anchor as a header claim for tooltipForHit.
        return new NodeAnchor(revision, NO_KEY, columnKey);
    }

    /** Header text re-read from the header source; a stale claim answers with nothing. */
    private Choice headerTooltip(final NodeAnchor claimed) {
        final VirtualTableBaseListener header = footerSource(source);
        if (header == null || !cellIndexValid) {
            return null;
        }
        final long now = header.revision();
        if (claimed.revision() != now || frameRevision != now) {
            return null;
        }
        final long columnKey = claimed.columnKey();
        // A column removed since the claim yields no tooltip.
        if (indexOfColumn(columnKey) < 0) {
            return null;
        }
        final long col = offsetOf(columnKey);
        if (!header.isRowVisible(col)) {
            return null;
        }
        measureBuffer.clear();
        header.setRowText(col, measureBuffer);
        return Choice.ofText(takeTooltipText(
                "header tooltip source wrote no text for a claimed header"));
    }

    FontWeight getCellWeight(final int row, final int col) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final VirtualCellSource src = columnSourceOf(source);
        // Without a style source cells use FontWeight.DEFAULT. A source returning null throws.
        return src != null
                ? Objects.requireNonNull(src.getCellText(rowIds[row], offsetOf(columnIds[col])),
                        "cell style source returned no weight") : FontWeight.DEFAULT;
    }

    TextTone getCellTone(final int row, final int col) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final VirtualCellSource src = columnSourceOf(source);
        // Without a style source cells use TextTone.DEFAULT. A source returning null throws.
        return src != null
                ? Objects.requireNonNull(src.getCellStyle(rowIds[row], offsetOf(columnIds[col])),
                        "cell style source returned no tone") : TextTone.DEFAULT;
    }

    /** Whether the passive source paints this body cell. */
    boolean isCellPaintable(final int row, final int col) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        // Selected cells are never painted passively, and paintCell throws for them.
        if (isCellSelected(row, col)) {
            return false;
        }
        final CellPaintSource src = cellSourceOf(source);
        return src != null && src.isCellPaintable(rowIds[row], offsetOf(columnIds[col]));
    }

    /** Paints one passive body cell through the source. */
    void paintCell(
            final int row, final int col, final PaintContext2 context, final Rectangle cellBounds,
            final TextExtent cellText, final int cornerRadius, final int clippedEdges,
            final FontSpec textFont, final PaintColor textColor) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        final Rectangle bounds = Objects.requireNonNull(cellBounds, "cellBounds");
        final TextExtent content = Objects.requireNonNull(cellText, "cellText");
        final FontSpec resolvedFont = Objects.requireNonNull(textFont, "textFont");
        final PaintColor resolvedColor = Objects.requireNonNull(textColor, "textColor");
        // The checks run in this order: selected cell, missing paint source, then a source that no
        // longer claims the cell. Each throws rather than silently painting nothing.
        if (isCellSelected(row, col)) {
            throw new IllegalStateException(
                    "a virtual-table cell presentation cannot use passive painting");
        }
        final OffsetMapper owner = getEffectiveTail();
        final CellPaintSource src = cellSourceOf(owner);
        if (src == null) {
            throw new IllegalStateException(
                    "virtual-table source does not paint passive cells");
        }
        final long rowKey = rowIds[row];
        final long columnOffset = offsetOf(columnIds[col]);
        if (!src.isCellPaintable(rowKey, columnOffset)) {
            throw new IllegalStateException(
                    "virtual-table source no longer claims the passive cell");
        }
        final long cellRow = rowKeys[row];
        final long cellColumn = columnKeys[col];
        final boolean focusedRow = isRowSelectedByKey(cellRow);
        final boolean focusedCell = isCellSelectedByKey(cellRow, cellColumn);
        final boolean inputActive = isChainShown();
        cellCache2.begin(
                paintContext, owner, frameRevision, rowKey, cellRow, columnOffset, cellColumn,
                bounds, content, cornerRadius, clippedEdges, resolvedFont, resolvedColor,
                focusedRow, focusedCell, inputActive
        );
        // end() runs in finally, so cellCache2 is closed even if the source's paint throws.
        try {
            src.paint(cellCache2);
        } finally {
            cellCache2.end();
        }
    }

    TextSource getRowTextFont(final int row) {
        assertHostAccess();
        checkColumnSlot(row);
        this.rowIndex2 = row;
        return leftTextSource;
    }

    TextSource getCellTextFont(final int row, final int col) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        // The packed index is the single slot shared by the cell text arrays and the registry.
        this.cellIndex2 = cellIndex(row, col);
        return cellTextFont;
    }

    TextExtent measureRowText(final int row, final PaintContext2 context) {
        assertHostAccess();
        checkColumnSlot(row);
        final PaintContext2 textMeasurer = Objects.requireNonNull(context, "context");
        final int x = columnRegistry.headerStart(row);
        final int length = columnRegistry.headerLength(row);
        final int width = columnRegistry.measure(textMeasurer, x, length);
        return new TextExtent(width, length);
    }

    TextExtent measureCellText(final int row, final int col, final PaintContext2 context) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final PaintContext2 textMeasurer = Objects.requireNonNull(context, "context");
        final int packedIndex = cellIndex(row, col);
        final int x = columnRegistry.cellStart(packedIndex);
        final int length = columnRegistry.cellLength(packedIndex);
        final int width = columnRegistry.measure(textMeasurer, x, length);
        return new TextExtent(width, length);
    }

    void paintContent(final PaintContext2 context) {
        assertHostAccess();
        // Cleared before the loops. If addExact throws below, dirty stays false.
        dirty = false;
        final PaintContext2 textMeasurer = Objects.requireNonNull(context, "context");
        final int originX = columnRegistry.origin(textMeasurer);
        // columnLeftsPx and columnOffsets must hold at least columnCount entries, and cellLefts
        // and cellTextOffsets at least activeSpanCount.
        for (int column = 0; column < columnCount; column++) {
            // Starts are relative to the registry origin: with origin 12 and start 30 the stored
            // left is 42. addExact throws on int overflow instead of wrapping.
            final int x = Math.addExact(originX, columnRegistry.headerStart(column));
            final int length = columnRegistry.headerLength(column);
            columnLeftsPx[column] = x;
            columnOffsets[column] = length;
        }
        for (int packedRow = 0; packedRow < activeSpanCount; packedRow++) {
            final int x = Math.addExact(originX, columnRegistry.cellStart(packedRow));
            final int length = columnRegistry.cellLength(packedRow);
            cellLefts[packedRow] = x;
            cellTextOffsets[packedRow] = length;
        }
        // Set only after both loops finish, and only when no layout is pending.
        dirty = !layoutPending;
    }

    TextPaintBuilder getHeaderPaint(
            final int token, final FontSpec font,
            final PaintColor color) {
        assertHostAccess();
        return headerRenderCacheA.createBuilder(token, font, color);
    }

    TextPaintLayout getHeaderLayout(
            final int typeId, final FontSpec font, final PaintColor color) {
        assertHostAccess();
        return headerRenderCacheA.takeMatching(typeId, font, color);
    }

    TextPaintBuilder getFooterPaint(
            final int token, final FontSpec font,
            final PaintColor color) {
        assertHostAccess();
        return headerRenderCacheB.createBuilder(token, font, color);
    }

    TextPaintLayout getFooterLayout(
            final int typeId, final FontSpec font, final PaintColor color) {
        assertHostAccess();
        return headerRenderCacheB.takeMatching(typeId, font, color);
    }

    BorderPaintBuilder getRowBorder(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        // Row borders alternate between borderCacheA and bodyRenderer by paint generation.
        // getRowBorder and getRowBorderLine reach the same cache only while paintGeneration keeps
        // its parity.
        return findCachedOrNew(borderCacheA, bodyRenderer).newBuilder(cornerRadius, color);
    }

    BorderPaintLayout getRowBorderLine(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        return findCachedOrNew(borderCacheA, bodyRenderer).findCached(cornerRadius, color);
    }

    BorderPaintBuilder getColumnBorder(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        // Column borders alternate the same way, between footerBorderCacheA and
        // footerBorderCacheB.
        return findCachedOrNew(footerBorderCacheA, footerBorderCacheB).newBuilder(cornerRadius, color);
    }

    BorderPaintLayout getColumnBorderLine(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        return findCachedOrNew(footerBorderCacheA, footerBorderCacheB).findCached(cornerRadius, color);
    }

    /** Picks one of two caches by the low bit of the paint generation. */
    private BorderPaintCache findCachedOrNew(final BorderPaintCache a, final BorderPaintCache b) {
        // Even paint generations use the first cache and odd ones the second, so generation 6
        // reads a and generation 7 reads b. A builder and a lookup made within one generation
        // always reach the same cache.
        return (paintGeneration & 1L) == 0L ? a : b;
    }

    BorderPaintBuilder getStripeFill(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        // Stripe fills use the single focusRenderer cache whatever the paint generation.
        return focusRenderer.newBuilder(cornerRadius, color);
    }

    BorderPaintLayout getStripeLine(final int cornerRadius, final PaintColor color) {
        assertHostAccess();
        return focusRenderer.findCached(cornerRadius, color);
    }

    int getColumnLeft(final int column) {
        assertHostAccess();
        checkColumnSlot(column);
        checkHeaderTextSlot(column);
        return columnLeftsPx[column];
    }

    int getColumnWidthPx(final int column) {
        assertHostAccess();
        checkColumnSlot(column);
        checkHeaderTextSlot(column);
        return columnOffsets[column];
    }

    int getCellLeft(final int row, final int column) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(column);
        final int cell = cellIndex(row, column);
        checkCellTextSlot(cell);
        return cellLefts[cell];
    }

    int getCellWidth(final int row, final int column) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(column);
        final int cell = cellIndex(row, column);
        checkCellTextSlot(cell);
        return cellTextOffsets[cell];
    }

    /** Stores a measured header text layout; its length must match the cached text. */
    void setHeaderText(final int column, final TextExtent text) {
        assertHostAccess();
        checkColumnSlot(column);
        checkHeaderText();
        final TextExtent layout = Objects.requireNonNull(text, "text");
        final int reported = columnRegistry.headerLength(column);
        // A length that differs from the cached header text means the layout came from other text.
        // It is rejected before either array is written.
        if (layout.length() != reported) {
            throw new IllegalArgumentException("reported header text length does not match cache");
        }
        columnLeftsPx[column] = layout.width();
        columnOffsets[column] = layout.length();
    }

    /** Stores a measured cell text layout; its length must match the cached text. */
    void setCellText(final int row, final int column, final TextExtent text) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(column);
        checkHeaderText();
        final TextExtent layout = Objects.requireNonNull(text, "text");
        final int packed = cellIndex(row, column);
        final int reported = columnRegistry.cellLength(packed);
        // Same rule as for headers. A mismatched cell layout leaves both arrays untouched.
        if (layout.length() != reported) {
            throw new IllegalArgumentException("reported cell text length does not match cache");
        }
        cellLefts[packed] = layout.width();
        cellTextOffsets[packed] = layout.length();
    }

    public AccessibilityNode buildAccessibilityNode(final RenderSnapshot render) {
        // Defaults to the full bounds and a non-passive node.
        return buildAccessibilityNode(render, getBounds(), false);
    }

    public AccessibilityNode buildAccessibilityNode(
            final RenderSnapshot render, final Rectangle visibleBounds) {
        // Defaults to a non-passive node.
        return buildAccessibilityNode(render, visibleBounds, false);
    }

    public AccessibilityNode buildAccessibilityNode(
            final RenderSnapshot render, final Rectangle visibleBounds,
            final boolean passive) {
        assertHostAccess();
        final RenderSnapshot builder = Objects.requireNonNull(render, "render");
        final Rectangle bounds = getBounds();
        // Only the part of the control's bounds inside visibleBounds is described.
        final Rectangle visible = bounds.intersect(Objects.requireNonNull(visibleBounds, "visibleBounds"));
        final boolean clipped = visible.equals(bounds);
        return accessibilityHelper.build(builder, visible, clipped, passive);
    }

    void relayDiagnostic(final DiagnosticKind kind, final String message, final long offset) {
        reportDiagnostic(kind, message, offset);
    }
}
