package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinStyle2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.NodeAnchor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.PendingValue;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;
import java.util.List;
import java.util.Objects;

public final class VirtualTable
        extends ContainerElement
        implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * Returns true at the first dirty element found: the table itself, then each active cell
     * editor, then the rest of the subtree.
     */
    public boolean hasPendingWork() {
        assertHostAccess();
        if (isDirty()) {
            return true;
        }
        for (ActiveTableCell cell : cellEditors) {
            if (cell.element.isDirty()) {
                return true;
            }
        }
        return hasDirtySubtree(this);
    }

    final RowAnchor selection = new RowAnchor();

    private static final ItemSchema defaultSkin = createTableDescriptor();

    /**
     * Bits 8 and 12 (256 and 4096) are distinct, so both flags can be combined in one int.
     */
    public static final int CELL_FLAG_PRIMARY = 1 << 8;
    public static final int CELL_FLAG_SECONDARY = 1 << 12;

    /**
     * 1 << 20 is 1,048,576.
     */
    private static final long MAX_SCROLL_OFFSET = 1L << 20;

    /**
     * Equals Long.MIN_VALUE + 1, so it stays distinct from Long.MIN_VALUE.
     */
    private static final long MIN_OFFSET = -Long.MAX_VALUE;

    public static final int DEFAULT_PADDING = 4;

    private static final int MIN_ROW_SPAN = 1;

    private static final int MIN_COLUMN_SPAN = 1;

    public static final int DEFAULT_ROW_HEIGHT = 16;

    private static final int DEFAULT_BORDER = 8;

    static final List<ColumnPresentation> EMPTY_COLUMNS = List.of();

    static final List<FixedChoiceCellEditor> EMPTY_COLUMNS2 = List.of();

    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();

    static final GridIntentHandler DEFAULT_CONSTRAINTS = new NoOpListener();

    private static final String INDENT = "   ";

    private static final int NO_ROW = -1;

    static final int MIN_SPAN = 4;

    public static final int DEFAULT_CHUNK = 256;

    OffsetMapper source;

    private final TextSource cellTextFont;

    private final TableAccessibilityBuilder accessibilityHelper = new TableAccessibilityBuilder(this);

    private final String scrollName;

    private final List<FixedChoiceCellEditor> columns2;

    private final List<PartialDateCellEditor> columnDefs;

    private final VirtualCellContext selectionState = new VirtualCellContext();
    private List<ActiveTableCell> cellEditors = List.of();

    long anchorRow2;

    AnchorInfo anchorInfo;

    private final PendingChangeSet pendingChanges = new PendingChangeSet();

    private int cachedWidth;

    private int cachedHeight;

    private int lastVisibleColumn;

    private int cachedViewportLeft;

    private int cachedViewportTop;

    private boolean hasVariableHeights;

    private OffsetWindow lastSize = new OffsetWindow();

    final OffsetWindow cellMeasure = new OffsetWindow();

    private final RowValueLookup measuredSpans = new RowValueLookup();

    private boolean layoutPending;

    private OffsetMapper activeTail;

    private long anchorOffset2;

    private RowEventListener keyboardHandler;

    final boolean allowsResize;

    final boolean allowsSort;

    final boolean hasGridLines;

    boolean autoWidth;

    private final int levelCount;

    private final boolean hasStickyColumns;

    boolean railsInline;

    private final RailPolicy rowLimiter;

    boolean autoScroll = true;
    boolean lastRowSelected;
    long anchorRow;
    long firstRow;
    long anchorColumnKey;

    private final ScrollRailPair clipRegions = new ScrollRailPair(this);

    ScrollMarks viewport = ScrollMarks.empty();

    final CellEventRouter cellHandler = new CellEventRouter(this);

    private final RowTextRenderer adjuster = new RowTextRenderer(this);

    private long cellSizes;

    /**
     * Arrays start empty rather than null, so loops over them need no null check.
     */
    long[] rowIds = new long[0];

    long[] rowKeys = new long[0];

    private int[] columnWidths3 = new int[0];

    long[] columnIds = new long[0];

    long[] activeColumnSourceKeys = new long[0];

    int[] columnFlags = new int[0];

    int[] columnWidths2 = new int[0];

    int[] columnLeftsPx = new int[0];

    int[] columnOffsets = new int[0];

    int[] cellLefts = new int[0];

    int[] cellTextOffsets = new int[0];

    long frameRevision;

    long lastVisibleRow;

    boolean cellIndexValid;
    private ColumnWidthCache cellRenderContext;
    private TextMeasurer2 renderContext;

    private Theme themeData;

    private int cachedFlag;

    int rowCount;

    int columnCount;

    int activeSpanCount;

    private int leftInset;

    private int maxVisibleColumnCount;

    private int headerOffset;

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    public boolean hasSelection() {
        assertHostAccess();
        return selection.isPresent();
    }

    public boolean isSingleSelect() {
        assertHostAccess();
        return allowsResize;
    }

    boolean isFollowing() {
        assertHostAccess();
        return autoScroll;
    }

    boolean isLayoutPending() {
        assertHostAccess();
        return !railsInline;
    }

    public boolean isLastRowSelected() {
        assertHostAccess();
        return lastRowSelected;
    }

    /**
     * Throws IllegalStateException when nothing is selected. Callers should check hasSelection
     * first.
     */
    public long getSelectedRow() {
        assertHostAccess();
        if (!selection.isPresent()) { throw new IllegalStateException("the table has no selected cell"); }
        return selection.getValue();
    }

    public long getSelectedCell() {
        assertHostAccess();
        if (!selection.isPresent()) { throw new IllegalStateException("the table has no selected cell"); }
        return anchorRow;
    }

    public boolean isModelBacked() {
        assertHostAccess();
        return allowsSort;
    }

    /**
     * The slot must lie in 0..rowCount-1 or IndexOutOfBoundsException is thrown. In model-backed
     * mode the effective tail must be a VirtualRowEnabledSource, since the cast throws
     * ClassCastException otherwise.
     */
    boolean isRowSelected(int rowSlot) {
        assertHostAccess();
        if (rowSlot < 0 || rowSlot >= rowCount) {
            throw new IndexOutOfBoundsException("row slot lies outside the realized viewport");
        }
        if (allowsSort) {
            return ((VirtualRowEnabledSource) getEffectiveTail()).isRowEnabled(rowIds[rowSlot]);
        }
        return selection.isPresent() && rowKeys[rowSlot] == selection.getValue();
    }

    /**
     * A negative global offset means the key does not map into the source, and that counts as not
     * selected.
     */
    private boolean isRowSelectedByKey(long rowKey) {
        if (allowsSort) {
            VirtualRowEnabledSource enabled = (VirtualRowEnabledSource) getEffectiveTail();
            long globalOffset = source.toGlobalOffset(rowKey);
            return globalOffset >= 0 && enabled.isRowEnabled(globalOffset);
        }
        return selection.isPresent() && rowKey == selection.getValue();
    }

    /**
     * In single-select mode every column of the selected row counts as selected. Otherwise the
     * column key must also equal anchorRow.
     */
    boolean isCellSelected(long rowKey, long columnKey) {
        if (allowsSort) {
            return isRowSelectedByKey(rowKey);
        }
        if (!selection.isPresent() || rowKey != selection.getValue()) { return false; }
        return allowsResize || columnKey == anchorRow;
    }

    public long getFirstRow() {
        assertHostAccess();
        return firstRow;
    }

    public long getLastRow() {
        assertHostAccess();
        return anchorColumnKey;
    }

    public int getVisibleRowCount() {
        assertHostAccess();
        return rowCount;
    }

    public int getVisibleColumnCount() {
        assertHostAccess();
        return columnCount;
    }

    int getRowSlotCount() {
        assertHostAccess();
        return activeSpanCount;
    }

    public int getPaddingTop() {
        assertHostAccess();
        return leftInset;
    }

    public int getPaddingRight() {
        assertHostAccess();
        return maxVisibleColumnCount;
    }

    public int getPaddingBottom() {
        assertHostAccess();
        return headerOffset;
    }

    public boolean isSpacingEnabled() {
        assertHostAccess();
        return hasStickyColumns;
    }

    static int getTextHeight(Theme theme) {
        return DefaultSkin3.forTheme(theme).textHeight(theme);
    }

    /**
     * Returns zero for a single-line skin at 100% scale or below. Otherwise it returns twice the
     * amount by which the text height exceeds the zoomed 100 metric: an excess of 3 px yields 6.
     * The result is floored at 0 and clamped to Integer.MAX_VALUE; the long multiply keeps the
     * doubling from overflowing.
     */
    static int getPaddingWidth(Theme theme) {
        DefaultSkin3 skin = DefaultSkin3.forTheme(theme);
        int metric = ThemeMetrics.scalePercent(theme);
        if (!skin.isMultiline() && metric <= 100) {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE,
                Math.max(0, getTextHeight(theme) - ThemePresets.zoomMetric(100)) * 2L);
    }

    public int getRowHeight() {
        assertHostAccess();
        return computeRowHeight(themeContext().current());
    }

    /**
     * With no levels the theme's row height is used as is. Otherwise levelCount is scaled by the
     * theme percentage, rounded half up, and the larger of the two wins. For example, 20 levels at
     * 125% gives (2500 + 50) / 100 = 25. toIntExact throws rather than wrap on overflow.
     */
    private int computeRowHeight(Theme theme) {
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        if (levelCount == 0) {
            return rowHeight;
        }
        int metric = ThemeMetrics.scalePercent(theme);
        int scaled = Math.toIntExact(((long) levelCount * metric + 50L) / 100L);
        return Math.max(rowHeight, scaled);
    }

    private static ColumnLocator asRowModel(OffsetMapper mapper) {
        OffsetMapper tail = unwrapTail(mapper);
        if (tail instanceof ColumnLocator rm) {
            return rm;
        }
        return null;
    }

    private int countRowsFitting(ColumnLocator locator, long count, int extent, int gap) {
        Theme theme = themeContext().current();
        int rowHeight = computeRowHeight(theme);
        int metric = ThemeMetrics.scalePercent(theme);
        return OffsetWindow.countFitting(
                measuredSpans.setRowKeyLookup(locator), count, rowHeight, metric, extent, gap);
    }

    private int countRowsFittingIn(OffsetWindow window,
                                   ColumnLocator locator, long start, long end, int extent, int gap) {
        Theme theme = themeContext().current();
        int rowHeight = computeRowHeight(theme);
        int metric = ThemeMetrics.scalePercent(theme);
        return window.fill(measuredSpans.setRowKeyLookup(locator), start, end, rowHeight, metric, extent, gap);
    }

    /**
     * A missing row model or position 0 leaves extent unchanged. Otherwise rows are counted up to
     * position - 1.
     */
    private int extentBefore(OffsetMapper mapper, long position, int extent, int gap, int headRoom, boolean fromEnd) {
        ColumnLocator locator = asRowModel(mapper);
        if (locator == null || position == 0) { return extent; }
        return countRowsFitting(locator, position - 1, extent,
                getAvailableHeight(gap, getRowOffset2(gap, headRoom), fromEnd));
    }

    final int computeViewportSize() {
        int availableHeight = contentBounds().height();
        return getVisibleHeight(
                availableHeight,
                getRowOffset2(availableHeight, getRowHeight())
        );
    }

    /**
     * Uniform rows are a plain multiply: row 3 at 16 px starts at 48.
     */
    int getRowOffset(int rowIndex, int rowSize) {
        return hasVariableHeights ? lastSize.offsetOf(rowIndex) : rowIndex * rowSize;
    }

    int getRowSize(int rowIndex, int rowSize) {
        return hasVariableHeights ? lastSize.sizeOf(rowIndex) : rowSize;
    }

    /**
     * With uniform heights the row is the offset divided by the row height: offset 40 at 16 px is
     * row 2. With variable heights the offset is clamped to int range, and a miss (-1) becomes
     * Long.MAX_VALUE, which places the offset past every measured row.
     */
    private long rowIndexFromOffset(long offset) {
        if (!hasVariableHeights) {
            return offset / getRowHeight();
        }
        int index = (int) Math.min(Integer.MAX_VALUE, offset);
        int found = lastSize.indexAt(index);
        return found == -1 ? Long.MAX_VALUE : found;
    }

    int computeScrollOffsetAtEnd() {
        ColumnLocator locator = asRowModel(source);
        if (locator == null) { return visibleRowsCapacity(); }
        long tailKey = liveRowCount();
        int visibleRows = visibleRowCount();
        int viewport2 = computeViewportSize();
        countRowsFittingIn(cellMeasure, locator, firstRow, tailKey, visibleRows, viewport2);
        return cellMeasure.firstEndingAfter(viewport2);
    }

    /**
     * The row index is clamped to the live row count. Index 0 and a missing row model both fall
     * back to the full capacity.
     */
    int offsetAt(long rowIndex) {
        int capacity = visibleRowsCapacity();
        ColumnLocator locator = asRowModel(source);
        if (locator == null) { return capacity; }
        long clamped = Math.min(rowIndex, liveRowCount());
        if (clamped == 0) { return capacity; }
        return countRowsFitting(locator, clamped - 1, capacity, computeViewportSize());
    }

    /**
     * The result is never below 1, so callers always advance by at least one row.
     */
    private int fillRowsFrom(ColumnLocator locator, long start, long end,
                             long limit, int extent, int gap, int headRoom) {
        countRowsFittingIn(cellMeasure, locator, end, limit, extent, headRoom);
        int firstFit = cellMeasure.firstEndingAfter(headRoom);
        if (start - end < firstFit) { return Math.max(1, firstFit); }
        return Math.max(1, countRowsFitting(locator, start, gap, headRoom));
    }

    int getRowOffsetTop(int rowIndex) {
        assertHostAccess();
        reserveRow(rowIndex);
        return cachedViewportLeft + getRowOffset(rowIndex, cachedViewportTop);
    }

    int getRowHeightAt(int rowIndex) {
        assertHostAccess();
        reserveRow(rowIndex);
        return getRowSize(rowIndex, cachedViewportTop);
    }

    /**
     * The multiply is done in long, and toIntExact throws instead of returning a wrapped header
     * offset.
     */
    private int getHeaderOffsetFor(Theme theme, int rowIndex) {
        int rowHeight = computeRowHeight(theme);
        Integer dividerSize = theme.get(ThemeTokens.dividerSize);
        ScrollRailPlacement placement = SkinStyle2.forTheme(theme).railPlacement();
        boolean rtl = isRtlLayout();
        int placementInset = placement.insetFor(dividerSize, rtl);
        return Math.toIntExact(
                (long) rowHeight * rowIndex
                        + (autoWidth ? ThemePresetHelper.extraInset(theme, rowHeight) : 0)
                        + placementInset
        );
    }

    public Rect getFocusBounds() {
        assertHostAccess();
        return clipRegions.focusBounds();
    }

    public Rect getHeaderBounds2() {
        assertHostAccess();
        return clipRegions.headerBounds();
    }

    public Rect getFooterBounds2() {
        assertHostAccess();
        return clipRegions.footerBounds();
    }

    Rect getLeftBounds() {
        assertHostAccess();
        return clipRegions.leftBounds();
    }

    Rect getRightBounds() {
        assertHostAccess();
        return clipRegions.rightBounds();
    }

    public PendingValue<Long> addRowRailMarks(ScrollMarks marks) {
        // Null marks fail here with a named NullPointerException before any action is built.
        ScrollMarks checkedMarks = Objects.requireNonNull(marks, "marks");
        return addSemanticNodes(
                semanticPrefix() + ".rowRailMarks",
                new RowRailMarksAction(this, checkedMarks)
        );
    }

    public void setRowRailMarks(UiBatch batch, ScrollMarks marks) {
        Objects.requireNonNull(batch, "batch");
        ScrollMarks checkedMarks = Objects.requireNonNull(marks, "marks");
        setRowRailMarksIn(
                batch,
                semanticPrefix() + ".rowRailMarks",
                new RowRailMarksAction(this, checkedMarks)
        );
    }

    public ScrollMarks getViewport() {
        assertHostAccess();
        return viewport;
    }

    boolean hasRowRailOverflow() {
        if (viewport.isEmpty()) { return false; }
        return !getThemeMetrics2().isOverlay(isRtlLayout());
    }

    /**
     * Only maps a point when auto-scroll is on, the row rail is non-overlay with marks, and the
     * point lies inside the right rail. The y offset within the rail is mapped to a row index in
     * 0..lastVisibleRow-1. The column part of the anchor is Long.MIN_VALUE.
     */
    private NodeAnchor alignedStart(int x, int y) {
        if (!autoScroll || !hasRowRailOverflow()) { return null; }
        CellSourceKey sourceKey = findCellSource(source);
        if (sourceKey == null) { return null; }
        long row = lastVisibleRow;
        Rect bounds = clipRegions.rightBounds();
        int height = bounds.height();
        // A zero row count or zero-height rail would make the mapping meaningless, so both return
        // null here.
        if (row <= 0 || height <= 0 || !bounds.contains(x, y)) { return null; }
        long index = ViewportMath.rowAt(height - 1, y - bounds.top(), row - 1);
        long key = sourceKey.id();
        return new NodeAnchor(key, index, Long.MIN_VALUE);
    }

    /**
     * Builds a text preview of up to three rows either side of the anchored row, clamped to the
     * source's row range. For example, row 1 of 10 rows gives rows 0 to 4. Rows with no text are
     * skipped, and the anchored row gets a marker prefix where the others get INDENT. Returns null
     * when the anchor belongs to another source or every row in the window is empty.
     */
    private Choice rowSummary(NodeAnchor anchor) {
        CellSourceKey sourceKey = findCellSource(source);
        if (sourceKey == null || anchor.sourceId() != sourceKey.id()) { return null; }
        long first = anchor.row();
        long last = sourceKey.rowCount();
        long from = Math.max(0, first - 3);
        long to = Math.min(last - 1, first + 3);
        StringBuilder builder = new StringBuilder();
        TextBuilder text = new TextBuilder(256, 256);
        for (long index = from; index <= to; index++) {
            // The builder is reused across rows, so it must be cleared before each append.
            text.clear();
            sourceKey.appendRowText(index, text);
            int length = text.length();
            if (length == 0) { continue; }
            if (!builder.isEmpty()) { builder.append('\n'); }
            builder.append(index == first ? "\u25b8 " : INDENT);
            builder.append(text.chars(), text.offset(), length);
        }
        if (builder.isEmpty()) { return null; }
        return Choice.of(builder);
    }

    private static CellSourceKey findCellSource(OffsetMapper mapper) {
        OffsetMapper tail = unwrapTail(mapper);
        return tail instanceof CellSourceKey ck ? ck : null;
    }

    Rect getHeaderRect() {
        assertHostAccess();
        return clipRegions.headerRect();
    }

    boolean isHorizontalBarVisibleFlag() {
        assertHostAccess();
        return clipRegions.horizontal.isVisible();
    }

    boolean isVerticalBarVisibleFlag() {
        assertHostAccess();
        return clipRegions.vertical.isVisible();
    }

    boolean isHorizontalScrollableFlag() {
        assertHostAccess();
        return clipRegions.horizontal.isScrollable();
    }

    boolean isVerticalScrollableFlag() {
        assertHostAccess();
        return clipRegions.vertical.isScrollable();
    }

    ScrollRailStep horizontalRailStart() {
        assertHostAccess();
        return clipRegions.horizontal.startStep();
    }

    ScrollRailStep horizontalRailEnd() {
        assertHostAccess();
        return clipRegions.horizontal.endStep();
    }

    ScrollRailStep verticalRailStart() {
        assertHostAccess();
        return clipRegions.vertical.startStep();
    }

    ScrollRailStep verticalRailEnd() {
        assertHostAccess();
        return clipRegions.vertical.endStep();
    }

    ScrollRailPlacement railPlacementValue() {
        assertHostAccess();
        return getThemeMetrics2();
    }

    boolean railPlacementFlag() {
        assertHostAccess();
        return isRtlLayout();
    }

    float horizontalThumbStartFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.horizontal.thumbStart(rtl);
    }

    float horizontalThumbEndFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.horizontal.thumbEnd(rtl);
    }

    float verticalThumbStartFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.vertical.thumbStart(rtl);
    }

    float verticalThumbEndFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.vertical.thumbEnd(rtl);
    }

    ScrollRailPlacement getThemeMetrics2() {
        return SkinStyle2.forTheme(themeContext().current()).railPlacement();
    }

    boolean isRtlLayout() {
        return rowLimiter.resolve(false) || isHostFlagged();
    }

    private boolean hasHorizontalScrollbar() {
        return getThemeMetrics2().isHoverable() && !isRtlLayout();
    }

    private boolean hasVerticalScrollbar() {
        return getThemeMetrics2().isFading() && !isRtlLayout();
    }

    float focusScale() {
        assertHostAccess();
        return hasVerticalScrollbar() ? clipRegions.fade.opacity() : 1.0f;
    }

    @Override
    public Outcome hitTest(int x, int y) {
        // Hover is always evaluated first, so its outcome is returned even when the fade step
        // below is skipped.
        Outcome outcome = hitTestCell(x, y);
        if (!getLifecycle().isActive() || !isHosted() || !hasVerticalScrollbar()) {
            return outcome;
        }
        // isLayoutPending is the negation of railsInline. So this returns early, with no fade
        // update, only when auto-scroll is off and the rails are inline.
        if (!isFollowing() && !isLayoutPending()) {
            return outcome;
        }
        long time = getAnimationTime();
        boolean started = clipRegions.fade.advance(time);
        if (clipRegions.fade.needsFrame()) { startCadence(); }
        if (clipRegions.fade.needsAnimation()) { startAnimation(); }
        return outcome.combine(started ? Outcome.CHANGED : Outcome.NONE);
    }

    private void updateScrollAnchors() {
        if (!getLifecycle().isActive() || !isHosted() || !hasVerticalScrollbar()) {
            return;
        }
        long firstKey = rowCount > 0 ? rowKeys[0] : Long.MIN_VALUE;
        // -Long.MAX_VALUE stands for "last row selected" and Long.MIN_VALUE stands for "no rows"
        // or "no columns". The two never collide, because -Long.MAX_VALUE is Long.MIN_VALUE + 1.
        long scrollKey = lastRowSelected ? -Long.MAX_VALUE : firstKey;
        long lastKey = columnCount > 0 ? activeColumnSourceKeys[0] : Long.MIN_VALUE;
        long time = getAnimationTime();
        clipRegions.fade.update(scrollKey, lastKey, time);
        if (clipRegions.fade.needsFrame()) { startCadence(); }
        if (clipRegions.fade.needsAnimation()) { startAnimation(); }
    }

    private Outcome hitTestCell(int x, int y) {
        if (!hasHorizontalScrollbar()) { return Outcome.NONE; }
        Outcome outcome = clipRegions.hover(x, y);
        refreshCellFlags();
        return outcome;
    }

    private void refreshCellFlags() {
        if (!getLifecycle().isActive() || !isHosted()) {
            return;
        }
        if (!hasHorizontalScrollbar()) {
            clipRegions.clearHover();
            return;
        }
        boolean pressed = isPressedFlag();
        long time = getAnimationTime();
        if (clipRegions.updateHover(pressed, time)) { startCadence(); }
    }

    @Override
    public Outcome valueAt(long key) {
        boolean present = isHostBusy();
        boolean changed = clipRegions.tick(key, present);
        if (clipRegions.isAnimating()) { startAnimation(); }
        return changed ? Outcome.CHANGED : Outcome.NONE;
    }

    @Override
    public boolean isReady() {
        return clipRegions.isReady();
    }

    @Override
    public Outcome valueAt2(long key) {
        selection.advance(key);
        clipRegions.start(key);
        return Outcome.CHANGED;
    }

    @Override
    public boolean isReady2() {
        return selection.isAnimating() || clipRegions.isAnimating();
    }

    @Override
    public Outcome currentValue() {
        selection.reset();
        clipRegions.stop();
        return Outcome.CHANGED;
    }

    float getProgressAt(long key) {
        assertHostAccess();
        return selection.progressAt(key);
    }

    float getFractionAt(long key) {
        assertHostAccess();
        return selection.fractionAt(key);
    }

    boolean isSelectedAt(long key) {
        assertHostAccess();
        return selection.isActiveAt(key);
    }

    /**
     * Changing to the same row does nothing. Any state in which selection animation is not allowed
     * (inactive, invisible, not single-select, model-backed, or a skin without selection
     * animation) resets the animation instead of leaving it half-run. If the host is not busy
     * after begin, the animation is reset at once, so it never waits for a frame that will not
     * come.
     */
    private void animateSelection(boolean changed, long from, long to) {
        if (changed && from == to) { return; }
        if (!getLifecycle().isActive()
                || !effectiveVisibility().isActive()
                || !allowsResize
                || allowsSort) {
            selection.reset();
            return;
        }
        if (!DefaultSkin3.forTheme(themeContext().current()).animatesSelection()) {
            selection.reset();
            return;
        }
        long time = getAnimationTime();
        selection.begin(changed, from, to, time);
        if (isHostBusy()) { startAnimation(); }
        else {
            selection.reset();
        }
    }

    /**
     * Pointer input is accepted everywhere unless cell editors exist and the rails are overlaid.
     * In that case points on either rail are refused.
     */
    @Override
    protected boolean acceptsPointer(int x, int y) {
        if (cellEditors.isEmpty()) {
            return true;
        }
        if (!getThemeMetrics2().isOverlay(isRtlLayout())) { return true; }
        Rect first = clipRegions.firstRailBounds();
        Rect second = clipRegions.secondRailBounds();
        return !first.contains(x, y) && !second.contains(x, y);
    }

    int clampRowCount(int rowCountArg) {
        return subtractInset(rowCountArg, autoScroll);
    }

    /**
     * Floored at 0 so a thick rail cannot make the count negative.
     */
    private int subtractInset(int value, boolean flag) {
        return Math.max(0, value - (flag ? clipRegions.railThickness() : 0));
    }

    /**
     * When both policy resolutions agree, the answer does not depend on position and no rows are
     * measured. Otherwise position is compared against row-fit counts, first from the end, then
     * against the bounds-dependent limit.
     */
    private boolean isEdgeVisible(OffsetMapper mapper, long position, long anchor, long limit,
                                  int extent, int gap, int headRoom, boolean fromEnd, long bound) {
        boolean first = rowLimiter.resolve(false);
        boolean second = rowLimiter.resolve(true);
        if (first == second) { return first; }
        if (position > extentBefore(mapper, position, getMinRowsInView(gap, headRoom, true), gap, headRoom, true)) {
            return second;
        }
        boolean inBounds = isWithinBounds(anchor, extent, bound);
        int limitRows = extentBefore(mapper, position, getMinRowsInView(gap, headRoom, inBounds), gap, headRoom, inBounds);
        if (position > limitRows) { return second; }
        return position > Math.min(limitRows, getFixedRowLimit(inBounds ?
                Math.toIntExact(anchor) : countRowsBetween(mapper, anchor, limit, extent, fromEnd))) ? second : first;
    }

    /**
     * Walks forward from start, adding row spans until the total reaches extent or the span runs
     * out, and returns how many rows it took. The span is capped at DEFAULT_CHUNK (256) rows, so a
     * long range never costs more than 256 lookups per pass. When counting from the end and the
     * walk reaches end without filling extent, it restarts once from an earlier anchored row with
     * fromEnd false, so the recursion is at most one level deep.
     */
    private int countRowsBetween(OffsetMapper mapper, long end, long start, int extent, boolean fromEnd) {
        int span = Math.toIntExact(Math.min(end - start, DEFAULT_CHUNK));
        int index = 0;
        long total = 0;
        while (index < span && total < extent) {
            total += getRowSpanAt(mapper, start + index);
            index++;
        }
        if (!fromEnd || start + index != end || total >= extent || start <= 0) {
            return index;
        }
        long previous = lastAnchoredRow(mapper, end - 1, extent);
        return previous < start ? countRowsBetween(mapper, end, previous, extent, false) : index;
    }

    /**
     * Only turning auto-scroll off resets the rail state; turning it on keeps it.
     */
    private void setAutoScrollFlag(boolean value) {
        autoScroll = value;
        if (value) { return; }
        clipRegions.reset();
    }

    /**
     * Rail thickness is reserved unless rails are inline. The result is floored at 0, so a tiny
     * viewport yields 0 rather than a negative height.
     */
    int getVisibleHeight(int availableHeight, int offset) {
        return Math.max(0, availableHeight - offset - (railsInline ? 0 : clipRegions.railThickness()));
    }

    /**
     * Same as getVisibleHeight, but the rail is reserved unless counting from the end.
     */
    private int getAvailableHeight(int availableHeight, int offset, boolean fromEnd) {
        return Math.max(0, availableHeight - offset - (fromEnd ? 0 : clipRegions.railThickness()));
    }

    /**
     * Rounds up, so a partly visible last row still counts. With 100 px available and a 16 px
     * offset this gives (100 + 15) / 16 = 7, where the minimum below gives 6. An offset of zero
     * throws ArithmeticException.
     */
    private int getMaxRowsInView(int availableHeight, int offset, boolean fromEnd) {
        return Math.toIntExact(Math.min(limitToColumnBudget(
                ((long) getAvailableHeight(availableHeight, getRowOffset2(availableHeight, offset), fromEnd) + offset - 1) / offset,
                availableHeight, fromEnd), computeMaxPageCount()));
    }

    /**
     * Rounds down, so only fully visible rows count. 100 px at 16 px per row gives 6. Both this
     * bound and the maximum are capped by computeMaxPageCount, and toIntExact throws if the result
     * leaves int range.
     */
    private int getMinRowsInView(int availableHeight, int offset, boolean fromEnd) {
        return Math.toIntExact(Math.min(limitToColumnBudget(
                (long) getAvailableHeight(availableHeight, getRowOffset2(availableHeight, offset), fromEnd) / offset,
                availableHeight, fromEnd), computeMaxPageCount()));
    }

    /**
     * The cap applies only when enabled and when index equals the header offset for the fixed
     * column count. Every other value passes through.
     */
    private long limitToColumnBudget(long value, int index, boolean enabled) {
        if (!enabled) { return value; }
        Theme theme = themeContext().current();
        int columnWidth = getFixedColumnCount(theme);
        if (index != getHeaderOffsetFor(theme, columnWidth)) { return value; }
        return Math.min(value, columnWidth);
    }
}
