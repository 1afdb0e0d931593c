package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibleItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollIntoViewCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollToCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportWindow;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

/**
 * Virtualized tree over a {@link VirtualRowBinder}: the rows of the expanded tree, scroll rails
 * beside and below them, and an optional legend panel at the trailing edge. Only the rows in view
 * are realized. Each frame the skin realizes them ({@link #getMeasure}), reports every row it
 * painted ({@link #paintRow}) and commits the count ({@link #scrollTo}); accessibility reads the
 * committed rows. Slot methods take an index into the realized rows. Rows are selected with the
 * pointer and the navigation keys, expanded with the disclosure arrow, a double click or the
 * left and right keys, and moved by dragging when a row-move handler is set.
 */
public final class VirtualTreeControl extends BaseControl implements HitTester, CellSource, SpanSource
{
    private static final ItemSchema STYLES = ItemSchema.builder().build();

    public static final SkinFamily<VirtualTreeSkinView> TYPE = new SkinFamily<>("VirtualTree",
    VirtualTreeControl.class, VirtualTreeSkinView.class, VirtualTreeSkinView::new, STYLES);

    /** Handlers that do nothing; the builder starts from these, and swaps compare with them. */
    static final RowListener DEFAULT_ROW_LISTENER = RowListener.of(change -> { });
    static final ChangeDispatcher DEFAULT_CHANGE_DISPATCHER = ChangeDispatcher.of(event -> { });
    static final TreeRowListener DEFAULT_TREE_ROW_LISTENER = TreeRowListener.of(state -> { });
    static final ItemDispatcher DEFAULT_ITEM_DISPATCHER = ItemDispatcher.of(event -> { });
    static final EventDispatcher DEFAULT_EVENT_DISPATCHER = EventDispatcher.of(event -> { });
    static final RowVisitor DEFAULT_ROW_VISITOR = RowVisitor.of(event -> { });

    /** Horizontal scroll step of the wheel and the rail, one tree icon wide. */
    static final int INDENT = TreeIcon.ICON_SIZE;
    /** Widest legend panel; a narrow tree gives it at most half its width. */
    private static final int LEGEND_WIDTH = 10 * TreeIcon.ICON_SIZE;
    /** Space around a legend icon. */
    private static final int GAP = 4;
    private static final int DEFAULT_VISIBLE_ROWS = 6;
    private static final long NO_KEY = -1L;
    private static final Set<SemanticRole> ACTIONS = Set.of(SemanticRole.SCROLL_INTO_VIEW,
    SemanticRole.SHOW_ON_SCREEN);

    private final VirtualTreeSpec spec;

    /** Read and swapped by the *Command classes of this package. */
    RowListener rowListener;
    ChangeDispatcher changeDispatcher;
    TreeRowListener treeListener;
    ItemDispatcher itemDispatcher;
    EventDispatcher eventDispatcher;
    IconCatalogue iconCatalogue;
    VirtualTreeLegend legend;
    final EmptyState emptyText;

    private VirtualTree tree;
    private final ArrayList<NodeSnapshot> rows = new ArrayList<>();
    private final TextBuilder textBuffer = new TextBuilder(64, 65536);
    /** Start of each realized row's text, relative to {@link #textBase}, plus the end. */
    private final ArrayList<Integer> textStarts = new ArrayList<>();
    private int textBase;
    /** The canvas of the frame being painted, which measures the painted rows' text. */
    private PaintContext2 canvas;
    /** Rows the skin painted in the last committed frame, and in the frame being painted. */
    private ArrayList<PaintedRow> painted = new ArrayList<>();
    private ArrayList<PaintedRow> nextPainted = new ArrayList<>();
    private long topRow;
    private long scrollX;
    private int contentWidth;
    private long selectedKey = NO_KEY;
    /** Path of the selected row, kept so keyboard moves know where the selection sits. */
    private VirtualPath selectedPath;
    private long hoveredKey = NO_KEY;
    private long pressedKey = NO_KEY;
    private final TreeRail verticalRail = new TreeRail(this, true);
    private final TreeRail horizontalRail = new TreeRail(this, false);
    /** Row-move drag: the pressed row's path and the drop target the tracker follows. */
    private final PressTracker moveTracker = new PressTracker();
    private VirtualPath moveSource;

    VirtualTreeControl(VirtualTreeSpec spec, RowListener rowListener, ChangeDispatcher changeDispatcher,
    TreeRowListener treeListener, ItemDispatcher itemDispatcher, EventDispatcher eventDispatcher,
    Alignment alignment, ControlSkinInstance<VirtualTreeSkinView> skinInstance, IconCatalogue iconCatalogue,
    VirtualTreeLegend legend, TextSource emptyText)
    {
        super(spec.semanticId, spec.semanticName, alignment, skinInstance);
        registerSkinFamily(TYPE);
        this.spec = spec;
        this.rowListener = rowListener;
        this.changeDispatcher = changeDispatcher;
        this.treeListener = treeListener;
        this.itemDispatcher = itemDispatcher;
        this.eventDispatcher = eventDispatcher;
        this.iconCatalogue = iconCatalogue;
        this.legend = legend;
        this.emptyText = new EmptyState(emptyText);
        this.tree = VirtualTree.create(spec.source, new RetainedTree(), null, null, spec.limits);
    }

    public static VirtualTreeBuilder builder(SemanticId semanticId, String semanticName, VirtualRowBinder source)
    {
        return new VirtualTreeBuilder(semanticId, semanticName, source, VirtualTreeLimits.DEFAULT);
    }

    // ===== Setters, each through its command =====

    public UiFuture<Long> setEmptyText(TextSource text)
    {
        return scheduleWrite(semanticId() + ".emptyText", new TextChangeCommand(this, Objects.requireNonNull(text, "text")));
    }
    public void setEmptyText(UiBatch batch, TextSource text)
    {
        writeInBatch(batch, semanticId() + ".emptyText", new TextChangeCommand(this, Objects.requireNonNull(text, "text")));
    }
    public UiFuture<Long> setRowListener(RowListener value)
    {
        return scheduleWrite(semanticId() + ".rowListener", new FlagSetCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setTreeRowListener(TreeRowListener value)
    {
        return scheduleWrite(semanticId() + ".treeRowListener", new TreeSetCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setChangeDispatcher(ChangeDispatcher value)
    {
        return scheduleWrite(semanticId() + ".changeDispatcher", new ChangeDispatcherCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setItemDispatcher(ItemDispatcher value)
    {
        return scheduleWrite(semanticId() + ".itemDispatcher", new ItemDispatcherCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setEventDispatcher(EventDispatcher value)
    {
        return scheduleWrite(semanticId() + ".eventDispatcher", new EventDispatcherCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setIconCatalogue(IconCatalogue value)
    {
        return scheduleWrite(semanticId() + ".iconCatalogue", new IconCatalogueCommand(this, Objects.requireNonNull(value, "value")));
    }
    public UiFuture<Long> setLegend(VirtualTreeLegend value)
    {
        return scheduleWrite(semanticId() + ".legend", new LegendReplaceCommand(this, Objects.requireNonNull(value, "value")));
    }
    /** Rebuilds the tree from its source, keeping its expansion. */
    public UiFuture<Long> refresh()
    {
        return scheduleWrite(semanticId() + ".resolve", new ResolveCommand(this));
    }

    /** Re-reads the source into a new tree model; run by {@link ResolveCommand}. */
    Outcome resolve()
    {
        RetainedTree expansion = this.tree.getExpansion().rebuild(this.spec.source);
        this.selectedPath = this.selectedPath == null ? null : VirtualTree.replacePath(this.spec.source, this.selectedPath);
        if (this.selectedPath == null)
            this.selectedKey = NO_KEY;
        this.tree = VirtualTree.create(this.spec.source, expansion, this.selectedPath, null, this.spec.limits);
        this.topRow = Math.max(0L, Math.min(this.topRow, maxTopRow()));
        this.rows.clear();
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    // ===== Skin family, layout and semantics =====

    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return TYPE;
    }

    @Override
    protected Size measureContent(LayoutContext layout, Constraints constraints)
    {
        return locateItem(layout, constraints);
    }

    @Override
    public boolean isFocusable()
    {
        return this.spec.focusable;
    }

    /** The tree takes pointer, wheel and key input, as the list and the tree table do. */
    @Override
    public boolean acceptsInput()
    {
        return true;
    }

    /** Bounds of the selected row, or a zero-height band at the top of the rows when it is not shown. */
    @Override
    public Rect getContentBounds()
    {
        Rect view = rowsViewport();
        int slot = getPointerFocusCount();
        if (slot < 0)
            return new Rect(view.x(), view.y(), view.width(), 0);
        return new Rect(view.x(), view.y() + slot * getRowHeight(), view.width(), getRowHeight());
    }

    /** Preferred size: the visible row count (or the default six) and the legend panel. */
    Size locateItem(LayoutContext layout, Constraints constraints)
    {
        int visible = this.spec.visibleRowCount > 0 ? this.spec.visibleRowCount : DEFAULT_VISIBLE_ROWS;
        long height = (long)getRowHeight() * visible;
        long width = LEGEND_WIDTH + (hasLegend() ? LEGEND_WIDTH : 0L);
        return constraints.constrain(width, height);
    }

    @Override
    protected SemanticsNode createSemanticNode()
    {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        long count = this.tree.getVisibleRowCount();
        builder.put(SemanticProperties.ITEM_COUNT, count);
        builder.put(SemanticProperties.FOCUSED, isFocused());
        // The empty-state text is exposed only while the tree has no rows.
        if (count == 0L && !this.emptyText.isBlank())
            builder.put(SemanticProperties.VALUE_TEXT, this.emptyText.plain());
        return new SemanticsNode(semanticId(), SemanticRole.TREE, getLabel(), isChainShown(), builder.build(), ACTIONS);
    }

    /** Accessibility items for the realized rows, clipped to the given rectangle. */
    public VirtualAccessibilityWindow buildAccessibilityNode(RenderSnapshot snapshot, Rect clip, boolean windowVisible)
    {
        ArrayList<AccessibleItem> items = new ArrayList<>();
        for (PaintedRow row : this.painted)
        {
            Rect bounds = row.bounds().intersect(clip);
            boolean visible = windowVisible && !bounds.isEmpty();
            boolean expandable = VirtualTree.childCountOf(this.spec.source, row.key()) > 0L;
            boolean expanded = this.tree.getExpansion().isExpanded(row.key());
            TriState state = this.spec.source instanceof VirtualRowSource rowSource
            ? rowSource.rowControl(row.key()) : null;
            items.add(new AccessibleItem(row.index(), row.key(), labelOf(row.key()), bounds,
            row.key() == this.selectedKey, visible, row.depth(), expandable, expanded, state != null,
            state == TriState.CHECKED, state != null && state.isIndeterminate()));
        }
        return new VirtualAccessibilityWindow(semanticId(), this.tree.getVisibleRowCount(), items);
    }

    // ===== Geometry: rows viewport, legend panel at the trailing edge, scroll rails =====

    int getRowHeight()
    {
        return getThemeMetrics().theme().get(ThemeTokens.rowHeight).intValue();
    }
    private int railThickness()
    {
        var theme = getThemeMetrics().theme();
        return theme.get(ThemeTokens.scrollThumbWidth).intValue() + 2 * theme.get(ThemeTokens.scrollThumbMargin).intValue();
    }
    /** The whole tree box: rows, legend panel and rails. */
    Rect getSelectionBounds()
    {
        return getBounds();
    }
    private int legendWidth()
    {
        return hasLegend() ? Math.min(LEGEND_WIDTH, getBounds().width() / 2) : 0;
    }
    /** The legend panel, at the trailing edge of the tree box; empty without a legend. */
    public Rect getLegendBounds()
    {
        Rect box = getBounds();
        int width = legendWidth();
        return new Rect(box.x() + box.width() - width, box.y(), width, width == 0 ? 0 : box.height());
    }
    /** Rows viewport: the tree box less the legend panel and the rails that are shown. */
    private Rect rowsViewport()
    {
        Rect box = getBounds();
        int width = box.width() - legendWidth();
        int height = box.height();
        int rail = railThickness();
        boolean vertical = this.tree.getVisibleRowCount() > (long)height / Math.max(1, getRowHeight());
        if (vertical)
            width -= rail;
        if (this.contentWidth > width)
            height -= rail;
        return new Rect(box.x(), box.y(), Math.max(0, width), Math.max(0, height));
    }
    boolean isScrollableVertically()
    {
        return this.tree.getVisibleRowCount() > (long)rowsViewport().height() / Math.max(1, getRowHeight());
    }
    boolean isScrollableHorizontally()
    {
        return this.contentWidth > rowsViewport().width();
    }
    /** Vertical rail track, beside the rows; empty when the rows fit. */
    Rect getIconArea()
    {
        Rect view = rowsViewport();
        if (!isScrollableVertically())
            return new Rect(view.x() + view.width(), view.y(), 0, 0);
        return new Rect(view.x() + view.width(), view.y(), railThickness(), view.height());
    }
    /** The theme's minimum thumb length under the rail placement, as the list's rail takes it. */
    private int thumbMinimum()
    {
        return getScrollState().thumbMinimum(getThemeMetrics().theme().get(ThemeTokens.THUMB_MIN_LENGTH).intValue());
    }
    /** Vertical rail thumb, in the rail's track: the viewport's share of the rows (at least the theme's minimum), at the top row's place. */
    Rect getTextArea()
    {
        Rect track = ScrollBarBase.trackArea(ScrollBarBase.VERTICAL, getIconArea(), getScrollState());
        long total = Math.max(1L, this.tree.getVisibleRowCount());
        int length = ViewportMath.thumbLength(track.height(), thumbMinimum(), pageRows(), total);
        int top = ViewportMath.thumbOffset(track.height() - length, this.topRow, maxTopRow());
        return new Rect(track.x(), track.y() + top, track.width(), length);
    }
    /** Grow of the split vertical rail's thumb, 0 to 1: grown while the rail is hovered or held. */
    float getAscent()
    {
        return isVerticalRailHovered() || isVerticalRailPressed() ? 1f : 0f;
    }
    /** Hover weight of the split vertical rail: 1 while the pointer is on it. */
    float getLeading()
    {
        return isVerticalRailHovered() ? 1f : 0f;
    }
    /** Opacity of the split rails: shown while the tree takes input, as they do not fade. */
    float getTextScale()
    {
        return isInteractive() ? 1f : 0f;
    }
    /** Grow of the split horizontal rail's thumb, 0 to 1: grown while the rail is hovered or held. */
    float getScaleY()
    {
        return isHorizontalRailHovered() || isHorizontalRailPressed() ? 1f : 0f;
    }
    /** Hover weight of the split horizontal rail: 1 while the pointer is on it. */
    float getScaleX()
    {
        return isHorizontalRailHovered() ? 1f : 0f;
    }
    /** Horizontal rail track, under the rows; empty when the rows fit their width. */
    Rect getHorizontalTrack()
    {
        Rect view = rowsViewport();
        if (!isScrollableHorizontally())
            return new Rect(view.x(), view.y() + view.height(), 0, 0);
        return new Rect(view.x(), view.y() + view.height(), view.width(), railThickness());
    }
    /** Horizontal rail thumb, in the rail's track: the viewport's share of the widest row (at least the theme's minimum), at the offset's place. */
    Rect getHorizontalThumb()
    {
        Rect track = ScrollBarBase.trackArea(ScrollBarBase.HORIZONTAL, getHorizontalTrack(), getScrollState());
        long content = Math.max(1L, this.contentWidth);
        int length = ViewportMath.thumbLength(track.width(), thumbMinimum(), rowsViewport().width(), content);
        int left = ViewportMath.thumbOffset(track.width() - length, this.scrollX, maxHorizontalOffset());
        return new Rect(track.x() + left, track.y(), length, track.height());
    }
    /** Hands the rails this frame's geometry, so presses and hover hit what is painted. */
    private void syncRails()
    {
        ScrollRailPlacement placement = getScrollState();
        this.verticalRail.setGeometry(getIconArea(), getTextArea(), placement);
        this.horizontalRail.setGeometry(getHorizontalTrack(), getHorizontalThumb(), placement);
    }
    /** Horizontal rail: the step region under the pointer, then the one held by a press (or null). */
    ScrollRailStep getViewport()
    {
        syncRails();
        return this.horizontalRail.getHoverRegion();
    }
    ScrollRailStep getContentViewport()
    {
        syncRails();
        return this.horizontalRail.getPressedRegion();
    }
    /** Vertical rail: the step region under the pointer, then the one held by a press (or null). */
    ScrollRailStep getOffsetViewport()
    {
        syncRails();
        return this.verticalRail.getHoverRegion();
    }
    ScrollRailStep getFocusViewport()
    {
        syncRails();
        return this.verticalRail.getPressedRegion();
    }
    boolean isVerticalRailHovered()
    {
        return this.verticalRail.isHovered();
    }
    boolean isVerticalRailPressed()
    {
        return this.verticalRail.isEngaged();
    }
    boolean isHorizontalRailHovered()
    {
        return this.horizontalRail.isHovered();
    }
    boolean isHorizontalRailPressed()
    {
        return this.horizontalRail.isEngaged();
    }
    /** The rail placement of the theme's skin style. */
    ScrollRailPlacement getScrollState()
    {
        return PlatformStyle.fromTheme(getThemeMetrics().theme()).getViewportMode();
    }

    // ===== Scrolling: the rails, the wheel and the keys go through these =====

    long topRow()
    {
        return this.topRow;
    }
    /** Rows that fit the rows viewport, at least one. */
    int pageRows()
    {
        return Math.max(1, rowsViewport().height() / Math.max(1, getRowHeight()));
    }
    /** The top row that shows the last row at the bottom. */
    long maxTopRow()
    {
        return Math.max(0L, this.tree.getVisibleRowCount() - pageRows());
    }
    Outcome scrollToRow(long row)
    {
        long top = Math.max(0L, Math.min(row, maxTopRow()));
        if (top == this.topRow)
            return Outcome.NONE;
        this.topRow = top;
        return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }
    /** Scrolls by whole rows; a negative count scrolls back. */
    Outcome scrollRows(long delta)
    {
        long target = delta < 0L ? Math.max(0L, this.topRow + delta) : NavigationMath.clampRow(this.topRow, delta, maxTopRow());
        return scrollToRow(target);
    }
    long horizontalOffset()
    {
        return this.scrollX;
    }
    long maxHorizontalOffset()
    {
        return Math.max(0, this.contentWidth - rowsViewport().width());
    }
    int pageWidth()
    {
        return Math.max(1, rowsViewport().width());
    }
    Outcome scrollToOffset(long offset)
    {
        long x = Math.max(0L, Math.min(offset, maxHorizontalOffset()));
        if (x == this.scrollX)
            return Outcome.NONE;
        this.scrollX = x;
        return Outcome.of(InvalidationKind.PAINT);
    }
    Outcome scrollPixels(long delta)
    {
        return scrollToOffset(this.scrollX + delta);
    }
    /** Scrolls the fewest rows that bring a row into view. */
    private Outcome revealRow(long row)
    {
        if (row < this.topRow)
            return scrollToRow(row);
        int fit = pageRows();
        if (row >= this.topRow + fit)
            return scrollToRow(row - fit + 1L);
        return Outcome.NONE;
    }

    // ===== Legend panel: title, separator, one line per entry =====

    public boolean hasLegend()
    {
        return this.legend != null;
    }
    public VirtualTreeLegend getLegend()
    {
        return this.legend;
    }
    public SemanticId getLegendKey()
    {
        return semanticId().appendPrivate("legend");
    }
    /** Legend title line. */
    Rect getTextBounds()
    {
        Rect panel = getLegendBounds();
        return new Rect(panel.x(), panel.y(), panel.width(), Math.min(getRowHeight(), panel.height()));
    }
    /** One-pixel separator under the legend title. */
    Rect getHeaderBounds()
    {
        Rect title = getTextBounds();
        return new Rect(title.x(), title.y() + title.height(), title.width(), title.isEmpty() ? 0 : 1);
    }
    /** Line of legend entry {@code index}; empty once the panel runs out of height. */
    Rect getRowBoundsAt(int index)
    {
        Rect panel = getLegendBounds();
        int rowHeight = getRowHeight();
        int top = panel.y() + rowHeight + 1 + index * rowHeight;
        if (top + rowHeight > panel.y() + panel.height())
            return new Rect(panel.x(), top, 0, 0);
        return new Rect(panel.x(), top, panel.width(), rowHeight);
    }
    public Rect entryBounds(int index)
    {
        return getRowBoundsAt(index);
    }
    /** Icon cell of legend entry {@code index}, centred at the line's leading edge. */
    Rect getCellBounds(int index)
    {
        Rect line = getRowBoundsAt(index);
        int size = Math.min(TreeIcon.ICON_SIZE, line.height());
        return new Rect(line.x() + GAP, line.y() + (line.height() - size) / 2, size, size);
    }
    /** Text box of legend entry {@code index}, after its icon cell. */
    Rect getIconBounds(int index)
    {
        Rect line = getRowBoundsAt(index);
        int x = line.x() + 2 * GAP + TreeIcon.ICON_SIZE;
        return new Rect(x, line.y(), Math.max(0, line.x() + line.width() - x), line.height());
    }
    /** Icon of an icon key from the catalogue. */
    TreeIcon getRowInfo(long iconKey)
    {
        return this.iconCatalogue.getIcon(iconKey);
    }

    // ===== Flags for the skin =====

    boolean hasRowCheckBoxes()
    {
        return this.spec.source instanceof VirtualRowSource;
    }
    boolean hasRowIcons()
    {
        return this.spec.source instanceof RowIconSource;
    }
    /** Rows with toned text segments. */
    boolean hasRowStyles()
    {
        return this.spec.source instanceof TextRowSource;
    }
    TextSource getEmptyTextBuffer()
    {
        return this.emptyText.display();
    }
    boolean hasNoVisibleRows()
    {
        return this.tree.getVisibleRowCount() == 0L;
    }
    /** Realized slot the row-move drop marker is drawn at, or -1 without a drop target. */
    int getLineCount()
    {
        long target = this.moveTracker.draggedRow();
        if (target == NO_KEY)
            return -1;
        long slot = TernaryKeys.parentOf(target) - this.topRow;
        return slot >= 0L && slot < this.rows.size() ? (int)slot : -1;
    }
    /** Depth the dropped row would take. */
    int getColumnCount()
    {
        long target = this.moveTracker.draggedRow();
        return target == NO_KEY ? 0 : TreeNavigation.rowCount(this.tree, target);
    }
    /** Whether the drop goes into the target row, so the marker outlines it. */
    boolean isWrapped()
    {
        long target = this.moveTracker.draggedRow();
        return target != NO_KEY && TernaryKeys.isMiddle(target);
    }
    /** Whether the drop goes below the target row, so the marker sits on its bottom edge. */
    boolean isHorizontal()
    {
        long target = this.moveTracker.draggedRow();
        return target != NO_KEY && TernaryKeys.isLast(target);
    }

    // ===== Realizing, presenting and recording rows =====

    /**
     * Realizes the rows that fit the viewport from the top row on and appends their text to the
     * canvas, so {@link #getRowBounds(int)} can hand out each row's text range.
     */
    ViewportWindow getMeasure(PaintContext2 canvas)
    {
        this.rows.clear();
        long total = this.tree.getVisibleRowCount();
        int rowHeight = Math.max(1, getRowHeight());
        int fit = (rowsViewport().height() + rowHeight - 1) / rowHeight;
        StringBuilder text = new StringBuilder();
        this.textStarts.clear();
        for (long row = this.topRow; row < total && this.rows.size() < fit; row++)
        {
            NodeSnapshot node = this.tree.rowAt(row);
            this.rows.add(node);
            this.textStarts.add(text.length());
            text.append(labelOf(node.getEndOffset()));
        }
        this.textStarts.add(text.length());
        byte[] encoded = text.toString().getBytes(StandardCharsets.UTF_8);
        this.textBase = canvas.drawTextSource(Utf8Text.of(ByteBuffer.wrap(encoded)), 0, encoded.length);
        this.canvas = canvas;
        return new ViewportWindow(this.topRow, this.rows.size());
    }
    private String labelOf(long key)
    {
        this.textBuffer.clear();
        this.spec.source.bindRow(key, this.textBuffer);
        return this.textBuffer.asString();
    }
    /** Text range of a realized slot on the canvas. */
    Bitmap getRowBounds(int slot)
    {
        int start = this.textStarts.get(slot);
        return new Bitmap(this.textBase + start, this.textStarts.get(slot + 1) - start);
    }
    /** Starts the rows reported for the frame being painted. */
    void clearRealizedRows()
    {
        this.nextPainted.clear();
    }
    /** The skin reports one painted row; its text span widens the scrollable content. */
    void paintRow(long index, long key, int depth, Rect bounds, Bitmap text)
    {
        this.nextPainted.add(new PaintedRow(index, key, depth, Objects.requireNonNull(bounds, "bounds")));
        int right = RowLayout.rowLeft(bounds, depth, getThemeMetrics().theme(), hasRowCheckBoxes(), hasRowIcons(), 0L)
        - rowsViewport().x() + (int)this.scrollX
        + this.canvas.measureLayout(text, getThemeMetrics().theme().get(ThemeTokens.bodyFont));
        this.contentWidth = Math.max(this.contentWidth, right);
    }
    /** Commits the rows reported since {@link #clearRealizedRows()}; the count must match. */
    void scrollTo(int count)
    {
        if (count != this.nextPainted.size())
            throw new IllegalStateException("painted row count does not match reported rows");
        ArrayList<PaintedRow> committed = this.painted;
        this.painted = this.nextPainted;
        this.nextPainted = committed;
        this.nextPainted.clear();
    }
    /** Index of the first realized row. */
    long getScrollX()
    {
        return this.topRow;
    }
    /** Horizontal offset of the row content in pixels. */
    long getScrollPosition()
    {
        return this.scrollX;
    }

    // ===== Pointer state =====

    /** Slot of the selected row, or -1 when it is not realized. */
    int getPointerFocusCount()
    {
        for (int slot = 0; slot < this.rows.size(); slot++)
            if (keyOf(slot) == this.selectedKey)
                return slot;
        return -1;
    }
    boolean isKeyHovered(long key)
    {
        return key == this.hoveredKey;
    }
    boolean isInside(int x, int y)
    {
        return rowsViewport().contains(x, y);
    }

    /** Whether the tree takes input now; a suppressed tree ignores gestures and keys. */
    boolean isInteractive()
    {
        return !isSuppressed();
    }

    /** The pointer moves over the tree: the row and rail under it are hovered. */
    private Outcome hoverAt(int x, int y)
    {
        syncRails();
        Outcome rails = this.verticalRail.updateHover(x, y, isInteractive())
        .merge(this.horizontalRail.updateHover(x, y, isInteractive()));
        long key = keyAt(x, y);
        if (key == this.hoveredKey)
            return rails;
        this.hoveredKey = key;
        return rails.merge(Outcome.of(InvalidationKind.PAINT));
    }

    @Override
    public Outcome hitTest(int x, int y)
    {
        return hoverAt(x, y);
    }

    /** The pointer moves over the tree without a press. */
    @Override
    protected Outcome onHoverAt(int x, int y)
    {
        return hoverAt(x, y);
    }

    /** The pointer left the tree: nothing is hovered. */
    @Override
    protected Outcome onHoverEnd()
    {
        Outcome rails = this.verticalRail.clearHover().merge(this.horizontalRail.clearHover());
        if (this.hoveredKey == NO_KEY)
            return rails;
        this.hoveredKey = NO_KEY;
        return rails.merge(Outcome.of(InvalidationKind.PAINT));
    }

    /**
     * A press on a rail steps, pages or grabs its thumb. On a row, a press on the disclosure area
     * (or a double click) toggles expansion, on the check box reports the toggled state, and
     * elsewhere selects the row when the tree is selectable and arms a row move when a row-move
     * handler is set.
     */
    @Override
    protected Outcome onPointerDown(PointerEvent input)
    {
        if (!isInteractive())
            return Outcome.NONE;
        // A press focuses a focusable tree, as it does the list and the tree table.
        Outcome focus = isFocusable() ? getHostOutcome() : Outcome.NONE;
        return focus.merge(press(input));
    }

    private Outcome press(PointerEvent input)
    {
        syncRails();
        if (this.verticalRail.isOnTrack(input.x(), input.y()))
            return this.verticalRail.pressAt(input.x(), input.y());
        if (this.horizontalRail.isOnTrack(input.x(), input.y()))
            return this.horizontalRail.pressAt(input.x(), input.y());
        int slot = slotAt(input.x(), input.y());
        if (slot < 0)
            return Outcome.NONE;
        NodeSnapshot node = this.rows.get(slot);
        long key = node.getEndOffset();
        this.pressedKey = key;
        Rect cell = getCellArea(slot);
        Rect box = RowLayout.checkBoxBounds(cell, node.getDepth(), getThemeMetrics().theme(), 0L);
        boolean onArrow = RowLayout.disclosureBounds(cell, node.getDepth(), getThemeMetrics().theme(), 0L).contains(input.x(), input.y());
        if (this.spec.expandable && isColumnLocked(slot) && (onArrow || input.getClickCount() == 2))
            return setExpanded(node, !node.isExpanded());
        long revision = VirtualTree.sourceRevision(this.spec.source);
        if (isColumnHidden(slot) && input.x() >= box.x() && input.x() < box.x() + box.width())
        {
            TriState current = getControlAt(slot);
            this.spec.rowVisitor.visit(new RowEvent(revision, key, current, current.next()));
            return Outcome.of(InvalidationKind.PAINT);
        }
        if (this.spec.rowCheckListener != null)
        {
            this.moveSource = node.getPath();
            this.moveTracker.arm(key, 0L, input.y());
        }
        if (!this.spec.selectable || key == this.selectedKey)
            return Outcome.of(InvalidationKind.PAINT);
        return select(node.getPath());
    }

    /** A drag: a held rail follows the pointer, and a row move tracks its drop target. */
    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean inside)
    {
        if (this.verticalRail.hasThumbOffset())
            return this.verticalRail.pageScroll(x, y);
        if (this.horizontalRail.hasThumbOffset())
            return this.horizontalRail.pageScroll(x, y);
        if (!this.moveTracker.isArmed())
            return Outcome.NONE;
        Rect view = rowsViewport();
        Outcome scroll = Outcome.NONE;
        // A running drag scrolls one row past the top or bottom edge.
        if (this.moveTracker.isDragging() && y < view.y())
            scroll = scrollRows(-1L);
        else if (this.moveTracker.isDragging() && y >= view.y() + view.height())
            scroll = scrollRows(1L);
        return this.moveTracker.trackMove(y, dropTargetAt(y)) ? scroll.merge(Outcome.of(InvalidationKind.PAINT)) : scroll;
    }

    /** The press ends: a held rail lets go, and a row move with a valid target is requested. */
    @Override
    protected Outcome onPointerUp(PointerEvent input, boolean inside)
    {
        int y = input.y();
        Outcome rails = this.verticalRail.releaseRegion().merge(this.horizontalRail.releaseRegion());
        boolean dragging = this.moveTracker.isDragging();
        if (dragging)
            this.moveTracker.trackMove(y, dropTargetAt(y));
        long target = this.moveTracker.draggedRow();
        this.moveTracker.cancel();
        TreeStep move = target == NO_KEY || this.moveSource == null ? null
        : TreeNavigation.resolveStep(this.spec.source, this.tree, this.moveSource, target);
        this.moveSource = null;
        if (move != null)
            this.spec.rowCheckListener.accept(move);
        boolean pressed = this.pressedKey != NO_KEY;
        this.pressedKey = NO_KEY;
        return pressed || dragging ? rails.merge(Outcome.of(InvalidationKind.PAINT)) : rails;
    }

    /** The window cancels the press: a drag and a held rail end without a move. */
    @Override
    protected Outcome onPopupRelease()
    {
        boolean active = this.pressedKey != NO_KEY || this.moveTracker.isDragging();
        this.pressedKey = NO_KEY;
        this.moveTracker.cancel();
        this.moveSource = null;
        Outcome rails = this.verticalRail.releaseRegion().merge(this.horizontalRail.releaseRegion());
        return active ? rails.merge(Outcome.of(InvalidationKind.PAINT)) : rails;
    }

    /** Drop target under a point: a row's ternary key, or no key when the move would be refused. */
    private long dropTargetAt(int y)
    {
        long rowCount = this.tree.getVisibleRowCount();
        if (rowCount == 0L || this.moveSource == null)
            return NO_KEY;
        Rect view = rowsViewport();
        int rowHeight = Math.max(1, getRowHeight());
        // Clamped into the rows, so a pointer above or below targets the first or last shown row.
        long offset = Math.min(view.y() + view.height() - 1L, Math.max(view.y(), y)) - view.y();
        long slot = offset / rowHeight;
        long row = this.topRow + slot;
        long target = row >= rowCount ? TernaryKeys.lastChild(rowCount - 1L)
        : TernaryKeys.pickChildKey(row, offset - slot * rowHeight, rowHeight, this.tree.rowAt(row).isExpandable());
        return TreeNavigation.resolveStep(this.spec.source, this.tree, this.moveSource, target) == null ? NO_KEY : target;
    }

    // ===== Wheel: rows vertically, indents horizontally =====

    /** Scrolls the row content by the wheel's steps of one indent. */
    @Override
    public Outcome resolveCell(int delta)
    {
        return scrollPixels(delta * (long)INDENT);
    }

    /** Scrolls by the wheel's rows. */
    @Override
    public Outcome getCell(int delta)
    {
        return scrollRows(delta);
    }

    // ===== Selection and expansion =====

    /** Selects a row, scrolls it into view and reports it. */
    private Outcome select(VirtualPath path)
    {
        this.selectedPath = path;
        this.selectedKey = path.leafKey();
        this.tree = VirtualTree.create(this.spec.source, this.tree.getExpansion(), path, null, this.spec.limits);
        long row = this.tree.rowIndexOf(path);
        Outcome reveal = row < 0L ? Outcome.NONE : revealRow(row);
        this.rowListener.accept(new RowChange(this.selectedKey));
        return reveal.merge(Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS));
    }

    /**
     * Expands or collapses a row and reports the change. Collapsing an ancestor of the selection
     * moves the selection to that ancestor, as the tree table does.
     */
    private Outcome setExpanded(NodeSnapshot node, boolean expand)
    {
        if (node.isExpanded() == expand || expand && !node.isExpandable())
            return Outcome.NONE;
        RetainedTree expansion = this.tree.getExpansion();
        if (expand)
            expansion.expand(node.getPath());
        else
            expansion.collapse(node.getEndOffset());
        this.changeDispatcher.accept(new ChangeEvent(node.getEndOffset(), expand));
        if (!expand && ExpansionPolicy.startsWith(this.selectedPath, node.getPath()))
            return resolve().merge(select(node.getPath()));
        return resolve();
    }

    /** Visible row of the selection, or -1 when nothing is selected or it is hidden. */
    private long selectedRow()
    {
        return this.selectedPath == null ? -1L : this.tree.rowIndexOf(this.selectedPath);
    }

    /** The selection as the navigation keys read it: the selected row, the top row, a page. */
    private final ViewportBounds keyView = new ViewportBounds()
    {
        @Override
        public long firstRow()
        {
            return selectedRow();
        }
        @Override
        public long lastRow()
        {
            return topRow;
        }
        @Override
        public int visibleRows()
        {
            return pageRows();
        }
    };

    // ===== Keys =====

    private ActionResult navigate(NavigationKey key)
    {
        long rowCount = this.tree.getVisibleRowCount();
        if (!this.spec.selectable || rowCount == 0L || !isInteractive())
            return ActionResult.consumed();
        long row = key.move(this.keyView, rowCount);
        if (row < 0L || row >= rowCount)
            return ActionResult.consumed();
        NodeSnapshot node = this.tree.rowAt(row);
        if (node.getEndOffset() == this.selectedKey)
            return ActionResult.of(revealRow(row));
        return ActionResult.of(select(node.getPath()));
    }

    /** With the command modifier, asks the row-move handler to move the selected row a step. */
    private ActionResult moveByKey(boolean down, InputEvent event)
    {
        if (!event.isCommandHeld() || event.isShiftHeld() || event.isAltHeld() || this.spec.rowCheckListener == null
        || this.selectedPath == null || !isInteractive())
            return ActionResult.ignored();
        TreeStep move = TreeNavigation.moveStep(this.spec.source, this.selectedPath, down);
        if (move != null)
            this.spec.rowCheckListener.accept(move);
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event)
    {
        ActionResult moved = moveByKey(false, event);
        return moved.isConsumed() ? moved : navigate(NavigationKey.ARROW_UP);
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event)
    {
        ActionResult moved = moveByKey(true, event);
        return moved.isConsumed() ? moved : navigate(NavigationKey.ARROW_DOWN);
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent event)
    {
        return navigate(NavigationKey.PAGE_UP);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent event)
    {
        return navigate(NavigationKey.PAGE_DOWN);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event)
    {
        return navigate(NavigationKey.HOME);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event)
    {
        return navigate(NavigationKey.END);
    }

    /** Left collapses the selected row or moves to its parent. */
    @Override
    protected ActionResult onKeyLeft(InputEvent event)
    {
        return disclose(false);
    }

    /** Right expands the selected row or moves to its first child. */
    @Override
    protected ActionResult onKeyRight(InputEvent event)
    {
        return disclose(true);
    }

    private ActionResult disclose(boolean forward)
    {
        long row = selectedRow();
        if (row < 0L || !isInteractive())
            return ActionResult.consumed();
        NodeSnapshot node = this.tree.rowAt(row);
        boolean expandable = this.spec.expandable && (node.isExpandable() || node.isExpanded());
        return DisclosureAction.choose(forward, expandable, node.isExpanded(), node.getOwner().isExpandable())
        .select(new NodeTarget(row));
    }

    /** Space toggles the selected row's check box. */
    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event)
    {
        if (this.selectedPath == null || !isInteractive() || !(this.spec.source instanceof VirtualRowSource rowSource))
            return ActionResult.ignored();
        TriState current = rowSource.rowControl(this.selectedKey);
        if (current == null)
            return ActionResult.ignored();
        long revision = VirtualTree.sourceRevision(this.spec.source);
        this.spec.rowVisitor.visit(new RowEvent(revision, this.selectedKey, current, current.next()));
        return ActionResult.of(Outcome.of(InvalidationKind.PAINT));
    }

    /** Escape cancels a row-move drag. */
    @Override
    protected ActionResult onKeyEscape(InputEvent event)
    {
        if (!this.moveTracker.isDragging())
            return ActionResult.ignored();
        this.moveTracker.cancel();
        this.moveSource = null;
        return ActionResult.of(Outcome.of(InvalidationKind.PAINT));
    }

    /** The selected row as the target of the disclosure keys. */
    private final class NodeTarget implements DisclosureImages
    {
        private final long row;

        NodeTarget(long row)
        {
            this.row = row;
        }
        @Override
        public ActionResult expandMarker()
        {
            return ActionResult.of(setExpanded(tree.rowAt(this.row), true));
        }
        @Override
        public ActionResult collapseMarker()
        {
            return ActionResult.of(setExpanded(tree.rowAt(this.row), false));
        }
        /** The first child is the row right below an expanded row. */
        @Override
        public ActionResult childMarker()
        {
            return ActionResult.of(select(tree.rowAt(this.row + 1L).getPath()));
        }
        /** A root row has no parent; the key is still consumed. */
        @Override
        public ActionResult parentMarker()
        {
            VirtualPath parent = tree.rowAt(this.row).getPath().parent();
            return parent == null ? ActionResult.consumed() : ActionResult.of(select(parent));
        }
    }

    // ===== Semantic actions: scroll a node into view, or to the top =====

    @Override
    protected Outcome onSemanticAction(Identified action)
    {
        if (action instanceof ExpandCommand reveal)
            return revealRow(visibleRowOf(reveal.nodeKey()));
        if (action instanceof ScrollIntoViewCommand scroll)
            return scrollToRow(visibleRowOf(scroll.nodeKey()));
        if (action instanceof ScrollToCommand scroll)
            return scrollToRow(visibleRowOf(scroll.key()));
        return super.onSemanticAction(action);
    }

    /**
     * Visible row of a node the tree holds a path for: the selection, an expanded node or a
     * realized row. Other keys, and nodes under a collapsed ancestor, are rejected.
     */
    private long visibleRowOf(long key)
    {
        VirtualPath path = this.selectedPath != null && this.selectedPath.leafKey() == key ? this.selectedPath
        : this.tree.getExpansion().pathTo(key);
        for (int slot = 0; path == null && slot < this.rows.size(); slot++)
            if (keyOf(slot) == key)
                path = this.rows.get(slot).getPath();
        if (path == null)
            throw new InvalidSemanticArgumentException("node key is not shown or expanded: " + key);
        long row = this.tree.rowIndexOf(path);
        if (row < 0L)
            throw new InvalidSemanticArgumentException("node is hidden by a collapsed ancestor: " + key);
        return row;
    }

    private long keyAt(int x, int y)
    {
        int slot = slotAt(x, y);
        return slot < 0 ? NO_KEY : this.rows.get(slot).getEndOffset();
    }
    /** Realized slot under a point, or -1. */
    private int slotAt(int x, int y)
    {
        if (!isInside(x, y))
            return -1;
        int slot = (y - rowsViewport().y()) / Math.max(1, getRowHeight());
        return slot < this.rows.size() ? slot : -1;
    }

    // ===== Per key =====

    boolean isKeyVisible(long key)
    {
        for (NodeSnapshot row : this.rows)
            if (row.getEndOffset() == key)
                return true;
        return false;
    }
    boolean isRowSelected(long key)
    {
        return key == this.selectedKey;
    }
    /** Disclosure turn of a row: 1 expanded, 0 collapsed. */
    float getRowScaleX(long key)
    {
        for (NodeSnapshot row : this.rows)
            if (row.getEndOffset() == key)
                return row.isExpanded() ? 1f : 0f;
        return 0f;
    }
    /** Selection fill of a row: 1 selected, 0 not. */
    float getRowScaleY(long key)
    {
        return isRowSelected(key) ? 1f : 0f;
    }

    // ===== Per realized slot =====

    /** Bounds of a realized slot in the rows viewport, shifted by the horizontal offset. */
    Rect getCellArea(int slot)
    {
        Rect view = rowsViewport();
        int rowHeight = getRowHeight();
        return new Rect(view.x() - (int)this.scrollX, view.y() + slot * rowHeight, view.width() + (int)this.scrollX, rowHeight);
    }
    int getColumnWidth(int slot)
    {
        return getCellArea(slot).height();
    }
    private long keyOf(int slot)
    {
        return this.rows.get(slot).getEndOffset();
    }
    /** Row key of a slot. */
    long getColumnOffset(int slot)
    {
        return keyOf(slot);
    }
    /** Depth of a slot's row. */
    int getColumnIndex(int slot)
    {
        return this.rows.get(slot).getDepth();
    }
    /** Whether a slot's row has children, so it shows a disclosure arrow. */
    boolean isColumnLocked(int slot)
    {
        long key = keyOf(slot);
        if (this.spec.source instanceof VirtualRowSource rowSource)
            return rowSource.hasChildren(key);
        return VirtualTree.childCountOf(this.spec.source, key) > 0L;
    }
    /** Whether a slot's row is expanded. */
    boolean isColumnVisible(int slot)
    {
        return this.rows.get(slot).isExpanded();
    }
    boolean isColumnSorted(int slot)
    {
        return isRowSelected(keyOf(slot));
    }
    /** Icon of a slot's row, or null for a source without icons or a row with icon key 0. */
    TreeIcon getColumnModel(int slot)
    {
        if (!(this.spec.source instanceof RowIconSource icons))
            return null;
        long iconKey = icons.getRowIconKey(keyOf(slot));
        return iconKey == 0L ? null : this.iconCatalogue.getIcon(iconKey);
    }
    /** Whether a slot's row shows a check box. */
    boolean isColumnHidden(int slot)
    {
        return this.spec.source instanceof VirtualRowSource rowSource && rowSource.rowControl(keyOf(slot)) != null;
    }
    /** Whether a slot's row is hovered. */
    boolean isColumnFixed(int slot)
    {
        return keyOf(slot) == this.hoveredKey;
    }
    TriState getControlAt(int slot)
    {
        if (this.spec.source instanceof VirtualRowSource rowSource)
        {
            TriState state = rowSource.rowControl(keyOf(slot));
            if (state != null)
                return state;
        }
        return TriState.UNCHECKED;
    }
    /** Whether the guide line of tree level {@code level} continues through a slot's row. */
    boolean hasGuideLine(int slot, int level)
    {
        return VirtualTree.hasBranchBelow(this.spec.source, this.rows.get(slot), level);
    }
    /** Toned text segments of a slot's row; 0 draws the text in one colour. */
    int getColumnIndexAt(int slot)
    {
        return this.spec.source instanceof TextRowSource styled ? styled.lineCount(keyOf(slot)) : 0;
    }
    /** Length of one toned segment of a slot's row. */
    int getRowIndexAt(int slot, int segment)
    {
        return ((TextRowSource)this.spec.source).lineIndex(keyOf(slot), segment);
    }
    /** Tone of one segment of a slot's row. */
    TextTone getTextLayout(int slot, int segment)
    {
        return ((TextRowSource)this.spec.source).layoutAt(keyOf(slot), segment);
    }

    /** A row the skin painted: its index, key, depth and bounds. */
    private record PaintedRow(long index, long key, int depth, Rect bounds)
    {
    }
}
