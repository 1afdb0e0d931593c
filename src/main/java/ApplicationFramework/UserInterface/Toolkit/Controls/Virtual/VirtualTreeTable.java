/*
 * Implements a virtualized tree-table control. It has a hierarchy column with indentation, an
 * expand glyph, and an optional check box and icon, plus further columns. All of it is read on
 * demand from an ItemStore, and only the rows and columns that fit the viewport become slots.
 * Expansion is kept in a RetainedTree and the flattened visible rows in a VirtualTree; selection
 * and expansion changes build the new VirtualTree before assigning visibleNodes, expansionState or
 * the selection. refreshRows, called from onArrange, turns topRow, leftColumn and the stored
 * column widths into row and column slots through buildLayout and applyLayout; painting, hit
 * testing and accessibility read those slots. Keyboard and pointer handlers share pendingInput,
 * the drag fields and the two scroll rails, and handler callbacks are posted as tasks through
 * enqueue rather than called inline.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPointerShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.NodeAnchor;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.PressState;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.StyleSheetBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualTreeTableSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibleItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BoolCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollIntoViewCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Virtual tree-table control: one hierarchy column with indentation and expand
 * glyphs plus further columns, all read on demand from an {@link ItemStore}.
 */
public final class VirtualTreeTable extends BaseControl implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {

    /**
     * Tracks the key of the selected row for the highlight animation. setSelectedNode sets or
     * clears it on every selection change, and the painter reads its progress and opacity through
     * anchorProgress, anchorOpacity and isAnchorMoving.
     */
    private final RowAnchor anchor = new RowAnchor();

    // ===== Skin, limits and shared constants =====

    private static final ItemSchema STYLES = buildStyles();

    /**
     * Skin family shared by all tree tables: it binds the control class to the TreeViewFacade
     * factory and the STYLES schema. The constructor registers it, getSkinFamily returns it, and
     * onPrePaint uses it to fetch the facade passed to the painter.
     */
    public static final SkinFamily<TreeViewFacade> TYPE = new SkinFamily<>("VirtualTreeTable",
            VirtualTreeTable.class, TreeViewFacade.class, TreeViewFacade::new, VirtualTreeTable.STYLES);

    /**
     * One skin painter for every instance; onPrePaint hands it the per-control facade together
     * with the paint context.
     */
    private static final VirtualTreeTableSkin painter = new VirtualTreeTableSkin();

    /**
     * Caps on the rows materialized per page. rowBudget and buildLayout also divide
     * MAX_VISIBLE_CELLS by the column count, so 10 columns still allow 256 rows (4096 / 10 = 409,
     * capped at 256), while 32 columns allow only 128.
     */
    private static final int MAX_VISIBLE_ROWS = 256;
    /**
     * Upper bound on the column slots one buildLayout pass adds, and on the columns measureCore
     * sums for the preferred width.
     */
    private static final int MAX_VISIBLE_COLUMNS = 128;
    private static final int MAX_VISIBLE_CELLS = 4096;
    /**
     * Longest label copied out of the shared text buffer. trimTextBuffer truncates to this length
     * before text reaches a sink, the accessibility names or the replacement check.
     */
    private static final int MAX_TEXT_LENGTH = 4096;
    /**
     * Lower bound for a stored column width, a keyboard or drag resize, a semantic resize request
     * and the source's default width of the hierarchy column.
     */
    private static final int MIN_COLUMN_WIDTH = 24;
    /**
     * Sentinel drop target meaning that no valid node-move position lies under the pointer.
     * dropTargetAt returns it, and the drop accessors treat it as "draw no drop indicator".
     */
    private static final long NO_DROP_TARGET = -1L;

    /**
     * Declares the selected and focused states and the theme tokens the skin paints, then binds
     * each token to state sets. The focus ring, row background and border use the focused set; the
     * selected-row background and text take the selected set together with the focused set.
     */
    private static ItemSchema buildStyles() {
        StyleSheetBuilder builder = ItemSchema.builder();
        builder.state(ControlState.SELECTED);
        builder.state(ControlState.FOCUSED);
        builder.token(ThemeTokens.focusRingColor, SelectionOverlayInterpolator.LINEAR);
        builder.token(ThemeTokens.selectedRowBackground);
        builder.token(ThemeTokens.selectedRowText);
        builder.token(ThemeTokens.rowBackground);
        builder.token(ThemeTokens.gridLineColor);
        builder.token(ThemeTokens.borderColor);
        ControlStateSet focused = ControlStateSet.of(new ControlState[]{ControlState.FOCUSED});
        ControlStateSet selected = ControlStateSet.of(new ControlState[]{ControlState.SELECTED});
        builder.rule(ThemeTokens.focusRingColor, focused, ControlStateSet.NONE);
        builder.rule(ThemeTokens.selectedRowBackground, selected, focused);
        builder.rule(ThemeTokens.selectedRowText, selected, focused);
        builder.rule(ThemeTokens.rowBackground, focused, ControlStateSet.NONE);
        builder.rule(ThemeTokens.borderColor, focused, ControlStateSet.NONE);
        return builder.build();
    }

    static final ItemDispatcher emptyChildSource = new EmptyListener();

    /**
     * Combined outcome asking for layout, paint and semantics. The mutating paths return it when
     * the visible tree, selection, scroll position or widths may have changed.
     */
    static final Outcome CHANGED = Outcome.of(InvalidationKind.LAYOUT,
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * Roles reported with the semantics node built in createSemanticNode.
     */
    private static final Set<SemanticRole> SUPPORTED_ACTIONS = Set.of(
            SemanticRole.TREE, SemanticRole.TREE_ITEM, SemanticRole.GRID,
            SemanticRole.ROW, SemanticRole.ROW_GROUP, SemanticRole.CELL,
            SemanticRole.TREE_GRID);

    // ===== Identity and source =====

    private final long rootKey;
    /**
     * Retention limits from the builder. pageLimit feeds treeLimits, and columnLimit caps how many
     * distinct keys columnWidths may hold in setColumnWidthNow.
     */
    private final CacheLimits retentionLimits;
    /**
     * Passed to every VirtualTree.create call. It uses the builder's page limit only when the
     * builder set the page cache explicitly, otherwise VirtualTreeLimits.DEFAULT.
     */
    final VirtualTreeLimits treeLimits;
    /**
     * Number of rows used only by measureCore to compute the preferred height.
     */
    private final int visibleRows;
    /**
     * Current immutable source revision. Only replaceSourceNow replaces it after the constructor,
     * and only once the replacement has passed validation and the revision re-check.
     */
    ItemStore source;
    /**
     * Expansion state paired with visibleNodes. Every path that installs a new VirtualTree
     * reassigns this from tree.getExpansion() so the two always describe the same tree.
     */
    RetainedTree expansionState = new RetainedTree();
    /**
     * Flattened list of visible rows built from the source, expansion, selection and pending child
     * load. Row indexes such as topRow and the values from rowIndexOf refer to it.
     */
    VirtualTree visibleNodes;
    /**
     * Width overrides keyed by column key; a column without an entry uses the source's widthOf
     * value. Entries hold the unpadded width and survive a source replacement only for keys the
     * replacement still has.
     */
    private IntLongSortedMap columnWidths = new IntLongSortedMap();

    // ===== Selection, scroll window and slots =====

    VirtualPath selectedNode;
    /**
     * Key of the focused column in the selected row; it starts at the hierarchy column and falls
     * back to it when a replacement source drops the key.
     */
    long focusKey;
    /**
     * When set, selection highlighting comes from the source's RowFilter.isVisible instead of
     * selectedNode, and the selection-move animation is not started.
     */
    private final boolean sourceSelection;

    /** The cause attached to selection events raised by the current input. */
    private SelectionCause pendingInput = SelectionCause.NONE;
    /**
     * Index of the first visible row in visibleNodes. buildLayout clamps it so the last page stays
     * full, and applyLayout writes the clamped value back.
     */
    long topRow;
    /**
     * Ordinal of the first visible column; buildLayout clamps it to the last column before laying
     * out.
     */
    long leftColumn;
    /**
     * Single scratch buffer that source label calls write into. Each caller consumes or copies the
     * text before the next label call overwrites it.
     */
    private final TextBuilder textBuffer = new TextBuilder();
    /**
     * When set, viewportBounds narrows the body by one rail extent and leftHeaderBounds gives the
     * vertical rail track a width; applyLayout copies it from each layout.
     */
    private boolean leftHeaderShown;
    /**
     * When set, viewportBounds shortens the body by one rail extent and topHeaderBounds gives the
     * horizontal rail track a height.
     */
    private boolean topHeaderShown;
    /**
     * Snapshots of the visible rows, slot 0 being topRow. Row accessors index into this list, so
     * slot numbers are valid only until the next applyLayout.
     */
    private final ArrayList<NodeSnapshot> rowSlots = new ArrayList<>();
    /**
     * Visible column slots with their absolute screen x and width. The last slot may extend past
     * the body's right edge.
     */
    final ArrayList<TreeRow> columnSlots = new ArrayList<>();
    /**
     * Per-slot offsets and heights. This is non-null only when the source is an IndexSource with
     * variable row heights; otherwise every row is rowHeight() tall and geometry is computed by
     * multiplication.
     */
    private OffsetWindow rowOffsets;
    /**
     * Reusable offsets for page calculations (pageRowCount, pageRowsFrom, drop targets), so they
     * never overwrite rowOffsets, which describes the painted slots.
     */
    private final OffsetWindow scratchOffsets = new OffsetWindow();
    private final IndexMapper rowStates = new IndexMapper();

    /** Node to reveal once the control has a non-empty viewport. */
    private VirtualPath deferredSelection;
    /**
     * Node whose children are being loaded; at most one load is outstanding. childLoadSource and
     * childLoadAttempt record the source and the identifier sent with the NodeEvent for that load.
     */
    VirtualPath pendingChildLoad;
    ItemStore childLoadSource;
    long childLoadAttempt;
    /**
     * Next child-load identifier. It starts at 1 and becomes 0 after Long.MAX_VALUE is used, and a
     * 0 makes changeExpansionWith refuse to start further loads.
     */
    private long nextChildLoadId = 1L;

    /**
     * Event handlers may be null; enqueue drops the event when the matching handler is absent.
     */
    ItemConsumer selectionHandler;
    ChangeDispatcher expansionHandler;
    TreeRowListener subtreeHandler;
    ItemDispatcher childLoadHandler;
    ItemSink columnWidthHandler;
    RowVisitor rowCheckHandler;
    /**
     * Must be non-null whenever the source is a KeyMapper, as requireIconSource checks in the
     * constructor and in replaceSourceNow.
     */
    IconCatalogue iconCatalogue;

    // ===== Column-resize and node-move drag state =====

    private boolean rowDragging;
    private final boolean ownershipRequired;
    /**
     * Set only around a secondary-press selection so that selectNodeWith skips scrollNodeIntoView
     * and the row under the pointer does not jump.
     */
    private boolean deferCursorSync;
    /**
     * Handler for node moves; when null, the command+arrow keys and the press-and-drag move
     * gesture are both disabled.
     */
    private final RowCheckListener nodeMoveHandler;
    private final PressTracker moveTracker = new PressTracker();
    /**
     * Path of the node being dragged; dropTargetAt resolves candidate targets against it and
     * returns NO_DROP_TARGET while it is null.
     */
    private VirtualPath moveSource;
    /**
     * Holds the pressed row key and the hovered row slot; press feedback and hoveredRow read it.
     */
    private final SelectionState selectionState = new SelectionState();
    /** Counts selection changes, so a painter can tell a new selection from a repaint. */
    private int selectionRevision;
    /**
     * Key of the column being resized, copied from pressedRowKey when a press starts on a resize
     * handle.
     */
    private long anchorKey;
    /**
     * The resize drag works in padded widths. dragOriginWidth is the column's padding,
     * dragStartWidth the padded width at press, and dragWidth the current padded width, which
     * becomes the stored width minus padding on release.
     */
    private int pressX;
    private int dragStartWidth;
    private int dragWidth;
    private int dragOriginWidth;
    /**
     * Key of the column whose right edge is under the pointer in the header band, or 0 when no
     * handle is hovered.
     */
    private long pressedRowKey;
    /**
     * True while the pointer is within the grab tolerance of a column's right edge in the header
     * band.
     */
    private boolean resizeHit;

    // ===== Scroll rails, press feedback and empty-state text =====

    private final VerticalScrollRail verticalRail = new VerticalScrollRail(this);
    private final HorizontalScrollRail horizontalRail = new HorizontalScrollRail(this);
    private final TreePathView pathView = new TreePathView(this);
    private final PressState pressState = new PressState();
    /**
     * Text shown and reported semantically when the tree has no visible rows.
     */
    final EmptyState emptyState;

    /**
     * Order matters here. The handlers and iconCatalogue are assigned before the validation calls,
     * because requireIconSource reads iconCatalogue and requireSelectionSource reads
     * sourceSelection, and the source is validated before the first VirtualTree is built from it.
     */
    VirtualTreeTable(TreeTableBuilder builder) {
        super(builder.semantics, builder.name, builder.initialState,
                builder.skin);
        registerSkinFamily(TYPE);
        this.source = Objects.requireNonNull(builder.model, "source");
        this.rootKey = builder.hierarchyColumn;
        this.focusKey = rootKey;
        this.retentionLimits = Objects.requireNonNull(builder.pageCache, "limits");
        // The retention limits are read once, so a later source replacement keeps the same tree
        // limits.
        int pageLimit = this.retentionLimits.pageLimit();
        this.treeLimits = builder.pageCacheSet
                ? new VirtualTreeLimits(pageLimit)
                : VirtualTreeLimits.DEFAULT;
        this.visibleRows = builder.visibleRows;
        this.selectionHandler = builder.selectionHandler;
        this.expansionHandler = builder.activateHandler;
        this.subtreeHandler = builder.rowVisitor;
        this.childLoadHandler = builder.rowStyle;
        this.columnWidthHandler = builder.expandHandler;
        this.ownershipRequired = builder.scrollable;
        this.nodeMoveHandler = builder.valueFormat;
        this.sourceSelection = builder.expandOnStart;
        this.rowCheckHandler = builder.valueEditor;
        this.iconCatalogue = builder.iconCatalogue;
        this.emptyState = new EmptyState(builder.textFormat);
        validateSource(source);
        requireSelectionSource(source);
        requireIconSource(source);
        // Initial tree with no selection and no pending child load.
        this.visibleNodes = VirtualTree.create(source, expansionState, null,
                null, treeLimits);
        // Adopts the expansion the tree returned so that expansionState and visibleNodes start
        // paired.
        this.expansionState = visibleNodes.getExpansion();
    }

    /**
     * Entry point for configuring a table; the builder supplies the handlers, limits and flags the
     * constructor copies.
     */
    public static TreeTableBuilder builder(SemanticId semanticId, String name,
            ItemStore source) {
        return new TreeTableBuilder(semanticId, name, source);
    }

    // ===== Skin-painter participation =====

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    @Override
    protected Size measureContent(LayoutContext layout,
            Constraints constraints) {
        // Preferred size comes from measureCore: the width of the columns from leftColumn and the
        // height of visibleRows rows plus the header.
        return measureCore(layout, constraints);
    }

    @Override
    protected void onPrePaint(PaintContext2 context) {
        TreeViewFacade view = getSkinView(TYPE);
        // The painter reads the control's state through the facade registered under TYPE.
        painter.paint(view, context);
    }

    @Override
    public boolean acceptsInput() {
        // The control always accepts input and roots its own semantics subtree.
        return true;
    }

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    // ===== Measuring =====

    /** Width of the first columns from the left one, height of the configured visible rows plus header. */
    Size measureCore(LayoutContext layout,
            Constraints constraints) {
        Theme theme = layout.theme();
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        Integer railThickness = theme.get(ThemeTokens.scrollRailThickness);
        ScrollRailPlacement placement = PlatformStyle.fromTheme(theme).getViewportMode();
        boolean focusedInput = isFocusedInput();
        // The rail extent depends on the platform placement and on focused input, so the preferred
        // size changes when either does.
        int railExtent = placement.railExtent(railThickness.intValue(), focusedInput);
        int pad = padding(theme);
        // The width starts with both border pads plus one rail extent, then adds each column's
        // padded width. For example, pad 1, rail 12 and two columns of padded width 100 and 150
        // give 2 + 12 + 250 = 264.
        long total = 2L * pad + railExtent;
        // At most MAX_VISIBLE_COLUMNS columns starting at leftColumn are summed, so a very wide
        // source does not make measuring linear in its size.
        long count = Math.min(source.size() - leftColumn, (long) MAX_VISIBLE_COLUMNS);
        long end = leftColumn + count;
        int gap = VirtualTable.getPaddingWidth(theme);
        int extra = hierarchyExtra(source, theme);
        for (long ordinal = leftColumn; ordinal < end; ordinal += 1L) {
            long key = checkedOrdinal(source, ordinal);
            // Only the hierarchy column adds the extra width for indentation, check boxes and
            // icons; Math.addExact throws rather than wrapping.
            int cellPad = key == rootKey ? Math.addExact(gap, extra) : gap;
            total += (long) paddedCellWidth(source, columnWidths, ordinal, key, cellPad);
        }
        int headerHeight = RowMetrics.resolveRowHeight(theme, rowHeight);
        // The height is visibleRows times rowHeight plus header, rail and both pads. For example,
        // 10 rows of 20, header 20, rail 12 and pad 1 give 200 + 20 + 12 + 2 = 234, which
        // constraints.fit then limits.
        return constraints.fit(total,
                (long) visibleRows * rowHeight.intValue() + headerHeight + railExtent + 2L * pad);
    }

    /** Border width around the content bounds. */
    private static int padding(Theme theme) {
        // Border width taken from the theme's skin; content geometry subtracts it on both sides.
        return DefaultSkin3.ofTheme(theme).width();
    }

    private static int limitedBound(Theme theme, int rowHeight, int available) {
        // The header is one resolved row height, but never taller than the available inner height,
        // so a tiny control gets a clipped header instead of a negative body.
        return Math.min(RowMetrics.resolveRowHeight(theme, rowHeight), available);
    }

    @Override
    protected void onArrange(LayoutContext layout) {
        // Timings follow the current rail style before the fades may be reset. When the placement
        // does not allow the vertical fade, both rail fades return to their initial state, and the
        // press fade likewise when the horizontal condition fails. The layout is then rebuilt for
        // the new bounds.
        RailStyle style = currentViewport().style();
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        verticalFade.setTiming(style);
        horizontalFade.setTiming(style);
        pressState.setTiming(style);
        if (!canScrollVertically()) {
            verticalFade.reset();
            horizontalFade.reset();
        }
        if (!canScrollHorizontally()) {
            pressState.reset();
        }
        refreshRows();
    }

    // ===== Inspection surface =====

    public ItemStore source() {
        assertUiThread();
        return source;
    }

    public long sourceRevision() {
        assertUiThread();
        // The revision is read from the current source on every call, so it reflects a replacement
        // as soon as it is published.
        return source.revision();
    }

    public long visibleRowCount() {
        assertUiThread();
        return visibleNodes.getVisibleRowCount();
    }

    public int retainedNodeCount() {
        assertUiThread();
        return visibleNodes.getRetainedNodeCount();
    }

    public int retainedColumnWidthCount() {
        assertUiThread();
        return columnWidths.getSize();
    }

    public boolean isExpanded(long key) {
        assertUiThread();
        // Reads the retained expansion, so a node can report expanded while hidden under a
        // collapsed ancestor.
        return expansionState.isExpanded(key);
    }

    public boolean hasSelection() {
        assertUiThread();
        return selectedNode != null;
    }

    public long selectedKey() {
        assertUiThread();
        // Callers must check hasSelection first; without a selection this throws instead of
        // returning a sentinel key.
        if (selectedNode == null) {
            throw new IllegalStateException("tree table has no selection");
        }
        return selectedNode.leafKey();
    }

    boolean isRowSelected(int row) {
        assertUiThread();
        return isKeySelected(rowKey(row));
    }

    public boolean hasSourceSelection() {
        return sourceSelection;
    }

    private boolean isKeySelected(long key) {
        // With table-owned selection, only the single selected leaf key matches.
        if (!sourceSelection) {
            return selectedNode != null && selectedNode.leafKey() == key;
        }
        // requireSelectionSource ensures a source installed while sourceSelection is set is a
        // RowFilter, so the cast holds for sources installed by the constructor and
        // replaceSourceNow.
        return ((RowFilter) source).isVisible(key);
    }

    private void requireSelectionSource(ItemStore store) {
        // A source-owned selection is reported through RowFilter, so any source that cannot answer
        // isVisible is rejected up front.
        if (sourceSelection && !(store instanceof RowFilter)) {
            throw new IllegalArgumentException("a tree table with source selection needs a VirtualTreeTableSelectionSource");
        }
    }

    private void requireIconSource(ItemStore store) {
        // A row-icon source without a catalogue could not resolve icons, so the combination is
        // rejected when a source is installed.
        if (store instanceof KeyMapper && iconCatalogue == null) {
            throw new IllegalArgumentException("a row-icon source requires a virtual-tree icon catalogue");
        }
    }

    /** Throws when a check-box or icon source returns invalid per-node state. */
    private void applyNodeState(ItemStore store, long key) {
        // Used by replaceSourceNow to read each visible row's check state and icon key once, so a
        // source returning a null state or an unknown icon throws before the replacement is
        // published; the values themselves are discarded.
        if (store instanceof RowProvider provider && provider.isPresent(key)) {
            checkStateOf(provider, key);
        }
        if (store instanceof KeyMapper mapper) {
            rowIconKeyOf(mapper, key);
        }
    }

    private static TriState checkStateOf(RowProvider provider, long key) {
        // A null state from a source that claims a check box for the node is a source error and is
        // thrown, not painted as unchecked.
        TriState state = provider.getControl(key);
        if (state == null) {
            throw new IllegalStateException("tree-table source returned no check-box state for node " + key);
        }
        return state;
    }

    private long rowIconKeyOf(KeyMapper mapper, long key) {
        long iconKey = mapper.mapKey(key);
        // Icon key 0 means the node shows no icon, a negative key is always rejected, and a
        // positive key must exist in the catalogue. For example, 7 with no catalogue entry throws,
        // while 0 passes without a lookup.
        if (iconKey < 0 || iconKey > 0 && !iconCatalogue.hasIcon(iconKey)) {
            throw new IllegalStateException("tree-table source returned unknown row icon key " + iconKey + " for node " + key);
        }
        return iconKey;
    }

    boolean hasCheckBoxes() {
        assertUiThread();
        return source instanceof RowProvider;
    }

    boolean hasRowIcons() {
        assertUiThread();
        return source instanceof KeyMapper;
    }

    boolean rowHasCheckBox(int row) {
        long key = rowKey(row);
        // Both the RowProvider type and its isPresent answer decide; a check-box source may still
        // leave individual nodes without a box.
        return source instanceof RowProvider provider && provider.isPresent(key);
    }

    TriState checkStateAt(int row) {
        long key = rowKey(row);
        if (source instanceof RowProvider provider && provider.isPresent(key)) {
            return checkStateOf(provider, key);
        }
        // Callers must first ask rowHasCheckBox; asking for the state of a row without a box
        // throws.
        throw new IllegalStateException("the row of node " + key + " shows no check box");
    }

    /** Icon of the node in the row slot, or null where the node shows none. */
    TreeIcon rowIconAt(int row) {
        long key = rowKey(row);
        if (source instanceof KeyMapper mapper) {
            long iconKey = rowIconKeyOf(mapper, key);
            // Key 0 maps to no icon, so the painter draws nothing rather than asking the
            // catalogue.
            if (iconKey == 0L) {
                return null;
            }
            return iconCatalogue.getIcon(iconKey);
        }
        return null;
    }

    public long focusedColumnKey() {
        // selectedKey is called only for its check, so this throws when no row is selected instead
        // of returning a focus key with no selected row.
        selectedKey();
        return focusKey;
    }

    long firstVisibleRow() {
        assertUiThread();
        return topRow;
    }

    public long firstVisibleColumn() {
        assertUiThread();
        return leftColumn;
    }

    int rowHeight() {
        assertUiThread();
        return environment().theme().get(ThemeTokens.rowHeight).intValue();
    }

    private static IndexSource indexSourceOf(ItemStore store) {
        // A source with variable row heights implements IndexSource; a null result means uniform
        // rows of rowHeight() and no offset window.
        if (store instanceof IndexSource indexSource) {
            return indexSource;
        }
        return null;
    }

    private int fillOffsets(OffsetWindow window, IndexSource indexSource, VirtualTree tree, long firstRow,
            int maxRows, int height) {
        Theme theme = environment().theme();
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        int scale = ThemeMetrics.scaleOf(theme);
        long rowCount = tree.getVisibleRowCount();
        // Fills the window starting at firstRow with up to maxRows heights that fit into the given
        // pixel height, scaled by the theme scale; the return value is the number of rows it
        // filled.
        return window.fill(rowStates.init(indexSource, tree), firstRow, rowCount, rowHeight.intValue(), scale,
                maxRows, height);
    }

    private int countRowsFrom(IndexSource indexSource, VirtualTree tree, long row, int maxRows, int height) {
        Theme theme = environment().theme();
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        int scale = ThemeMetrics.scaleOf(theme);
        // Counts how many rows, starting at the given row, fit into height without filling a
        // window; rowStates is re-initialized for each call.
        return OffsetWindow.countFitting(rowStates.init(indexSource, tree), row, rowHeight.intValue(), scale,
                maxRows, height);
    }

    /** Rows that fit at the end of the tree within the given height. */
    private int fittingRowCount(ItemStore store, VirtualTree tree, int height, int budget) {
        IndexSource indexSource = indexSourceOf(store);
        long rowCount = tree.getVisibleRowCount();
        // With uniform rows the page budget is the answer; with variable heights the count starts
        // at the last visible row and is at least 1, so maxTopRow never exceeds rowCount - 1.
        if (indexSource != null && rowCount != 0L) {
            return Math.max(1, countRowsFrom(indexSource, tree, rowCount - 1L, budget, height));
        }
        return budget;
    }

    private int fillScratch(IndexSource indexSource) {
        int height = viewportBounds().height();
        int rowHeight = rowHeight();
        // Ceiling of height over row height, limited by the row and cell caps. For example, height
        // 95 and rowHeight 20 give (95 + 19) / 20 = 5 rows, the last one partly visible.
        int maxRows = Math.toIntExact(Math.min(((long) height + rowHeight - 1L) / rowHeight,
                Math.min(MAX_VISIBLE_ROWS, MAX_VISIBLE_CELLS / Math.max(1, columnSlots.size()))));
        return fillOffsets(scratchOffsets, indexSource, visibleNodes, topRow, maxRows, height);
    }

    /** Rows shown on one page from the current top row. */
    final int pageRowCount() {
        int height = viewportBounds().height();
        IndexSource indexSource = indexSourceOf(source);
        // Uniform rows use the budget directly; the variable-height path measures from topRow in
        // the scratch window.
        if (indexSource == null) {
            return budgetRowCount(height);
        }
        fillScratch(indexSource);
        // At least one row counts as a page, even when the first row is taller than the viewport.
        return Math.max(1, scratchOffsets.firstEndingAfter(height));
    }

    private int pageRowsFrom(long row) {
        int height = viewportBounds().height();
        int budget = budgetRowCount(height);
        IndexSource indexSource = indexSourceOf(source);
        if (indexSource == null) {
            return budget;
        }
        fillScratch(indexSource);
        int fitting = scratchOffsets.firstEndingAfter(height);
        // When the target row lies inside the rows that fit from topRow, the page from topRow is
        // used; otherwise the count starts at the target row itself, so a reveal far below
        // measures the rows around its destination.
        if (row - topRow < fitting) {
            return Math.max(1, fitting);
        }
        return Math.max(1, countRowsFrom(indexSource, visibleNodes, row, budget, height));
    }

    int spacing() {
        assertUiThread();
        return environment().theme().get(ThemeTokens.spacing).intValue();
    }

    int textInset() {
        assertUiThread();
        return VirtualTable.getTextHeight(environment().theme());
    }

    int visibleRowSlotCount() {
        assertUiThread();
        return rowSlots.size();
    }

    int visibleColumnSlotCount() {
        assertUiThread();
        return columnSlots.size();
    }

    /** Key of the hierarchy column rendered with indent and expand glyph. */
    public long hierarchyColumnKey() {
        return rootKey;
    }

    long rowKey(int row) {
        assertUiThread();
        // Every key lookup in this class reads a slot's node key through getEndOffset.
        return rowSlots.get(row).getEndOffset();
    }

    int rowDepth(int row) {
        assertUiThread();
        return rowSlots.get(row).getDepth();
    }

    boolean hasBranchBelow(int row, int depth) {
        assertUiThread();
        NodeSnapshot node = rowSlots.get(row);
        // Asks whether the row's ancestor at the given depth has further siblings below, which the
        // painter uses for connector lines.
        return VirtualTree.hasBranchBelow(source, node, depth);
    }

    boolean isRowExpanded(int row) {
        assertUiThread();
        return rowSlots.get(row).isExpanded();
    }

    boolean isRowExpandable(int row) {
        assertUiThread();
        return rowSlots.get(row).isExpandable();
    }

    long columnKey(int column) {
        assertUiThread();
        return columnSlots.get(column).key();
    }

    public boolean hasPendingChildLoad() {
        assertUiThread();
        return pendingChildLoad != null;
    }

    // ===== Geometry and text =====

    /** Header band inside the border. */
    Rect contentBounds() {
        // Rectangle of the header band inside the border. Width and height are floored at 0 for a
        // control smaller than twice the pad.
        assertUiThread();
        Rect bounds = bounds();
        Theme theme = environment().theme();
        int pad = padding(theme);
        int width = Math.max(0, bounds.width() - 2 * pad);
        int height = Math.max(0, bounds.height() - 2 * pad);
        int headerHeight = limitedBound(theme, rowHeight(), height);
        int x = bounds.x() + pad;
        int y = bounds.y() + pad;
        return new Rect(x, y, width, headerHeight);
    }

    /** Body region below the header, left of the row rail and above the column rail. */
    Rect viewportBounds() {
        Rect header = contentBounds();
        int totalHeight = bounds().height();
        int headerHeight = header.height();
        int railExtent = railExtent();
        // Body height is the inner height minus the header and, when the horizontal rail is
        // reserved, one rail extent. For example, height 300, pad 1, header 20 and rail 12 give
        // 300 - 2 - 20 - 12 = 266.
        int height = Math.max(0, totalHeight - 2 * padding(environment().theme()) - headerHeight
                - (topHeaderShown ? railExtent : 0));
        int x = header.x();
        int y = header.y() + headerHeight;
        // The vertical rail is reserved on the right, so it narrows the body width.
        int width = Math.max(0, header.width() - (leftHeaderShown ? railExtent : 0));
        return new Rect(x, y, width, height);
    }

    Rect cellBounds(int row,
            int column) {
        assertUiThread();
        TreeRow columnSlot = columnSlots.get(column);
        Rect viewport = viewportBounds();
        // Column x is absolute from the last layout, so the cell follows horizontal scrolling
        // without the viewport's x.
        int x = columnSlot.start();
        int width = columnSlot.size();
        if (rowOffsets != null) {
            checkRowSlot(row);
            // Variable-height rows take their top and height from the offset window; uniform rows
            // multiply the slot by rowHeight.
            int y = viewport.y() + rowOffsets.offsetAt(row);
            int height = rowOffsets.sizeAt(row);
            return new Rect(x, y, width, height);
        }
        int y = viewport.y() + row * rowHeight();
        int height = rowHeight();
        return new Rect(x, y, width, height);
    }

    int rowTop(int row) {
        assertUiThread();
        checkRowSlot(row);
        int top = viewportBounds().y();
        if (rowOffsets != null) {
            return top + rowOffsets.offsetAt(row);
        }
        return top + row * rowHeight();
    }

    int rowHeightAt(int row) {
        assertUiThread();
        checkRowSlot(row);
        if (rowOffsets != null) {
            return rowOffsets.sizeAt(row);
        }
        return rowHeight();
    }

    private void checkRowSlot(int row) {
        if (row >= 0 && row < rowSlots.size()) {
            return;
        }
        throw new IndexOutOfBoundsException("viewport row slot: " + row);
    }

    /** Row slot at a viewport-relative y, or -1 below the last slot. */
    private int rowSlotAt(int y) {
        int size = rowSlots.size();
        if (rowOffsets == null) {
            // Uniform rows map y to a slot by division; a slot at or past the number of slots,
            // such as the empty space under a short tree, returns -1.
            int slot = y / rowHeight();
            return slot >= size ? -1 : slot;
        }
        // Variable heights need the offset window to find the slot containing y.
        int slot = rowOffsets.indexContaining(y);
        return slot >= size ? -1 : slot;
    }

    /** Column rectangle over the header band. */
    Rect columnBounds(int column) {
        assertUiThread();
        TreeRow columnSlot = columnSlots.get(column);
        Rect header = contentBounds();
        int x = columnSlot.start();
        int y = header.y();
        int width = columnSlot.size();
        int height = header.height();
        return new Rect(x, y, width, height);
    }

    /** Expand glyph rectangle of a body cell. */
    Rect disclosureBoundsOf(int row,
            int column) {
        Rect cell = cellBounds(row, column);
        int depth = rowDepth(row);
        Theme theme = environment().theme();
        // The glyph is placed on a one-row-high band centred in the cell and then clipped to the
        // cell, so a narrow hierarchy column shows a partial glyph and never reaches into its
        // neighbour.
        return RowLayout.disclosureBounds(alignToRowHeight(cell), depth, theme, 0L).intersect(cell);
    }

    Rect checkBoxBoundsOf(int row,
            int column) {
        Rect cell = cellBounds(row, column);
        int depth = rowDepth(row);
        Theme theme = environment().theme();
        return RowLayout.checkBoxBounds(alignToRowHeight(cell), depth, theme, 0L);
    }

    Rect iconBoundsOf(int row,
            int column) {
        Rect cell = cellBounds(row, column);
        int depth = rowDepth(row);
        Theme theme = environment().theme();
        return RowLayout.iconBounds(alignToRowHeight(cell), depth, theme,
                source instanceof RowProvider, 0L);
    }

    /** Centers a taller cell's box on one row height. */
    private Rect alignToRowHeight(Rect cell) {
        // Tall variable-height rows keep their glyph, box and icon one row high, centred
        // vertically. For example, a cell of height 30 with rowHeight 20 yields a box starting 5
        // units lower with height 20.
        int rowHeight = rowHeight();
        int height = cell.height();
        if (height == rowHeight) {
            return cell;
        }
        int x = cell.x();
        int y = cell.y() + (height - rowHeight) / 2;
        int width = cell.width();
        return new Rect(x, y, width, rowHeight);
    }

    /** Text start x of a body cell, past indentation, glyph, check box and icon in the hierarchy column. */
    int contentOffsetX(int row,
            int column) {
        Rect cell = cellBounds(row, column);
        // Non-hierarchy columns indent text only by the theme's text inset.
        if (columnKey(column) != rootKey) {
            return cell.x() + textInset();
        }
        int depth = rowDepth(row);
        Theme theme = environment().theme();
        boolean checkBoxes = source instanceof RowProvider;
        boolean icons = source instanceof KeyMapper;
        // Without check boxes or icons the plain text offset uses the unaligned cell; otherwise
        // the aligned row band is used so the text lines up with the centred box and icon.
        if (!checkBoxes && !icons) {
            return RowLayout.textOffset(cell, depth, theme, false, 0L);
        }
        return RowLayout.textOffset(alignToRowHeight(cell), depth, theme, checkBoxes, icons, 0L);
    }

    void writeCellText(int row,
            int column,
            TextSink sink) {
        long key = rowKey(row);
        long column1 = columnKey(column);
        // The source writes the label for node key and column key into the shared buffer, which
        // flushText trims and copies into the sink.
        source.setCellLabel(key, column1, textBuffer);
        flushText(sink);
    }

    /** Writes a column's header text. */
    void writeRowText(int column,
            TextSink sink) {
        long key = columnKey(column);
        // Column header labels come from setLabel with the column key.
        source.setLabel(key, textBuffer);
        flushText(sink);
    }

    private void trimTextBuffer() {
        if (textBuffer.length() > MAX_TEXT_LENGTH) {
            // Truncates in place to MAX_TEXT_LENGTH; shorter text is left untouched.
            textBuffer.setLength(MAX_TEXT_LENGTH);
        }
    }

    private void flushText(TextSink sink) {
        trimTextBuffer();
        // The sink is reset with begin before the characters are appended, so it holds only this
        // label.
        sink.begin();
        sink.appendChars(textBuffer.buffer(), 0, textBuffer.length());
    }

    // ===== Layout update =====

    /** Rebuilds the visible row and column slots, then applies a deferred reveal. */
    void refreshRows() {
        assertUiThread();
        int forcedWidth = forcedDragWidth();
        // The first layout uses the current scroll position and any forced resize width.
        applyLayout(buildLayout(source, visibleNodes,
                columnWidths, topRow, leftColumn, forcedWidth));
        Rect bounds = bounds();
        // A reveal deferred while the body was empty runs once bounds exist. The field is cleared
        // first so that scrollNodeIntoView can defer again when the freshly laid-out body is still
        // empty, and the layout is rebuilt because the reveal may have moved topRow or leftColumn.
        if (deferredSelection != null && !bounds.isEmpty()) {
            VirtualPath deferred = deferredSelection;
            deferredSelection = null;
            scrollNodeIntoView(deferred);
            int forcedWidthAfterReveal = forcedDragWidth();
            applyLayout(buildLayout(source, visibleNodes,
                    columnWidths, topRow, leftColumn, forcedWidthAfterReveal));
        }
        // Press feedback is refreshed after the final slots exist, since it keys on the first
        // visible row and column.
        updatePressFeedback();
    }

    private int railThickness() {
        return environment().theme().get(ThemeTokens.scrollRailThickness).intValue();
    }

    /** Space a shown rail reserves. */
    private int railExtent() {
        int thickness = railThickness();
        // The reserved extent depends on placement and focused input, and it can be 0 for
        // placements that overlay the body.
        return currentViewport().railExtent(thickness, isFocusedInput());
    }

    private int clampRail(ScrollRailPlacement placement,
            int extent) {
        // Overlay rails never take more than the placement's total extent for the theme's rail
        // thickness.
        return Math.min(extent, placement.totalExtent(railThickness()));
    }

    private ScrollRailPlacement currentViewport() {
        return PlatformStyle.fromTheme(environment().theme()).getViewportMode();
    }

    final boolean isFocusedInput() {
        return isHostFlagged();
    }

    private void syncScrollBars() {
        // Places both rails from the current layout. Hit tests and rail drags call it first
        // because the rail geometry changes whenever the layout or scroll position does.
        ScrollRailPlacement placement = currentViewport();
        Rect verticalTrack = leftHeaderBounds();
        Rect verticalThumb = leftSplitBounds();
        verticalRail.place(verticalTrack, verticalThumb, placement);
        Rect horizontalTrack = topHeaderBounds();
        Rect horizontalThumb = topSplitBounds();
        horizontalRail.place(horizontalTrack, horizontalThumb, placement);
    }

    private boolean canScrollVertically() {
        // This placement condition gates the rail fade feedback and hover handling.
        return currentViewport().isConcealed() && !isFocusedInput();
    }

    private boolean canScrollHorizontally() {
        // This placement condition gates the press fade and its pulse on pointer movement.
        return currentViewport().isFloating() && !isFocusedInput();
    }

    private ScrollRailPlacement viewportSnapshot() {
        return currentViewport();
    }

    private int minimumThumbLength() {
        Integer length = environment().theme().get(ThemeTokens.scrollBarMinimumThumbLength);
        // The placement limits the theme's minimum thumb length.
        return currentViewport().maxSpan(length.intValue());
    }

    /** Width forced on the column being resized, or -1 when no resize drag runs. */
    private int forcedDragWidth() {
        // Returns -1 when no resize drag runs, so buildLayout keeps every computed width.
        return rowDragging ? dragWidth : -1;
    }

    // ===== Viewport layout engine =====

    /**
     * Lays out visible columns and rows; rails are decided over a few passes since
     * each reserved rail shrinks the other axis.
     */
    private LayoutResult buildLayout(ItemStore store, VirtualTree tree,
            IntLongSortedMap widths, long firstRow, long firstColumn,
            int forcedWidth) {
        Rect bounds = bounds();
        int rowHeight = rowHeight();
        int railExtent = railExtent();
        Theme theme = environment().theme();
        int pad = padding(theme);
        // Inner height after the border; both the header and the body must fit in it.
        int max = Math.max(0, bounds.height() - 2 * pad);
        int headerHeight = limitedBound(theme, rowHeight, max);
        long rowCount = tree.getVisibleRowCount();
        // The first column is clamped to the last ordinal, so a stale leftColumn after fewer
        // columns still shows one column; validateSource guarantees size is at least 1.
        long startColumn = Math.min(firstColumn, store.size() - 1L);
        ArrayList<TreeRow> columns = new ArrayList<>();
        int gap = VirtualTable.getPaddingWidth(theme);
        int extra = hierarchyExtra(store, theme);
        boolean verticalRailShown = false;
        boolean horizontalRailShown = false;
        int bodyHeight = 0;
        int bodyWidth = 0;
        // The rail flags only turn on in passes 0 to 2, and each pass recomputes body size and
        // columns from the current flags. For example, a horizontal rail shrinks the body so rows
        // overflow, the next pass adds the vertical rail, which narrows the body and may add
        // overflowing columns. Pass 3 only lays out with the final flags.
        for (int pass = 0; pass < 4; pass++) {
            bodyHeight = Math.max(0, max - headerHeight - (horizontalRailShown ? railExtent : 0));
            if (pass < 3) {
                int budget = rowBudget(bodyHeight, columns.size());
                // A vertical rail is needed when the rows exceed the page budget or exceed the
                // rows that fit at the end of a variable-height tree.
                verticalRailShown |= rowCount > budget || rowCount > fittingRowCount(store, tree, bodyHeight, budget);
            }
            bodyWidth = Math.max(0, bounds.width() - 2 * pad - (verticalRailShown ? railExtent : 0));
            columns.clear();
            long left = (long) bounds.x() + pad;
            long right = left + bodyWidth;
            long ordinal = startColumn;
            // Columns are added until the body's right edge is reached, so the last column may
            // overflow it; the cap stops very narrow columns from producing thousands of slots.
            while (left < right && ordinal < store.size() && columns.size() < MAX_VISIBLE_COLUMNS) {
                long key = checkedOrdinal(store, ordinal);
                int width = paddedCellWidth(store, widths, ordinal, key,
                        key == rootKey ? Math.addExact(gap, extra) : gap);
                // During a resize drag the column being dragged uses the dragged width in place of
                // its stored padded width.
                if (forcedWidth >= 0 && anchorKey == key) {
                    width = forcedWidth;
                }
                // The slot width is clipped so that start plus width cannot pass
                // Integer.MAX_VALUE, while the next start still advances by the full width in long
                // arithmetic.
                int visibleWidth = (int) Math.min(width, Integer.MAX_VALUE - left);
                columns.add(new TreeRow(key, ordinal,
                        (int) left, visibleWidth));
                left += (long) width;
                ordinal += 1L;
            }
            if (pass < 3) {
                // A horizontal rail is needed when columns lie to the left, columns remain to the
                // right, or the last column overflows the body.
                horizontalRailShown |= startColumn > 0L || ordinal < store.size() || left > right;
            }
        }
        // The first row is clamped so the last page stays full. For example, 100 rows with 10
        // fitting allow a top row of at most 90, and an empty tree gives 0.
        long startRow = Math.min(firstRow, Math.max(0L, rowCount
                - fittingRowCount(store, tree, bodyHeight, rowBudget(bodyHeight, columns.size()))));
        // Ceiling division counts a partly visible last row.
        long pageRows = ((long) bodyHeight + rowHeight - 1L) / rowHeight;
        int maxRows = Math.min(MAX_VISIBLE_ROWS,
                MAX_VISIBLE_CELLS / Math.max(1, columns.size()));
        // Uniform rows show the smallest of page rows, the cell-bounded cap and the remaining
        // rows.
        int shownRows = (int) Math.min(pageRows, Math.min(maxRows, rowCount - startRow));
        OffsetWindow offsets = null;
        IndexSource indexSource = indexSourceOf(store);
        if (indexSource != null) {
            offsets = new OffsetWindow();
            long limit = Math.min(pageRows, maxRows);
            // With variable heights the offset window decides how many rows fit; a body of zero
            // width shows no rows.
            shownRows = fillOffsets(offsets, indexSource, tree, startRow,
                    bodyWidth > 0 ? Math.toIntExact(limit) : 0, bodyHeight);
        }
        ArrayList<NodeSnapshot> rows = new ArrayList<>();
        // A zero-width body produces no row slots, so hit tests and accessibility see an empty
        // page.
        for (int slot = 0; slot < shownRows && bodyWidth > 0; slot++) {
            rows.add(tree.rowAt(startRow + slot));
        }
        return new LayoutResult(columns, rows,
                verticalRailShown, horizontalRailShown, startRow, startColumn, offsets);
    }

    private void applyLayout(LayoutResult layout) {
        // Publishes one layout at once: rail flags, clamped scroll positions, offsets and both
        // slot lists, so all readers see the same snapshot.
        leftHeaderShown = layout.leftHeaderShown();
        topHeaderShown = layout.topHeaderShown();
        topRow = layout.topRow();
        leftColumn = layout.leftColumn();
        rowOffsets = layout.rowOffsets();
        columnSlots.clear();
        List<TreeRow> columns = layout.columns();
        columnSlots.addAll(columns);
        rowSlots.clear();
        List<NodeSnapshot> rows = layout.rows();
        rowSlots.addAll(rows);
    }

    /** Rows one page may hold, bounded by the row and cell budgets. */
    private int rowBudget(int height,
            int columnCount) {
        // At least one row and at most the cell budget. For example, height 95 and rowHeight 20
        // give 4 full rows, while the page calculations use the ceiling of 5.
        int max = Math.min(MAX_VISIBLE_ROWS, MAX_VISIBLE_CELLS / Math.max(1, columnCount));
        return Math.min(Math.max(1, height / rowHeight()), max);
    }

    private int budgetRowCount(int height) {
        return rowBudget(height, columnSlots.size());
    }

    /** Largest top row that still fills the viewport. */
    final long maxTopRow() {
        // The highest top row that still fills the viewport; never negative, so a short tree gives
        // 0.
        int height = viewportBounds().height();
        int budget = budgetRowCount(height);
        int fitting = fittingRowCount(source, visibleNodes, height, budget);
        return Math.max(0L, visibleNodes.getVisibleRowCount() - fitting);
    }

    // ===== Scroll-rail geometry =====

    /** Vertical rail track right of the body. */
    Rect leftHeaderBounds() {
        Rect viewport = viewportBounds();
        // The vertical track sits at the body's right edge, with zero width when the rail is not
        // reserved.
        int x = viewport.x() + viewport.width();
        int y = viewport.y();
        int height = viewport.height();
        int railExtent = railExtent();
        int width = leftHeaderShown ? railExtent : 0;
        Rect track = new Rect(x, y, width, height);
        ScrollRailPlacement placement = currentViewport();
        // Overlay placements draw the rail inside the body. The width is clamped by clampRail, and
        // the length shrinks by the crossing horizontal rail so the two do not overlap at the
        // corner.
        if (placement.isOverlay() && leftHeaderShown) {
            int overlayWidth = clampRail(placement, viewport.width());
            int crossing = topHeaderShown ? clampRail(placement, height) : 0;
            int overlayX = x + width - overlayWidth;
            int overlayHeight = placement.trackLength(height, crossing);
            track = new Rect(overlayX, y, overlayWidth, overlayHeight);
        }
        return placement.place(track);
    }

    /** Horizontal rail track below the body. */
    Rect topHeaderBounds() {
        Rect viewport = viewportBounds();
        int x = viewport.x();
        int y = viewport.y() + viewport.height();
        int width = viewport.width();
        int railExtent = railExtent();
        int height = topHeaderShown ? railExtent : 0;
        Rect track = new Rect(x, y, width, height);
        ScrollRailPlacement placement = currentViewport();
        // Overlay placements lay the horizontal rail inside the body's bottom edge and shorten it
        // by the crossing vertical rail.
        if (placement.isOverlay() && topHeaderShown) {
            int overlayHeight = clampRail(placement, viewport.height());
            int crossing = leftHeaderShown ? clampRail(placement, width) : 0;
            int overlayY = y + height - overlayHeight;
            int overlayWidth = placement.trackLength(width, crossing);
            track = new Rect(x, overlayY, overlayWidth, overlayHeight);
        }
        return placement.place(track);
    }

    /** Vertical rail thumb. */
    Rect leftSplitBounds() {
        Rect track = leftHeaderBounds();
        long rowCount = visibleNodes.getVisibleRowCount();
        int trackHeight = track.height();
        int pageHeight = trackHeight;
        // Stacked placements measure a page by the track height; others use the body height.
        if (!currentViewport().isStacked()) {
            pageHeight = viewportBounds().height();
        }
        int budget = budgetRowCount(pageHeight);
        int fitting = fittingRowCount(source, visibleNodes, pageHeight, budget);
        int trackWidth = track.width();
        ScrollRailPlacement placement = viewportSnapshot();
        int length = placement.remainingSpan(trackHeight, trackWidth);
        int start = placement.reservedSpace(trackHeight, trackWidth);
        // The thumb length is the ratio of fitting rows to all rows, but at least the minimum
        // length. Its offset scales topRow over maxTopRow across the free travel; for example,
        // travel 100, topRow 45 and maxTop 90 put the thumb about 50 units down.
        int thumbLength = ViewportMath.thumbLength(length, minimumThumbLength(), fitting, rowCount);
        int travel = length - thumbLength;
        long maxTop = maxTopRow();
        int thumbOffset = ViewportMath.thumbOffset(travel, topRow, maxTop);
        int x = track.x();
        int y = track.y() + start + thumbOffset;
        int width = track.width();
        return new Rect(x, y, width, thumbLength);
    }

    /** Horizontal rail thumb. */
    Rect topSplitBounds() {
        Rect track = topHeaderBounds();
        long columnCount = source.size();
        int trackWidth = track.width();
        int trackHeight = track.height();
        ScrollRailPlacement placement = viewportSnapshot();
        int length = placement.remainingSpan(trackWidth, trackHeight);
        int start = placement.reservedSpace(trackWidth, trackHeight);
        // Columns scroll one at a time, so the thumb stands for one column out of all, and its
        // offset scales leftColumn over the last ordinal.
        int thumbLength = ViewportMath.thumbLength(length, minimumThumbLength(), 1L, columnCount);
        int thumbOffset = ViewportMath.thumbOffset(length - thumbLength, leftColumn, columnCount - 1L);
        int x = track.x() + start + thumbOffset;
        int y = track.y();
        int height = track.height();
        return new Rect(x, y, thumbLength, height);
    }

    // ===== Width and key-order contracts =====

    /** Key at a column ordinal; the source's key and ordinal mappings must be exact inverses. */
    private static long checkedOrdinal(ItemStore store,
            long ordinal) {
        long key = store.keyAt(ordinal);
        // The round trip must return the same ordinal; a source whose keyAt and ordinalOf disagree
        // is rejected at use, not silently misdrawn.
        if (store.ordinalOf(key) != ordinal) {
            throw new IllegalArgumentException("column key and ordinal are not exact inverses");
        }
        return key;
    }

    private static long checkedKey(ItemStore store,
            long key) {
        long ordinal = store.ordinalOf(key);
        long size = store.size();
        // Rejects negative or too large ordinals and keys that do not round-trip, and returns the
        // ordinal on success; semantic callers therefore get an InvalidSemanticArgumentException
        // for unknown column keys.
        if (ordinal < 0L || ordinal >= size || checkedOrdinal(store, ordinal) != key) {
            throw new InvalidSemanticArgumentException("column key is absent: " + key);
        }
        return ordinal;
    }

    private static int cellWidth(ItemStore store, IntLongSortedMap widths,
            long ordinal,
            long key) {
        int defaultWidth = store.widthOf(ordinal);
        // A non-positive default width is a source error and throws even when an override is
        // stored.
        if (defaultWidth <= 0) {
            throw new IllegalArgumentException("column width must be positive");
        }
        // A stored override replaces the source default, and the result is then clamped to the
        // source's bounds when it provides them.
        return clampWidth(store, key, widths.getOrDefault(key, defaultWidth));
    }

    private static int clampWidth(ItemStore store, long key,
            int width) {
        if (!(store instanceof RowSizeSource)) {
            return width;
        }
        // A RowSizeSource bounds every width; other sources accept any stored width.
        return Math.clamp(width, minWidth(store, key), maxWidth(store, key));
    }

    private static int minWidth(ItemStore store, long key) {
        if (store instanceof RowSizeSource sizes) {
            // The minimum is the source's rowHeight value for the key, but never below
            // MIN_COLUMN_WIDTH.
            return Math.max(MIN_COLUMN_WIDTH, sizes.rowHeight(key));
        }
        return MIN_COLUMN_WIDTH;
    }

    private static int maxWidth(ItemStore store, long key) {
        if (store instanceof RowSizeSource sizes) {
            // The maximum is the source's indentOf value, raised to the minimum so the clamp range
            // is never empty.
            return Math.max(minWidth(store, key), sizes.indentOf(key));
        }
        return Integer.MAX_VALUE;
    }

    private static int paddedCellWidth(ItemStore store,
            IntLongSortedMap widths, long ordinal,
            long key, int padding) {
        // Adds padding in long arithmetic and saturates at Integer.MAX_VALUE instead of
        // overflowing.
        return Math.toIntExact(Math.min((long) cellWidth(store, widths, ordinal, key) + padding,
                2147483647L));
    }

    private int columnPadding(long key) {
        Theme theme = environment().theme();
        return paddingFor(source, theme, key);
    }

    private int paddingFor(ItemStore store, Theme theme,
            long key) {
        int gap = VirtualTable.getPaddingWidth(theme);
        // Only the hierarchy column gets the extra padding; others use the plain theme gap.
        if (key != rootKey) {
            return gap;
        }
        return Math.addExact(gap, hierarchyExtra(store, theme));
    }

    private static int basePadding(Theme theme) {
        DefaultSkin3 skin = DefaultSkin3.ofTheme(theme);
        int scale = ThemeMetrics.scaleOf(theme);
        // Single-line skins at 100 percent scale or below need no base padding.
        if (!skin.isMultiline() && scale <= 100) {
            return 0;
        }
        int baseMetric = ThemePresets.zoomMetric(100);
        long baseExtent = RowLayout.rowOffset(0, baseMetric, 0, false);
        // Extra padding is the scaled row offset minus the text height and the 100-percent offset,
        // plus the base metric, floored at 0; toIntExact throws if it exceeds int range.
        return Math.toIntExact(Math.max(0L, RowLayout.rowOffset(0, theme, 0, false)
                - VirtualTable.getTextHeight(theme) - baseExtent + baseMetric));
    }

    /** Extra hierarchy-column width for check boxes and icons. */
    private static int hierarchyExtra(ItemStore store, Theme theme) {
        int base = basePadding(theme);
        boolean checkBoxes = store instanceof RowProvider;
        boolean icons = store instanceof KeyMapper;
        if (!checkBoxes && !icons) {
            return base;
        }
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        // With check boxes or icons the hierarchy column grows by the difference between the row
        // offset that includes them and the one without.
        return Math.toIntExact(base
                + (RowLayout.rowOffset(0, theme, rowHeight.intValue(), icons, checkBoxes)
                - RowLayout.rowOffset(0, theme, rowHeight.intValue(), false, false)));
    }

    private void validateSource(ItemStore store) {
        VirtualTree.sourceRevision(store);
        // An empty source has no hierarchy column and is rejected.
        if (store.size() <= 0L) {
            throw new IllegalArgumentException("a tree table requires its hierarchy column");
        }
        // checkedKey also throws when the hierarchy key is absent, before its width is compared
        // with the minimum.
        if (store.widthOf(checkedKey(store, rootKey)) < MIN_COLUMN_WIDTH) {
            throw new IllegalArgumentException("the hierarchy column must be at least 24 logical units wide");
        }
    }

    // ===== Visible-tree mutation =====

    VirtualPath nodeForKey(long key) {
        // Tries in turn the selected node, the pending child load, the retained expansion paths
        // and the visible slots. A key found nowhere cannot be turned into a path and is rejected.
        if (selectedNode != null && selectedNode.leafKey() == key) {
            return selectedNode;
        }
        if (pendingChildLoad != null && pendingChildLoad.leafKey() == key) {
            return pendingChildLoad;
        }
        VirtualPath path = expansionState.pathTo(key);
        if (path != null) {
            return path;
        }
        for (NodeSnapshot node : rowSlots) {
            if (node.getEndOffset() == key) {
                return node.getPath();
            }
        }
        throw new InvalidSemanticArgumentException("node key is not admitted; supply its path: " + key);
    }

    private long visibleRowOf(VirtualPath path) {
        long row = visibleNodes.rowIndexOf(path);
        // A node that exists but sits under a collapsed ancestor has no row and is rejected for
        // selection and reveal.
        if (row < 0L) {
            throw new InvalidSemanticArgumentException("node is hidden by a collapsed ancestor");
        }
        return row;
    }

    private void setSelectedNode(VirtualPath path) {
        selectedNode = path;
        // The revision rises on every call, even when the same path is set again, so the painter
        // sees each selection event.
        selectionRevision++;
        if (path == null) {
            anchor.clear();
            return;
        }
        long key = path.leafKey();
        // The highlight anchor follows the new leaf key; clearing the selection clears it.
        anchor.setValue(key);
    }

    Outcome selectNode(VirtualPath path,
            long columnKey, boolean notify) {
        // Convenience form that never throws on a refused notified change; refusals return
        // IGNORED.
        return selectNodeWith(path, columnKey, notify, false);
    }

    /**
     * Selects a node and focuses a column.
     *
     * @param notify        reports the change to the selection handler and refuses instead of throwing
     *                      when the retention limit is reached
     * @param failOnRefusal throws when a notified change is refused
     */
    private Outcome selectNodeWith(VirtualPath path,
            long columnKey, boolean notify,
            boolean failOnRefusal) {
        // Both the column key and the node's visibility are checked before anything changes, so a
        // bad request leaves the table untouched.
        checkedKey(source, columnKey);
        visibleRowOf(path);
        VirtualTree tree;
        try {
            // Building the tree with the new selection can exceed the retention limit; no field
            // has been assigned at that point.
            tree = VirtualTree.create(source, expansionState, path,
                    pendingChildLoad, treeLimits);
        } catch (VirtualPathException e) {
            // Without notification the exception reaches the caller; with it, the refusal is
            // reported as a diagnostic and either thrown as UnsupportedOperationException or
            // ignored.
            if (!notify) {
                throw e;
            }
            long key = path.leafKey();
            reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS,
                    "retentionRefused", key);
            if (failOnRefusal) {
                throw new UnsupportedOperationException("tree table retention limit refused selecting node " + key);
            }
            return Outcome.IGNORED;
        }
        // The previous selection, scroll position, deferral and focus are kept to decide whether
        // anything observable changed.
        VirtualPath previous = selectedNode;
        long previousTop = topRow;
        long previousLeft = leftColumn;
        VirtualPath previousDeferred = deferredSelection;
        long previousFocus = focusKey;
        boolean changed = !path.equals(previous) || columnKey != previousFocus;
        visibleNodes = tree;
        expansionState = tree.getExpansion();
        setSelectedNode(path);
        focusKey = columnKey;
        boolean hadSelection = previous != null;
        long previousKey = hadSelection ? previous.leafKey() : 0L;
        long key = path.leafKey();
        // A source-owned selection does not animate; the anchor tracker is stopped instead.
        if (sourceSelection) {
            anchor.endTracking();
        } else {
            animateSelectionMove(hadSelection, previousKey, key);
        }
        // A secondary press sets deferCursorSync so that the row under the pointer stays where it
        // is.
        if (!deferCursorSync) {
            scrollNodeIntoView(path);
        }
        if (notify) {
            emitSelection(previous, previousFocus);
        }
        // A notified change always reports CHANGED so the event still leads to an update; a silent
        // call returns IGNORED only when selection, focus, scroll and deferral are all unchanged.
        return !changed && !notify && previousTop == topRow
                && previousLeft == leftColumn && previousDeferred == deferredSelection
                ? Outcome.IGNORED : CHANGED;
    }

    /**
     * Scrolls so the node's row and the focused column are visible, or defers the
     * reveal until the control has a viewport.
     */
    private void scrollNodeIntoView(VirtualPath path) {
        long row = visibleNodes.rowIndexOf(path);
        if (row < 0L) {
            // Hidden nodes are silently not revealed here; selection paths check visibility
            // beforehand.
            return;
        }
        Rect viewport = viewportBounds();
        if (viewport.isEmpty()) {
            // With no body yet the node is remembered, and refreshRows reveals it after the next
            // layout.
            deferredSelection = path;
            return;
        }
        int pageRows = pageRowsFrom(row);
        // RevealMath picks the smallest scroll that brings the row onto a page of pageRows rows,
        // then the top row is limited by maxTopRow.
        topRow = RevealMath.topRowFor(row, topRow, pageRows);
        long maxTop = maxTopRow();
        topRow = Math.min(topRow, maxTop);
        // Throws if the focused column has disappeared, before leftColumn could be set from a bad
        // ordinal.
        long focusOrdinal = checkedKey(source, focusKey);
        boolean focusVisible = false;
        for (TreeRow column : columnSlots) {
            // A column counts as visible only when its right edge is inside the body, so a partly
            // clipped focused column also becomes the first visible column.
            focusVisible |= column.key() == focusKey
                    && column.end() <= viewport.x() + viewport.width();
        }
        if (!focusVisible) {
            leftColumn = focusOrdinal;
        }
    }

    // ===== Events =====

    /** Queues a selection event comparing the previous and the current selection. */
    private void emitSelection(VirtualPath previous, long previousFocus) {
        // Empty optionals stand for "no selection" on either side; 0 is only a placeholder and is
        // not sent as a key.
        long previousKey = previous == null ? 0L : previous.leafKey();
        OptionalLong oldKey = previous == null ? OptionalLong.empty()
                : OptionalLong.of(previousKey);
        OptionalLong oldColumn = previous == null ? OptionalLong.empty()
                : OptionalLong.of(previousFocus);
        long currentKey = selectedNode == null ? 0L : selectedNode.leafKey();
        OptionalLong newKey = selectedNode == null ? OptionalLong.empty()
                : OptionalLong.of(currentKey);
        OptionalLong newColumn = selectedNode == null ? OptionalLong.empty()
                : OptionalLong.of(focusKey);
        long revision = source.revision();
        // The cause is the input currently being handled, set by the key and pointer handlers
        // around their selection call, or NONE for programmatic changes.
        SelectionCause cause = pendingInput;
        boolean range = cause.isRange();
        boolean toggle = cause.isToggle();
        boolean keyboard = cause.isKeyboard();
        boolean pointer = cause.isPointer();
        SelectionSnapshot snapshot = new SelectionSnapshot(revision, oldKey, oldColumn, newKey, newColumn,
                range, toggle, keyboard, pointer);
        // The event is posted as a task under the new leaf key, so the handler runs after the
        // current call returns.
        enqueue("selection", currentKey,
                selectionHandler, ItemConsumer::accept, snapshot);
    }

    private <H, T> void enqueue(String name, long key,
            H handler,
            BiConsumer<H, T> consumer, T event) {
        // A missing handler drops the event without posting a task.
        if (handler == null) {
            return;
        }
        postDiagnosticTask(name, key, new BoundConsumer(handler, consumer, event));
    }

    Outcome changeExpansion(VirtualPath path,
            boolean expand, boolean notify) {
        // Convenience form that returns IGNORED for a notified refusal rather than throwing.
        return changeExpansionWith(path, expand, notify, false);
    }

    /**
     * Expands or collapses a node. Expanding a node whose children are not loaded
     * starts a child load; only one child load may be outstanding.
     */
    private Outcome changeExpansionWith(VirtualPath path,
            boolean expand, boolean notify,
            boolean failOnRefusal) {
        long row = visibleRowOf(path);
        NodeSnapshot node = visibleNodes.rowAt(row);
        long key = path.leafKey();
        // Something changes only when the state differs and, for expansion, the node is
        // expandable; repeated or impossible requests return IGNORED.
        if (node.isExpanded() != expand && (!expand || node.isExpandable())) {
            // Expanding a node whose owner is still a leaf means its children have not been
            // loaded, so a child load starts.
            boolean loadChildren = expand && node.getOwner().isLeaf();
            // A second load while one is outstanding is refused when notified and thrown as
            // IllegalStateException otherwise.
            if (loadChildren && pendingChildLoad != null) {
                if (notify) {
                    reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS,
                            "childLoadRefused", key);
                    if (failOnRefusal) {
                        throw new UnsupportedOperationException("tree table refused expanding node " + key
                                + " during a child load");
                    }
                    return Outcome.IGNORED;
                }
                throw new IllegalStateException("deferred expansion requires no outstanding child load");
            }
            // Identifier 0 marks exhaustion of the identifier counter, so no further load can be
            // started.
            if (loadChildren && nextChildLoadId == 0L) {
                throw new IllegalStateException("child-load attempt identifiers exhausted");
            }
            // Expansion is changed on a copy, so a refused tree build leaves expansionState
            // untouched.
            RetainedTree expansion = expansionState.copy();
            if (expand) {
                expansion.expand(path);
            } else {
                expansion.collapse(key);
            }
            VirtualPath previous = selectedNode;
            VirtualPath selection = selectedNode;
            // Collapsing an ancestor of the selection moves the selection to that ancestor.
            if (!expand && ExpansionPolicy.startsWith(selectedNode, path)) {
                selection = path;
            }
            // A new load marks this node; otherwise any outstanding load stays in the tree.
            VirtualPath childLoad = loadChildren ? path : pendingChildLoad;
            VirtualTree tree;
            try {
                tree = VirtualTree.create(source, expansion, selection, childLoad,
                        path, treeLimits);
            } catch (VirtualPathException e) {
                if (!notify) {
                    throw e;
                }
                reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS,
                        "retentionRefused", key);
                if (failOnRefusal) {
                    throw new UnsupportedOperationException("tree table retention limit refused changing node "
                            + key);
                }
                return Outcome.IGNORED;
            }
            // The node at the top before the change keeps the top position when it survives, so
            // collapsing or expanding elsewhere does not shift the page.
            VirtualPath top = pathAtTop();
            long newTop = anchorRowFor(source, tree, top);
            expansionState = tree.getExpansion();
            visibleNodes = tree;
            setSelectedNode(selection);
            anchor.endTracking();
            topRow = newTop;
            // The load is recorded with the current source and identifier, and the counter
            // advances or becomes 0 at Long.MAX_VALUE.
            if (loadChildren) {
                pendingChildLoad = path;
                childLoadSource = source;
                childLoadAttempt = nextChildLoadId;
                nextChildLoadId = nextChildLoadId == Long.MAX_VALUE ? 0L
                        : nextChildLoadId + 1L;
            }
            // The expansion event goes first, and a selection event follows only when collapsing
            // moved the selection to this node.
            if (notify) {
                ChangeEvent event = new ChangeEvent(key, expand);
                enqueue("expansion", key,
                        expansionHandler,
                        ChangeDispatcher::accept, event);
                if (selection != previous) {
                    emitSelection(previous, focusKey);
                }
            }
            // The child-load request carries the node key, source revision and attempt identifier
            // so the handler can match its reply to this load.
            if (loadChildren) {
                long revision = source.revision();
                NodeEvent event = new NodeEvent(key, revision, childLoadAttempt);
                enqueue("childLoad", key,
                        childLoadHandler,
                        ItemDispatcher::accept, event);
            }
            return CHANGED;
        }
        return Outcome.IGNORED;
    }

    /** Applies a subtree expand or collapse policy. */
    Outcome applyExpansionPolicy(ExpansionPolicy policy,
            boolean notify) {
        // Measured before the change: only a selection that was on screen is kept on screen
        // afterwards.
        boolean selectionVisible = selectionInWindow();
        RetainedTree expansion = policy.apply(expansionState, source,
                selectedNode, pendingChildLoad, treeLimits);
        // The policy returns the same object when it changed nothing, and no tree is rebuilt in
        // that case.
        if (expansion == expansionState) {
            return Outcome.IGNORED;
        }
        VirtualPath previous = selectedNode;
        VirtualPath selection = policy.adjustPath(selectedNode);
        // A retention failure here is not caught and reaches the caller.
        VirtualTree tree = VirtualTree.create(source, expansion, selection,
                pendingChildLoad, treeLimits);
        VirtualPath top = pathAtTop();
        long newTop = anchorRowFor(source, tree, top);
        expansionState = tree.getExpansion();
        visibleNodes = tree;
        setSelectedNode(selection);
        anchor.endTracking();
        topRow = newTop;
        if (selectionVisible) {
            clampTopRow();
        }
        if (notify) {
            PathState pathState = policy.snapshot();
            // The subtree event is keyed by the policy's last position and carries its snapshot.
            enqueue("subtreeExpansion", policy.getLastPosition(),
                    subtreeHandler, TreeRowListener::accept,
                    pathState);
            if (selection != previous) {
                emitSelection(previous, focusKey);
            }
        }
        return CHANGED;
    }

    /** Whether the selected node's row is inside the current page. */
    private boolean selectionInWindow() {
        if (selectedNode == null) {
            return false;
        }
        long row = visibleNodes.rowIndexOf(selectedNode);
        Rect viewport = viewportBounds();
        if (row >= 0L && !viewport.isEmpty()) {
            int pageRows = pageRowCount();
            // Visible means the row lies between topRow and topRow plus the rows of one page.
            return row >= topRow && row - topRow < pageRows;
        }
        return false;
    }

    /** Keeps the selected node's row on the page. */
    private void clampTopRow() {
        long row = visibleNodes.rowIndexOf(selectedNode);
        if (row < 0L) {
            return;
        }
        int pageRows = pageRowsFrom(row);
        // Same reveal rule as scrollNodeIntoView, but the focused column is left where it is.
        topRow = RevealMath.topRowFor(row, topRow, pageRows);
        long maxTop = maxTopRow();
        topRow = Math.min(topRow, maxTop);
    }

    private VirtualPath pathAtTop() {
        // An empty tree has no top node, and anchorRowFor then keeps the current top row.
        if (visibleNodes.getVisibleRowCount() == 0L) {
            return null;
        }
        return visibleNodes.rowAt(topRow).getPath();
    }

    /** Row of the surviving top node in the new tree, else the current top row, clamped to the tree. */
    private long anchorRowFor(ItemStore store, VirtualTree tree,
            VirtualPath top) {
        // The old top path is mapped into the new tree; if it vanished, the old topRow is kept.
        // Either way the result is at most the new last row. For example, topRow 40 in a tree now
        // 30 rows long becomes 29.
        VirtualPath replaced = top == null ? null
                : VirtualTree.replacePath(store, top);
        long row = replaced == null ? -1L : tree.rowIndexOf(replaced);
        return Math.min(row < 0L ? topRow : row,
                Math.max(0L, tree.getVisibleRowCount() - 1L));
    }

    /**
     * Installs a distinct, newer source revision, keeping expansion, selection,
     * column widths and scroll position for keys that still exist.
     */
    Outcome replaceSourceNow(ItemStore replacement) {
        Objects.requireNonNull(replacement, "replacement");
        long currentRevision = source.revision();
        long newRevision = replacement.revision();
        // The replacement must be a different object with a strictly higher revision; the same or
        // an older revision is rejected.
        if (replacement == source || newRevision <= currentRevision) {
            throw new IllegalArgumentException("replacement must be a distinct newer immutable revision");
        }
        validateSource(replacement);
        requireSelectionSource(replacement);
        requireIconSource(replacement);
        // Expansion, selection, widths, focus and scroll are all computed into locals first; no
        // field changes until the final check passes.
        RetainedTree expansion = expansionState.rebuild(replacement);
        VirtualPath selection = selectedNode == null ? null
                : VirtualTree.replacePath(replacement, selectedNode);
        VirtualTree tree = VirtualTree.create(replacement, expansion, selection,
                null, treeLimits);
        IntLongSortedMap widths = new IntLongSortedMap();
        for (int i = 0; i < columnWidths.getSize(); i++) {
            long key = columnWidths.keyAt(i);
            // Width overrides are kept only for keys the replacement still has, and those keys
            // must round-trip.
            if (replacement.ordinalOf(key) != -1L) {
                checkedKey(replacement, key);
                widths.put(key, columnWidths.valueAt(i));
            }
        }
        // A focused column missing from the replacement falls back to the hierarchy column.
        long newFocus = replacement.ordinalOf(focusKey) == -1L
                ? rootKey : focusKey;
        checkedKey(replacement, newFocus);
        long newTop = anchorRowFor(replacement, tree, pathAtTop());
        // The first visible column's key is read from the old source and looked up in the
        // replacement; a missing key resets horizontal scrolling to 0.
        long leftKey = checkedOrdinal(source, leftColumn);
        long newLeft = replacement.ordinalOf(leftKey);
        if (newLeft >= 0L) {
            checkedKey(replacement, leftKey);
        } else {
            newLeft = 0L;
        }
        // A running resize drag continues only if its column survives. Its start and origin widths
        // are recomputed against the replacement so the pointer delta still applies.
        boolean keepDrag = rowDragging && replacement.ordinalOf(anchorKey) >= 0L;
        int originWidth = dragOriginWidth;
        int startWidth = dragStartWidth;
        int width = -1;
        if (keepDrag) {
            originWidth = paddingFor(replacement, environment().theme(), anchorKey);
            startWidth = paddedCellWidth(replacement, widths, checkedKey(replacement, anchorKey), anchorKey,
                    originWidth);
            // The pointer delta so far is reapplied to the new start width with the new floor. For
            // example, a drag from 120 to 150 with a new start of 100 gives 130, and no movement
            // keeps the start width.
            long delta = (long) dragWidth - dragStartWidth;
            int floor = widthWithPadding(replacement, anchorKey, originWidth);
            width = (int) Math.min(2147483647L,
                    delta == 0L ? startWidth : Math.max(floor, startWidth + delta));
        }
        // Layout is computed against the replacement with the kept drag width, before any field is
        // published.
        LayoutResult layout = buildLayout(replacement, tree, widths, newTop, newLeft, width);
        // Reads every visible text and per-node state once so a faulty source fails before publication.
        for (TreeRow column : layout.columns()) {
            // Each header label is read once, only for its side effects, and trimmed.
            replacement.setLabel(column.key(), textBuffer);
            trimTextBuffer();
        }
        for (NodeSnapshot node : layout.rows()) {
            long key = node.getEndOffset();
            for (TreeRow column : layout.columns()) {
                replacement.setCellLabel(key, column.key(), textBuffer);
                trimTextBuffer();
            }
            // Per-node check and icon states are validated with the labels, so an invalid state
            // throws now.
            applyNodeState(replacement, key);
        }
        // If either revision changed while validating, the work is discarded with
        // IllegalStateException and nothing is published.
        if (source.revision() == currentRevision && replacement.revision() == newRevision) {
            source = replacement;
            expansionState = tree.getExpansion();
            visibleNodes = tree;
            setSelectedNode(selection);
            focusKey = newFocus;
            columnWidths = widths;
            topRow = newTop;
            leftColumn = newLeft;
            deferredSelection = null;
            // An outstanding child load belongs to the old source and is dropped.
            pendingChildLoad = null;
            childLoadSource = null;
            childLoadAttempt = 0L;
            // Hover and handle state from the old layout no longer match any column.
            clearHover();
            rowDragging = keepDrag;
            if (keepDrag) {
                dragOriginWidth = originWidth;
                dragStartWidth = startWidth;
                dragWidth = width;
            }
            applyLayout(layout);
            return CHANGED;
        }
        throw new IllegalStateException("source revision changed during replacement validation");
    }

    /** Expands every ancestor on the path and selects its last node. */
    Outcome navigateToPath(VirtualTreePath path) {
        int length = path.size();
        // A path longer than the retention limit could not be retained and is rejected before any
        // lookup.
        if (length > treeLimits.getMaxRetainedNodes()) {
            throw new IllegalArgumentException("path exceeds the tree retention limit");
        }
        VirtualPath previous = selectedNode;
        int expandedCount = expansionState.getExpandedCount();
        long previousTop = topRow;
        long previousLeft = leftColumn;
        VirtualPath previousDeferred = deferredSelection;
        long[] keys = path.copyKeys();
        VirtualPath target = VirtualTree.pathOfKeys(source, keys);
        RetainedTree expansion = expansionState.copy();
        // Every ancestor is expanded; the target itself keeps its own expansion state.
        expansion.expandPrefix(target, length - 1);
        VirtualTree tree = VirtualTree.create(source, expansion, target,
                pendingChildLoad, treeLimits);
        expansionState = tree.getExpansion();
        visibleNodes = tree;
        setSelectedNode(target);
        anchor.endTracking();
        scrollNodeIntoView(target);
        // Unchanged when selection, expanded count, scroll and deferral all match; comparing
        // counts alone misses an expansion swap of equal count.
        return target.equals(previous) && expansionState.getExpandedCount() == expandedCount
                && topRow == previousTop && leftColumn == previousLeft && deferredSelection == previousDeferred
                ? Outcome.IGNORED : CHANGED;
    }

    Outcome setColumnWidthNow(long key, int width,
            boolean notify, boolean failOnRefusal) {
        // The width is the stored, unpadded width; the hierarchy padding is added at layout time.
        if (width < MIN_COLUMN_WIDTH) {
            throw new IllegalArgumentException("column width must be at least 24 logical units");
        }
        long ordinal = checkedKey(source, key);
        int previousWidth = cellWidth(source, columnWidths, ordinal, key);
        // A notified request for the current width returns IGNORED and sends no event; a silent
        // one still stores an override.
        if (notify && previousWidth == width) {
            return Outcome.IGNORED;
        }
        boolean retained = false;
        // Linear scan to learn whether the key already holds a slot, since replacing an existing
        // entry never counts against the limit.
        for (int i = 0; i < columnWidths.getSize(); i++) {
            retained |= columnWidths.keyAt(i) == key;
        }
        // New keys beyond columnLimit are refused when notified and thrown as
        // IllegalStateException otherwise.
        if (!retained && columnWidths.getSize() >= retentionLimits.columnLimit()) {
            if (notify) {
                reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS,
                        "retentionRefused", key);
                if (failOnRefusal) {
                    throw new UnsupportedOperationException("tree table column width retention limit reached: " + key);
                }
                return Outcome.IGNORED;
            }
            throw new IllegalStateException("tree table column width retention limit exceeded");
        }
        boolean changed = columnWidths.put(key, width);
        if (notify) {
            long revision = source.revision();
            ColumnWidthEvent event = new ColumnWidthEvent(revision,
                    key, previousWidth, width);
            enqueue("columnWidth", key,
                    columnWidthHandler, ItemSink::accept, event);
        }
        // Like selection, a notified change always returns CHANGED.
        return !changed && !notify ? Outcome.IGNORED : CHANGED;
    }

    public int columnWidth(long key) {
        assertUiThread();
        long ordinal = checkedKey(source, key);
        // The unpadded width, with any override and the source's bounds applied.
        return cellWidth(source, columnWidths, ordinal, key);
    }

    private int columnWidthAt(long key, int padding) {
        long ordinal = checkedKey(source, key);
        return paddedCellWidth(source, columnWidths, ordinal, key, padding);
    }

    private static int widthWithPadding(ItemStore store, long key, int padding) {
        // The smallest padded width a drag may reach: the column minimum plus its padding.
        return Math.addExact(minWidth(store, key), padding);
    }

    // ===== Public commands =====

    public UiFuture<Long> expand(long key) {
        // Each public command is scheduled under a string key and completes later through the
        // returned future.
        return submit("treeTable.expand",
                new NodeExpansionAction(this, key,
                        true));
    }

    public UiFuture<Long> collapse(long key) {
        return submit("treeTable.collapse",
                new NodeExpansionAction(this, key,
                        false));
    }

    public UiFuture<Long> expandAllSubtrees() {
        // An empty root applies the policy to the whole tree; expandSubtree and collapseSubtree
        // pass a node key instead.
        OptionalLong root = OptionalLong.empty();
        return submit("treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        true));
    }

    public void expandIn(UiBatch batch) {
        OptionalLong root = OptionalLong.empty();
        submitIn(batch, "treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        true));
    }

    public UiFuture<Long> collapseAll() {
        OptionalLong root = OptionalLong.empty();
        return submit("treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        false));
    }

    public void collapseIn(UiBatch batch) {
        OptionalLong root = OptionalLong.empty();
        submitIn(batch, "treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        false));
    }

    public UiFuture<Long> expandSubtree(long key) {
        OptionalLong root = OptionalLong.of(key);
        return submit("treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        true));
    }

    public void expandSubtreeIn(UiBatch batch,
            long key) {
        OptionalLong root = OptionalLong.of(key);
        submitIn(batch, "treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        true));
    }

    public UiFuture<Long> collapseSubtree(long key) {
        OptionalLong root = OptionalLong.of(key);
        return submit("treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        false));
    }

    public void collapseSubtreeIn(UiBatch batch,
            long key) {
        OptionalLong root = OptionalLong.of(key);
        submitIn(batch, "treeTable.subtreeExpansion",
                new SubtreeExpansionAction(this, root,
                        false));
    }

    public UiFuture<Long> selectCell(long key,
            long columnKey) {
        return submit("treeTable.select",
                new SelectAction(this, key, columnKey));
    }

    public void selectCellIn(UiBatch batch,
            long key, long columnKey) {
        submitIn(batch, "treeTable.select",
                new SelectAction(this, key, columnKey));
    }

    public UiFuture<Long> clearSelection() {
        return submit("treeTable.clear", new ClearSelectionAction(this));
    }

    public UiFuture<Long> setSource(ItemStore replacement) {
        // Null is rejected at the call rather than when the scheduled action runs.
        ItemStore checked = Objects.requireNonNull(replacement, "replacement");
        return submit("treeTable.source",
                new ReplaceSourceAction(this, checked));
    }

    public void setSourceIn(UiBatch batch,
            ItemStore replacement) {
        ItemStore checked = Objects.requireNonNull(replacement, "replacement");
        submitIn(batch, "treeTable.source",
                new ReplaceSourceAction(this, checked));
    }

    public UiFuture<Long> navigateTo(VirtualTreePath path) {
        VirtualTreePath checked = Objects.requireNonNull(path, "path");
        return submit("treeTable.navigate",
                new NavigateAction(this, checked));
    }

    public void navigateToIn(UiBatch batch,
            VirtualTreePath path) {
        VirtualTreePath checked = Objects.requireNonNull(path, "path");
        submitIn(batch, "treeTable.navigate",
                new NavigateAction(this, checked));
    }

    public UiFuture<Long> setColumnWidth(long key, int width) {
        return submit("treeTable.width",
                new ColumnWidthAction(this, key, width));
    }

    public UiFuture<Long> scrollToRow(long row) {
        return submit("treeTable.scroll",
                new ScrollAction(this, row));
    }

    public UiFuture<Long> scrollToColumn(long column) {
        return submit("treeTable.scrollColumn",
                new ScrollColumnAction(this, column));
    }

    public UiFuture<Long> replaceChildren(long key,
            ItemStore replacement) {
        ItemStore checked = Objects.requireNonNull(replacement, "replacement");
        return submit("treeTable.children",
                new ReplaceChildrenAction(this, key,
                        checked));
    }

    public UiFuture<Long> reportChildrenFailed(long key) {
        return submit("treeTable.childrenFailed",
                new ApplyPendingExpansionAction(this, key));
    }

    // Names other controls use for the commands above; each delegates to one of them.

    public UiFuture<Long> setSourceAsync(ItemStore replacement) {
        return setSource(replacement);
    }

    public void setSource(UiBatch batch, ItemStore replacement) {
        setSourceIn(batch, replacement);
    }

    public void setSelection(UiBatch batch, VirtualTreePath path) {
        navigateToIn(batch, path);
    }

    public SemanticId getUnattachedId() {
        return getSemanticId();
    }

    /** Schedules one of this table's actions under {@code key}. */
    private UiFuture<Long> submit(String key, ControlAction action) {
        // Write actions are scheduled under the given key.
        return scheduleWrite(key, action);
    }

    /** Adds one of this table's actions to {@code batch} under {@code key}. */
    private void submitIn(UiBatch batch, String key, ControlAction action) {
        writeInBatch(batch, key, action);
    }

    // The names this table uses for the host access of BaseControl; each delegates to one of them.

    private void assertUiThread() {
        assertHostAccess();
    }

    private ThemeContext environment() {
        return getThemeMetrics();
    }

    private SemanticId semanticKey() {
        return getSemanticId();
    }

    private String currentLabel() {
        return getLabel();
    }

    /** Outcome of giving this table focus, as a press does. */
    private Outcome pathOutcome() {
        return getHostOutcome();
    }

    private long frameTime() {
        return getAnimationTime();
    }

    private void scheduleFrame() {
        startAnimation();
    }

    private void invalidatePaint() {
        requestRepaint();
    }

    private boolean isHostFlagged() {
        return isWindowFlagged();
    }

    /** Whether the table takes input and is shown; a suppressed table ignores gestures. */
    private boolean isInteractive() {
        return !isSuppressed();
    }

    /** Whether running animations keep going: the table is on screen in the active window. */
    private boolean isLive() {
        return isDisplayed() && isWindowActive();
    }

    // ===== Semantic actions =====

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // Semantic requests notify and fail on refusal, so a retention or child-load refusal
        // surfaces as UnsupportedOperationException to the assistive client.
        if (action instanceof RangeCommand select) {
            return selectNodeWith(nodeForKey(select.nodeKey()),
                    select.columnKey(), true, true);
        }
        if (action instanceof SetValueCommand select) {
            return selectNodeWith(nodeForKey(select.nodeKey()),
                    focusKey, true, true);
        }
        if (action instanceof BoolCommand expansion) {
            return changeExpansionWith(nodeForKey(expansion.nodeKey()),
                    expansion.expanded(), true, true);
        }
        // A ScrollCommand here carries a column key and width, and widths below the minimum are
        // rejected as invalid arguments before setColumnWidthNow.
        if (action instanceof ScrollCommand resize) {
            long key = resize.columnKey();
            int width = resize.width();
            if (width < MIN_COLUMN_WIDTH) {
                throw new InvalidSemanticArgumentException("column width must be at least 24 logical units: " + width);
            }
            return setColumnWidthNow(key, width, true, true);
        }
        // A ClickCommand clears the selection and notifies.
        if (action instanceof ClickCommand) {
            return clearSelectionNow(true);
        }
        if (action instanceof ExpandCommand reveal) {
            // The node must be visible; it is then revealed with the same rules as a selection,
            // without being selected.
            VirtualPath path = nodeForKey(reveal.nodeKey());
            visibleRowOf(path);
            scrollNodeIntoView(path);
            return CHANGED;
        }
        if (action instanceof ScrollIntoViewCommand scroll) {
            // Makes the node's row the top row, limited by maxTopRow.
            return scrollToRowNow(visibleRowOf(nodeForKey(scroll.nodeKey())));
        }
        return super.onSemanticAction(action);
    }

    Outcome clearSelectionNow(boolean notify) {
        if (selectedNode == null) {
            return Outcome.IGNORED;
        }
        // The tree is rebuilt without a selected path, keeping any pending child load.
        VirtualTree tree = VirtualTree.create(source, expansionState,
                null, pendingChildLoad, treeLimits);
        VirtualPath previous = selectedNode;
        visibleNodes = tree;
        expansionState = tree.getExpansion();
        setSelectedNode(null);
        anchor.endTracking();
        // A deferred reveal of the old selection is dropped.
        deferredSelection = null;
        if (notify) {
            emitSelection(previous, focusKey);
        }
        return CHANGED;
    }

    Outcome scrollToRowNow(long row) {
        if (row >= 0L && row < visibleNodes.getVisibleRowCount()) {
            // The row must exist; it becomes the top row, limited by maxTopRow. A pending deferred
            // reveal is cancelled because an explicit scroll replaces it.
            long newTop = Math.min(row, maxTopRow());
            boolean changed = topRow != newTop || deferredSelection != null;
            topRow = newTop;
            deferredSelection = null;
            return changed ? CHANGED : Outcome.IGNORED;
        }
        throw new IndexOutOfBoundsException("row outside tree table");
    }

    Outcome scrollToColumnNow(long column) {
        // Any column ordinal may become the first one; buildLayout later clamps it to the last
        // column.
        if (column >= 0L && column < source.size()) {
            boolean changed = leftColumn != column || deferredSelection != null;
            leftColumn = column;
            deferredSelection = null;
            return changed ? CHANGED : Outcome.IGNORED;
        }
        throw new IndexOutOfBoundsException("column outside tree table");
    }

    /** Scrolls the rows by a relative amount. */
    public Outcome stepBackward(int delta) {
        if (visibleNodes.getVisibleRowCount() == 0L) {
            return Outcome.IGNORED;
        }
        long maxTop = maxTopRow();
        // Row deltas are clamped between 0 and maxTopRow. For example, topRow 5 and delta -10 give
        // 0.
        return scrollToRowNow(moveByRows(topRow, delta, maxTop));
    }

    /** Scrolls the columns by a relative amount. */
    public Outcome stepForward(int delta) {
        long last = source.size() - 1L;
        // Column deltas are clamped between 0 and the last ordinal.
        return scrollToColumnNow(moveByRows(leftColumn, delta, last));
    }

    /** The backward scan cursor's step: columns. */
    @Override
    public Outcome resolveCell(int delta) {
        return stepForward(delta);
    }

    /** The forward scan cursor's step and the wheel: rows. */
    @Override
    public Outcome getCell(int delta) {
        return stepBackward(delta);
    }

    /** A point under the pointer: updates hover and the rail feedback. */
    @Override
    public Outcome hitTest(int x, int y) {
        return onPointerHover(x, y);
    }

    private static long moveByRows(long position, long delta,
            long max) {
        // Negative deltas stop at 0; positive ones go through NavigationMath.clampRow, which
        // limits them to max.
        if (delta <= 0L) {
            return Math.max(0L, position + delta);
        }
        return NavigationMath.clampRow(position, delta, max);
    }

    /** Bounds of the selected row, or a zero-height band at the top of the body. */
    @Override
    protected Rect getContentBounds() {
        Rect viewport = viewportBounds();
        int x = viewport.x();
        int y = viewport.y();
        int width = viewport.width();
        Rect empty = new Rect(x, y, width, 0);
        // Without a selection, or when the selected row is scrolled out, the bounds collapse to a
        // zero-height band at the body's top.
        if (selectedNode == null) {
            return empty;
        }
        int rowHeight = rowHeight();
        int size = rowSlots.size();
        for (int slot = 0; slot < size; slot++) {
            VirtualPath path = rowSlots.get(slot).getPath();
            if (!selectedNode.equals(path)) {
                continue;
            }
            if (rowOffsets != null) {
                int top = y + rowOffsets.offsetAt(slot);
                int height = rowOffsets.sizeAt(slot);
                return new Rect(x, top, width, height);
            }
            // toIntExact throws rather than wrapping for an absurd slot offset.
            int top = Math.toIntExact(y + (long) slot * rowHeight);
            return new Rect(x, top, width, rowHeight);
        }
        return empty;
    }

    // ===== Keyboard =====

    /** Up; with the command modifier it asks the node-move handler to move the selected node up. */
    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        // The node move is tried first, and plain arrows fall through to row navigation.
        ActionResult result = moveNodeByKey(false, event);
        if (result.isConsumed()) {
            return result;
        }
        return navigateKey(NavigationKey.ARROW_UP, event);
    }

    /** Down; with the command modifier it asks the node-move handler to move the selected node down. */
    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        ActionResult result = moveNodeByKey(true, event);
        if (result.isConsumed()) {
            return result;
        }
        return navigateKey(NavigationKey.ARROW_DOWN, event);
    }

    private ActionResult moveNodeByKey(boolean down,
            InputEvent event) {
        // Only command without shift or alt moves nodes. The key is consumed even when no move
        // step exists, so command+arrow never also moves the selection.
        if (event.isCommandHeld() && !event.isShiftHeld() && !event.isAltHeld()
                && nodeMoveHandler != null && selectedNode != null && isInteractive()) {
            TreeStep move = TreeNavigation.moveStep(source, selectedNode, down);
            if (move != null) {
                requestNodeMove(move);
            }
            return ActionResult.consumed();
        }
        return ActionResult.ignored();
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent event) {
        return navigateKey(NavigationKey.PAGE_UP, event);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent event) {
        return navigateKey(NavigationKey.PAGE_DOWN, event);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        return navigateKey(NavigationKey.HOME, event);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return navigateKey(NavigationKey.END, event);
    }

    private ActionResult navigateKey(NavigationKey key,
            InputEvent event) {
        long rowCount = visibleNodes.getVisibleRowCount();
        // An empty tree consumes navigation keys without effect.
        if (rowCount == 0L) {
            return ActionResult.consumed();
        }
        long row = key.move(pathView, rowCount);
        // The cause is set only while the selection runs, and is reset in finally even if
        // selection throws.
        pendingInput = SelectionCause.fromInput(event);
        try {
            return keyRowResult(row);
        } finally {
            pendingInput = SelectionCause.NONE;
        }
    }

    private ActionResult keyRowResult(long row) {
        // A negative row from the navigation key means no move, and the key is still consumed.
        if (row >= 0L && visibleNodes.getVisibleRowCount() != 0L) {
            return ActionResult.of(selectNode(visibleNodes.rowAt(row).getPath(), focusKey, true));
        }
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        return moveSelection(false, event);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return moveSelection(true, event);
    }

    @Override
    protected ActionResult onKeyExpandAll(InputEvent event) {
        return applySubtreeKey(true);
    }

    @Override
    protected ActionResult onKeyCollapseAll(InputEvent event) {
        return applySubtreeKey(false);
    }

    /** Expands or collapses the selected visible node's subtree, or the whole tree without one. */
    private ActionResult applySubtreeKey(boolean expand) {
        // A selection hidden under a collapsed ancestor does not count; the policy then applies to
        // the whole tree.
        return ActionResult.of(applyExpansionPolicy(ExpansionPolicy.create(expand,
                selectedNode != null && visibleNodes.rowIndexOf(selectedNode) >= 0L ? selectedNode : null), true));
    }

    /**
     * Left and right: resize the focused column with command and alt, expand or
     * collapse in the hierarchy column, else move the focused column.
     */
    private ActionResult moveSelection(boolean forward,
            InputEvent event) {
        // Without a selection, left and right do nothing but are consumed.
        if (selectedNode == null) {
            return ActionResult.consumed();
        }
        if (event.isCommandHeld() && event.isAltHeld() && !event.isShiftHeld()) {
            return resizeSelectedColumn(forward);
        }
        // In the hierarchy column, plain left and right expand, collapse or move through the tree
        // via DisclosureAction; shift moves the focused column instead.
        if (!event.isShiftHeld() && focusKey == rootKey) {
            long row = visibleRowOf(selectedNode);
            NodeSnapshot node = visibleNodes.rowAt(row);
            boolean expanded = node.isExpanded();
            return DisclosureAction.choose(forward, node.isExpandable() || expanded, expanded,
                    node.getOwner().isExpandable()).select(new TreeNodeTarget(this, row));
        }
        // The focused column moves by one and is clamped to the first and last columns, keeping
        // the selected node.
        long ordinal = moveByRows(checkedKey(source, focusKey), forward ? 1L : -1L,
                source.size() - 1L);
        long key = checkedOrdinal(source, ordinal);
        return ActionResult.of(selectNode(selectedNode, key, true));
    }

    private ActionResult resizeSelectedColumn(boolean wider) {
        long key = focusKey;
        long ordinal = checkedKey(source, key);
        int width = cellWidth(source, columnWidths, ordinal, key);
        // Resizes the focused column in steps of 8 within its bounds; when already at a bound the
        // key is consumed and no event is sent.
        int resized = Math.clamp((long) width + (wider ? 8 : -8), minWidth(source, key), maxWidth(source, key));
        if (resized == width) {
            return ActionResult.consumed();
        }
        return ActionResult.of(setColumnWidthNow(key, resized, true, false));
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent event) {
        return dispatchKeyTo(event);
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key,
            InputEvent event) {
        return ActionResult.consumed();
    }

    /** Toggles the selected node's check box, or re-reports a source-owned selection. */
    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key,
            InputEvent event) {
        // Plain space toggles the selected node's check box when one exists and a check handler is
        // installed.
        if (!event.isAltHeld() && !event.isShiftHeld() && !event.isCommandHeld() && toggleSelectedCheckBox()) {
            return ActionResult.consumed();
        }
        // With source selection, space re-reports the current selection so the source can update
        // it, with SHIFT as the cause when shift is held.
        if (sourceSelection && selectedNode != null && isInteractive()) {
            reemitSelection(event.isShiftHeld() ? SelectionCause.SHIFT : SelectionCause.NONE);
            return ActionResult.consumed();
        }
        return ActionResult.consumed();
    }

    /** With source selection, re-reports the selection or selects the top row. */
    @Override
    protected ActionResult onKeySelectAll(InputEvent event) {
        // Only source-owned selection handles select-all; table-owned selection lets the key pass.
        if (sourceSelection && isInteractive()) {
            long rowCount = visibleNodes.getVisibleRowCount();
            if (rowCount == 0L) {
                return ActionResult.consumed();
            }
            if (selectedNode != null) {
                reemitSelection(SelectionCause.TAB);
                return ActionResult.consumed();
            }
            // Without a selection, the top row (or the last row if topRow is past the end) is
            // selected with TAB as the cause.
            long row = Math.min(topRow, rowCount - 1L);
            VirtualPath path = visibleNodes.rowAt(row).getPath();
            pendingInput = SelectionCause.TAB;
            try {
                return ActionResult.of(selectNode(path, focusKey, true));
            } finally {
                pendingInput = SelectionCause.NONE;
            }
        }
        return ActionResult.ignored();
    }

    private void reemitSelection(SelectionCause cause) {
        // The cause is attached only for this emission.
        pendingInput = cause;
        try {
            emitSelection(selectedNode, focusKey);
        } finally {
            pendingInput = SelectionCause.NONE;
        }
    }

    // ===== Pointer input =====

    @Override
    protected Outcome onPointerDown(PointerEvent event) {
        PointerEvent checked = Objects.requireNonNull(event, "input");
        int x = checked.x();
        int y = checked.y();
        // The press's modifiers become the selection cause for selection events raised by this
        // press.
        pendingInput = SelectionCause.fromModifiers(checked.modifiers());
        try {
            return onPrimaryPress(x, y);
        } finally {
            pendingInput = SelectionCause.NONE;
        }
    }

    /** Tooltip anchor of the column header under the point. */
    @Override
    protected NodeAnchor locateAt(int x, int y) {
        assertUiThread();
        // Only RowWriter sources offer header tooltips, and only for columns they mark editable.
        if (source instanceof RowWriter writer) {
            if (!contentBounds().contains(x, y)) {
                return null;
            }
            for (TreeRow column : columnSlots) {
                long key = column.key();
                if (x >= column.start() && x < column.end() && writer.isEditable(key)) {
                    long revision = writer.revision();
                    long index = column.index();
                    // A row key of -1 marks a header anchor, and the revision lets tooltipForHit
                    // reject anchors from an older source.
                    return new NodeAnchor(revision, -1L, index);
                }
            }
            return null;
        }
        return null;
    }

    /** Header tooltip text for an anchor of the current source revision. */
    @Override
    protected Choice tooltipForHit(NodeAnchor address) {
        assertUiThread();
        NodeAnchor checked = Objects.requireNonNull(address, "address");
        if (source instanceof RowWriter writer && checked.rowKey() == -1L) {
            long revision = writer.revision();
            // An anchor from another revision is stale and yields no tooltip.
            if (checked.revision() != revision) {
                return null;
            }
            long index = checked.columnIndex();
            for (TreeRow column : columnSlots) {
                if (column.index() != index) {
                    continue;
                }
                long key = column.key();
                if (!writer.isEditable(key)) {
                    return null;
                }
                TextBuilder text = new TextBuilder();
                writer.setText(key, text);
                int length = text.length();
                // A source that claims a header but writes no text fails loudly.
                if (length == 0) {
                    throw new IllegalStateException("header tooltip source wrote no text for a claimed header");
                }
                char[] chars = text.buffer();
                // A fresh buffer is used here so the tooltip text does not share the scratch
                // buffer.
                return Choice.of(new String(chars, 0, length));
            }
            return null;
        }
        return null;
    }

    public OptionalLong rowKeyAt(int x,
            int y) {
        assertUiThread();
        RowHit hit = hitRow(x, y);
        if (hit == null) {
            return OptionalLong.empty();
        }
        int row = hit.row();
        return OptionalLong.of(rowSlots.get(row).getEndOffset());
    }

    /** Secondary press: selects the cell under the pointer without scrolling it into view. */
    @Override
    protected PointerResult onPointerHover(PointerEvent event) {
        PointerEvent checked = Objects.requireNonNull(event, "input");
        // Ownership rules decide whether this event counts as a secondary press; others are
        // ignored.
        if (!SecondaryPointerCheck.isSecondaryPointer(ownershipRequired, this)) {
            return PointerResult.ignore();
        }
        RowHit hit = hitRow(checked.x(), checked.y());
        if (hit == null) {
            return PointerResult.ignore();
        }
        int row = hit.row();
        NodeSnapshot node = rowSlots.get(row);
        // Pressing the already selected row changes nothing.
        if (isKeySelected(node.getEndOffset())) {
            return PointerResult.ignore();
        }
        // The focus outcome is combined with the selection so the press both focuses and selects.
        Outcome focus = pathOutcome();
        VirtualPath path = node.getPath();
        long column = columnKey(hit.column());
        deferCursorSync = true;
        Outcome selection;
        try {
            selection = selectNode(path, column, true);
        } finally {
            deferCursorSync = false;
        }
        return PointerResult.of(focus.combine(selection));
    }

    private RowHit hitRow(int x, int y) {
        // The rails are synced first, and points on either rail never count as a row.
        syncScrollBars();
        if (!verticalRail.contains(x, y) && !horizontalRail.contains(x, y)) {
            Rect viewport = viewportBounds();
            if (!viewport.contains(x, y)) {
                return null;
            }
            int row = rowSlotAt(y - viewport.y());
            if (row >= 0 && row < rowSlots.size()) {
                for (int column = 0; column < columnSlots.size(); column++) {
                    // The row is found by y; the column is the one whose cell contains x, so a
                    // point right of the last column hits nothing.
                    if (cellBounds(row, column).contains(x, y)) {
                        return new RowHit(row, column);
                    }
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Primary press: rails, column resize handles, expand glyphs, check boxes, then
     * cell selection (which may arm a node-move drag).
     */
    protected Outcome onPrimaryPress(int x, int y) {
        // Any running gesture ends before a new press is interpreted.
        cancelGestures();
        Outcome focus = pathOutcome();
        syncScrollBars();
        // A press on a rail goes to that rail and never selects a row.
        if (verticalRail.contains(x, y)) {
            Outcome rail = verticalRail.press(x, y);
            updateRailFeedback();
            return combineRail(focus, rail);
        }
        if (horizontalRail.contains(x, y)) {
            Outcome rail = horizontalRail.press(x, y);
            updateRailFeedback();
            return combineRail(focus, rail);
        }
        Outcome hover = updateHover(x, y, true);
        // The hover update just decided whether the press is on a resize handle. If it is, a
        // resize drag starts from the column's current padded width.
        if (resizeHit) {
            rowDragging = true;
            anchorKey = pressedRowKey;
            pressX = x;
            dragOriginWidth = columnPadding(anchorKey);
            dragStartWidth = columnWidthAt(anchorKey, dragOriginWidth);
            dragWidth = dragStartWidth;
            return focus.combine(CHANGED);
        }
        Rect viewport = viewportBounds();
        if (!viewport.contains(x, y)) {
            return focus.combine(hover);
        }
        int row = rowSlotAt(y - viewport.y());
        if (row >= 0 && row < rowSlots.size()) {
            for (int column = 0; column < columnSlots.size(); column++) {
                if (!cellBounds(row, column).contains(x, y)) {
                    continue;
                }
                NodeSnapshot node = rowSlots.get(row);
                VirtualPath path = node.getPath();
                long columnKey = columnKey(column);
                Rect glyph = disclosureBoundsOf(row, column);
                long key = node.getEndOffset();
                // Row press feedback is recorded regardless of which part of the row was hit.
                Outcome pressed = focus.combine(pressRowOutcome(key));
                // In the hierarchy column the glyph toggles expansion, and a check box reports a
                // toggle without selecting; anywhere else the cell is selected.
                if (columnKey == rootKey && node.isExpandable() && glyph.contains(x, y)) {
                    return pressed.combine(changeExpansion(path, !node.isExpanded(), true));
                }
                if (columnKey == rootKey && isPressOnCheckBox(x, key, row, column)) {
                    reportRowCheck(key, "pointer");
                    return pressed;
                }
                Outcome selection = selectNode(path, columnKey, true);
                // After selecting, the press may become a node-move drag if the pointer moves.
                armMove(path, y);
                return pressed.combine(selection);
            }
            return focus.combine(hover);
        }
        return focus.combine(hover);
    }

    private boolean isPressOnCheckBox(int x, long key, int row,
            int column) {
        // A box counts only with a check handler, an interactive table and a node that shows a
        // box. Only the x range is tested, because the y range is already inside the cell.
        if (rowCheckHandler != null && isInteractive()) {
            if (source instanceof RowProvider provider && provider.isPresent(key)) {
                Rect box = checkBoxBoundsOf(row, column);
                long right = (long) box.x() + box.width();
                return x >= box.x() && x < right;
            }
            return false;
        }
        return false;
    }

    /** Reports a check-box toggle with the shown state and its successor. */
    private void reportRowCheck(long key, String origin) {
        // The event carries the shown state and its successor; the source is not changed here, and
        // the handler decides.
        TriState current = checkStateOf((RowProvider) source, key);
        TriState toggled = current.next();
        long revision = VirtualTree.sourceRevision(source);
        RowEvent event = new RowEvent(revision, key, current,
                toggled);
        enqueue("rowCheck:" + origin, key,
                rowCheckHandler, RowVisitor::visit, event);
    }

    private boolean toggleSelectedCheckBox() {
        if (rowCheckHandler != null && selectedNode != null && isInteractive()) {
            long key = selectedNode.leafKey();
            if (source instanceof RowProvider provider && provider.isPresent(key)) {
                reportRowCheck(key, "keyboard");
                return true;
            }
            return false;
        }
        return false;
    }

    private static Outcome combineRail(Outcome focus,
            Outcome rail) {
        // A rail press that did nothing leaves only the focus outcome; any other adds CHANGED so
        // the rail is repainted.
        if (rail.isIgnored()) {
            return focus;
        }
        return focus.combine(rail).combine(CHANGED);
    }

    private Outcome pressRowOutcome(long key) {
        // Feedback repaints only when the pressed key changed.
        return selectionState.setKey(key) ? pressFeedbackOutcome() : Outcome.IGNORED;
    }

    private Outcome releaseOutcome() {
        return selectionState.consume() ? pressFeedbackOutcome() : Outcome.IGNORED;
    }

    private Outcome pressFeedbackOutcome() {
        // Skins without press feedback and hidden controls need no repaint.
        if (!isDisplayed()) {
            return Outcome.IGNORED;
        }
        return DefaultSkin3.ofTheme(environment().theme()).showsPressFeedback() ? Outcome.REPAINT
                : Outcome.IGNORED;
    }

    boolean isRowPressed(long key) {
        assertUiThread();
        return selectionState.matches(key);
    }

    protected Outcome onPointerHover(int x, int y) {
        Outcome outcome = updateHover(x, y, true);
        updateRailFeedback();
        return outcome;
    }

    /** The pointer moves over the table without a press: rows, rails and their press fade. */
    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover updates rows and the resize handle; movement then drives the rail and press fades.
        return onPointerHover(x, y).combine(onPointerMoved(x, y));
    }

    @Override
    protected Outcome onHoverEnd() {
        Outcome outcome = clearHover();
        updateRailFeedback();
        return outcome;
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        // The resize cursor shows while a resize drag runs or a handle is hovered.
        return !rowDragging && !resizeHit
                ? ControlPointerShape.ORDINARY
                : ControlPointerShape.HORIZONTAL_RESIZE;
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y,
            boolean inside) {
        Outcome hover = updateHover(x, y, inside);
        updateRailFeedback();
        if (rowDragging) {
            // The new padded width is the start width plus the pointer delta, limited by the
            // column maximum plus padding and by the padded minimum. For example, start 120, press
            // at x 300 and pointer at 340 request 160.
            long requested = (long) dragStartWidth + x - pressX;
            long capped = Math.min(Math.min(2147483647L,
                    (long) maxWidth(source, anchorKey) + dragOriginWidth), requested);
            int floor = widthWithPadding(source, anchorKey, dragOriginWidth);
            // An unmoved pointer keeps the exact start width, so a click on a handle does not
            // change a width below the floor.
            int width = x == pressX ? dragStartWidth : (int) Math.max(floor, capped);
            if (width == dragWidth) {
                return hover;
            }
            dragWidth = width;
            return CHANGED;
        }
        // A resize drag takes precedence over a node-move drag, which takes precedence over a rail
        // drag.
        if (moveTracker.isArmed()) {
            return hover.combine(dragMoveOutcome(y));
        }
        return hover.combine(railDragOutcome(x, y));
    }

    private Outcome railDragOutcome(int x, int y) {
        boolean verticalDrag = verticalRail.isDragging();
        boolean horizontalDrag = horizontalRail.isDragging();
        if (!verticalDrag && !horizontalDrag) {
            return Outcome.IGNORED;
        }
        syncScrollBars();
        if (verticalDrag) {
            return verticalRail.drag(x, y);
        }
        return horizontalRail.drag(x, y);
    }

    /** Updates rail hover, the hovered row and whether the point is on a column resize handle. */
    private Outcome updateHover(int x, int y,
            boolean inside) {
        Rect viewport = viewportBounds();
        syncScrollBars();
        Outcome verticalHover = verticalRail.updateHover(x, y, inside);
        Outcome horizontalHover = horizontalRail.updateHover(x, y, inside);
        boolean onVerticalRail = verticalRail.contains(x, y);
        boolean onHorizontalRail = horizontalRail.contains(x, y);
        boolean overBody = inside && !onVerticalRail && !onHorizontalRail && viewport.contains(x, y);
        int top = viewport.y();
        int hoveredRow = overBody ? rowSlotAt(y - top) : -1;
        Rect header = contentBounds();
        boolean onHandle = false;
        long handleKey = 0L;
        if (inside && header.contains(x, y)) {
            for (TreeRow column : columnSlots) {
                // A handle is the band of 4 units either side of a column's right edge. For an
                // edge at 200 that is 196 to 204, and the first matching column wins.
                if (x < column.end() - 4L || x > column.end() + 4L) {
                    continue;
                }
                onHandle = true;
                handleKey = column.key();
                break;
            }
        }
        boolean rowChanged = selectionState.setIndex(hoveredRow);
        boolean railChanged = !verticalHover.isIgnored() || !horizontalHover.isIgnored();
        // A change is reported only when the hovered row, handle state, handle column or rail
        // hover actually changed.
        boolean changed = rowChanged || resizeHit != onHandle
                || pressedRowKey != handleKey || railChanged;
        resizeHit = onHandle;
        pressedRowKey = handleKey;
        return changed ? CHANGED : Outcome.IGNORED;
    }

    private Outcome clearHover() {
        Outcome verticalRelease = verticalRail.release();
        Outcome horizontalRelease = horizontalRail.release();
        boolean rowChanged = selectionState.setIndex(-1);
        boolean railChanged = !verticalRelease.isIgnored() || !horizontalRelease.isIgnored();
        boolean changed = rowChanged || resizeHit || railChanged;
        resizeHit = false;
        pressedRowKey = 0L;
        return changed ? CHANGED : Outcome.IGNORED;
    }

    @Override
    protected Outcome onPointerUp(PointerEvent event, boolean inside) {
        int x = event.x();
        int y = event.y();
        // The move is finished before cancelGestures resets the move tracker.
        Outcome move = finishMove(y);
        // The resize state is captured before cancelGestures clears rowDragging.
        int width = dragWidth;
        int startWidth = dragStartWidth;
        int originWidth = dragOriginWidth;
        long resizedKey = anchorKey;
        boolean resizing = rowDragging;
        boolean railPressed = verticalRail.isPressed() || horizontalRail.isPressed();
        cancelGestures();
        Outcome release = releaseOutcome();
        Outcome hover = updateHover(x, y, inside);
        updateRailFeedback();
        if (resizing) {
            // A resize that returns to its start width stores nothing and sends no event.
            if (width == startWidth) {
                return CHANGED;
            }
            // The stored width is the padded drag width minus the padding, at least the minimum.
            // For example, padded 160 with padding 20 stores 140.
            return setColumnWidthNow(resizedKey, Math.max(MIN_COLUMN_WIDTH, width - originWidth), true, false)
                    .combine(CHANGED);
        }
        Outcome outcome = hover.combine(release).combine(move);
        // Releasing a rail press always repaints.
        return railPressed ? CHANGED : outcome;
    }

    /** Arms a node-move drag from a plain press when a node-move handler is installed. */
    private void armMove(VirtualPath path, int y) {
        if (nodeMoveHandler != null && isInteractive()) {
            // Range or toggle presses extend or toggle the selection and never arm a move.
            if (!pendingInput.isRange() && !pendingInput.isToggle()) {
                long key = path.leafKey();
                moveSource = path;
                moveTracker.arm(key, 0L, y);
            }
        }
    }

    /** Tracks the drop target of a node-move drag, scrolling one row past the body edges. */
    private Outcome dragMoveOutcome(int y) {
        Rect viewport = viewportBounds();
        int top = viewport.y();
        int bottom = top + viewport.height();
        Outcome scroll = Outcome.IGNORED;
        // Once dragging, a pointer above or below the body scrolls one row per event, so holding
        // past the edge scrolls.
        if (moveTracker.isDragging() && y < top) {
            scroll = stepBackward(-1);
        } else if (moveTracker.isDragging() && y >= bottom) {
            scroll = stepBackward(1);
        }
        long target = dropTargetAt(y);
        // CHANGED is added only when the tracker's target actually changed.
        return moveTracker.trackMove(y, target) ? scroll.combine(CHANGED) : scroll;
    }

    private long dropTargetAt(int y) {
        long rowCount = visibleNodes.getVisibleRowCount();
        if (rowCount != 0L && moveSource != null) {
            Rect viewport = viewportBounds();
            long top = viewport.y();
            // y is clamped into the body, so a pointer outside still targets the first or last
            // visible row.
            long offset = Math.min(top + viewport.height() - 1L, Math.max(top, y)) - top;
            IndexSource indexSource = indexSourceOf(source);
            if (indexSource != null) {
                return indexedDropTarget(indexSource, offset);
            }
            int rowHeight = rowHeight();
            long slot = offset / rowHeight;
            long row = topRow + slot;
            // Past the last row the target is TernaryKeys.lastChild of the last row; otherwise the
            // position within the row picks the target.
            long target = row >= rowCount ? TernaryKeys.lastChild(rowCount - 1L)
                    : dropPositionAt(row, offset - slot * rowHeight, rowHeight);
            // A target the tree navigation cannot resolve for this source node yields
            // NO_DROP_TARGET.
            return TreeNavigation.resolveStep(source, visibleNodes, moveSource, target) == null
                    ? NO_DROP_TARGET : target;
        }
        return NO_DROP_TARGET;
    }

    private long indexedDropTarget(IndexSource indexSource, long offset) {
        int shown = fillScratch(indexSource);
        // An empty page has no drop target.
        if (shown == 0) {
            return NO_DROP_TARGET;
        }
        // The offset is clamped to int range before the offset window is searched.
        int clamped = Math.clamp(offset, -1, Integer.MAX_VALUE);
        int slot = scratchOffsets.indexContaining(clamped);
        // Below the last shown row the target falls back to TernaryKeys.lastChild of that row.
        long target = TernaryKeys.lastChild(topRow + shown - 1L);
        if (slot >= 0) {
            target = dropPositionAt(topRow + slot, offset - scratchOffsets.offsetAt(slot),
                    scratchOffsets.sizeAt(slot));
        }
        return TreeNavigation.resolveStep(source, visibleNodes, moveSource, target) == null
                ? NO_DROP_TARGET : target;
    }

    private long dropPositionAt(long row, long offset, int height) {
        // The offset within the row and the row height pick the target, and the row's
        // expandability is passed so TernaryKeys can decide whether a drop into the row applies.
        return TernaryKeys.pickChildKey(row, offset, height, visibleNodes.rowAt(row).isExpandable());
    }

    /** Ends a node-move drag and requests the move when it has a valid target. */
    private Outcome finishMove(int y) {
        if (!moveTracker.isArmed()) {
            return Outcome.IGNORED;
        }
        // A tracker armed by a press but never dragged ends without a move, apart from a target it
        // might already hold.
        boolean dragging = moveTracker.isDragging();
        if (dragging) {
            long target = dropTargetAt(y);
            moveTracker.trackMove(y, target);
        }
        long target = moveTracker.draggedRow();
        moveTracker.cancel();
        // The move is resolved again at release, so a target that became invalid is dropped.
        TreeStep move = target == NO_DROP_TARGET ? null
                : TreeNavigation.resolveStep(source, visibleNodes, moveSource, target);
        moveSource = null;
        if (move != null) {
            requestNodeMove(move);
        }
        return dragging ? CHANGED : Outcome.IGNORED;
    }

    private void requestNodeMove(TreeStep move) {
        // Moves are requested from the handler, keyed by the moved node; the tree itself is not
        // changed here.
        enqueue("nodeMove", move.nodeKey(), nodeMoveHandler, RowCheckListener::accept, move);
    }

    int dropRowSlot() {
        assertUiThread();
        long target = moveTracker.draggedRow();
        if (target == NO_DROP_TARGET) {
            return -1;
        }
        // The target's parent row minus topRow gives the slot, and -1 when it is off the page.
        long slot = TernaryKeys.parentOf(target) - topRow;
        if (slot >= 0L && slot < rowSlots.size()) {
            return Math.toIntExact(slot);
        }
        return -1;
    }

    boolean isDropAbove() {
        assertUiThread();
        long target = moveTracker.draggedRow();
        // Above, into and below are mutually exclusive readings of the same target.
        return target != NO_DROP_TARGET && !TernaryKeys.isMiddle(target) && !TernaryKeys.isLast(target);
    }

    /** Whether a node-move drop goes into the target row, as its last child. */
    boolean isDropInto() {
        assertUiThread();
        long target = moveTracker.draggedRow();
        return target != NO_DROP_TARGET && TernaryKeys.isMiddle(target);
    }

    boolean isDropBelow() {
        assertUiThread();
        long target = moveTracker.draggedRow();
        return target != NO_DROP_TARGET && TernaryKeys.isLast(target);
    }

    int dropDepth() {
        assertUiThread();
        long target = moveTracker.draggedRow();
        if (target == NO_DROP_TARGET) {
            return 0;
        }
        // Indentation depth of the drop indicator for the current target.
        return TreeNavigation.rowCount(visibleNodes, target);
    }

    /** Escape cancels a node-move drag. */
    @Override
    protected ActionResult onKeyEscape(InputEvent event) {
        // Escape only acts during a move drag; otherwise the key is passed on.
        if (!moveTracker.isDragging()) {
            return ActionResult.ignored();
        }
        moveTracker.cancel();
        moveSource = null;
        return ActionResult.of(CHANGED);
    }

    private void cancelGestures() {
        // Clears every gesture: resize drag, move tracker, move source and both rail presses.
        rowDragging = false;
        moveTracker.cancel();
        moveSource = null;
        verticalRail.cancel();
        horizontalRail.cancel();
    }

    @Override
    protected Outcome onPointerCancel() {
        // Any active gesture makes the cancel repaint, whatever the hover outcome.
        boolean active = rowDragging || verticalRail.isPressed() || horizontalRail.isPressed()
                || moveTracker.isDragging();
        cancelGestures();
        Outcome release = releaseOutcome();
        Outcome hover = clearHover();
        updateRailFeedback();
        Outcome outcome = hover.combine(release);
        return active ? CHANGED : outcome;
    }

    private Outcome railHoverOutcome(int x, int y) {
        // Rail hover feedback applies only under the vertical placement condition.
        if (!canScrollVertically()) {
            return Outcome.IGNORED;
        }
        syncScrollBars();
        Outcome vertical = verticalRail.hoverAt(x, y);
        Outcome horizontal = horizontalRail.hoverAt(x, y);
        updateRailFeedback();
        return vertical.combine(horizontal);
    }

    private void updateRailFeedback() {
        // Feedback runs only while the host reports busy and the control is displayed.
        if (isHostBusy() && isDisplayed()) {
            FadeState verticalFade = verticalRail.fade();
            FadeState horizontalFade = horizontalRail.fade();
            if (!canScrollVertically()) {
                verticalFade.reset();
                horizontalFade.reset();
                return;
            }
            boolean interactive = isInteractive();
            long now = frameTime();
            syncScrollBars();
            boolean verticalChanged = verticalRail.updateFeedback(interactive, now);
            boolean horizontalChanged = horizontalRail.updateFeedback(interactive, now);
            boolean verticalShown = verticalFade.isShown();
            boolean horizontalShown = horizontalFade.isShown();
            // The press fade is active while either rail is shown.
            pressState.setActive(verticalShown || horizontalShown, now);
            // Any change repaints and starts the cadence so the fades progress.
            if (verticalChanged || horizontalChanged || pressState.isDirty()) {
                invalidatePaint();
                startCadence();
            }
        }
    }

    @Override
    public Outcome onPointerMoved(int x, int y) {
        Outcome hover = railHoverOutcome(x, y);
        if (isHostBusy() && isDisplayed() && canScrollHorizontally()) {
            Rect verticalTrack = leftHeaderBounds();
            Rect horizontalTrack = topHeaderBounds();
            // With no rail track to fade there is nothing to pulse.
            if (verticalTrack.isEmpty() && horizontalTrack.isEmpty()) {
                return hover;
            }
            long now = frameTime();
            boolean pulsed = pressState.pulse(now);
            if (pressState.isDirty()) {
                invalidatePaint();
            }
            if (pressState.isRunning()) {
                scheduleFrame();
            }
            return hover.combine(pulsed ? Outcome.REPAINT : Outcome.IGNORED);
        }
        return hover;
    }

    private void updatePressFeedback() {
        if (isHostBusy() && isDisplayed() && canScrollHorizontally()) {
            // Long.MIN_VALUE stands for "no slot". Keying the feedback on the first row and column
            // keys lets a scroll register as a change.
            long firstRowKey = Long.MIN_VALUE;
            if (!rowSlots.isEmpty()) {
                firstRowKey = rowSlots.getFirst().getEndOffset();
            }
            long firstColumnKey = Long.MIN_VALUE;
            if (!columnSlots.isEmpty()) {
                firstColumnKey = columnSlots.getFirst().key();
            }
            long now = frameTime();
            pressState.update(firstRowKey, firstColumnKey, now);
            if (pressState.isDirty()) {
                invalidatePaint();
            }
            if (pressState.isRunning()) {
                scheduleFrame();
            }
        }
    }

    // ===== Animation =====

    public Outcome advanceAnimations(long now) {
        boolean live = isLive();
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        boolean verticalChanged = verticalFade.advance(now, live);
        boolean horizontalChanged = horizontalFade.advance(now, live);
        boolean pressChanged = pressState.advance(now, live);
        // A frame is scheduled while any animation still runs.
        if (hasRunningAnimations()) {
            scheduleFrame();
        }
        // Repaint only when some fade or the press state advanced.
        return !verticalChanged && !horizontalChanged && !pressChanged ? Outcome.IGNORED
                : Outcome.REPAINT;
    }

    public boolean needsRepaint() {
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        return verticalFade.isDirty() || horizontalFade.isDirty() || pressState.isDirty();
    }

    public Outcome resumeAnimations(long now) {
        // Every animation restarts from the given time, and the call always asks for a repaint.
        anchor.resume(now);
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        verticalFade.resume(now);
        horizontalFade.resume(now);
        pressState.resume(now);
        return Outcome.REPAINT;
    }

    public boolean hasRunningAnimations() {
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        return anchor.isAnimating() || verticalFade.isRunning() || horizontalFade.isRunning()
                || pressState.isRunning();
    }

    public Outcome stopAnimations() {
        // Ends every animation at its final state and always asks for a repaint.
        anchor.endTracking();
        FadeState verticalFade = verticalRail.fade();
        FadeState horizontalFade = horizontalRail.fade();
        verticalFade.finish();
        horizontalFade.finish();
        pressState.finish();
        return Outcome.REPAINT;
    }

    // The frame and cadence callbacks the window calls; each delegates to one of the methods above.

    /** Cadence pulse: advances the rail fades and press feedback. */
    @Override
    public Outcome valueAt(long epochDeadline) {
        return advanceAnimations(epochDeadline);
    }

    @Override
    public boolean isReady() {
        return needsRepaint();
    }

    /** Animation frame: brings every running animation to the frame time. */
    @Override
    public Outcome advanceTo(long epochDeadline) {
        return resumeAnimations(epochDeadline);
    }

    @Override
    public boolean needsFrame() {
        return hasRunningAnimations();
    }

    /** The window is going away: every animation ends at its final state. */
    @Override
    public Outcome currentValue() {
        return stopAnimations();
    }

    float anchorProgress(long key) {
        assertUiThread();
        return anchor.progress(key);
    }

    float anchorOpacity(long key) {
        assertUiThread();
        return anchor.opacity(key);
    }

    boolean isAnchorMoving(long key) {
        assertUiThread();
        return anchor.isMoving(key);
    }

    /** Animates the selection highlight from the previous to the new node when motion is allowed. */
    private void animateSelectionMove(boolean hadSelection, long previousKey,
            long key) {
        // Reselecting the same key does not animate.
        if (hadSelection && previousKey == key) {
            return;
        }
        if (isHostBusy()) {
            // Skins that do not animate selection end tracking at once.
            if (!DefaultSkin3.ofTheme(environment().theme()).animatesSelection()) {
                anchor.endTracking();
                return;
            }
            long now = frameTime();
            anchor.updateTracker(hadSelection, previousKey, key, now);
            // The tracker runs only while the control is live; otherwise it ends immediately
            // instead of waiting for frames that never come.
            if (isLive()) {
                scheduleFrame();
            } else {
                anchor.endTracking();
            }
            return;
        }
        anchor.endTracking();
    }

    // ===== Painter-facing state =====

    int hoveredRow() {
        assertUiThread();
        return selectionState.getIndex();
    }

    boolean isResizingColumn() {
        assertUiThread();
        return rowDragging;
    }

    boolean isResizeActive() {
        assertUiThread();
        return rowDragging || resizeHit;
    }

    /** X of the resize guide at the right edge of the resized or hovered column, or -1. */
    int resizeGuideX() {
        assertUiThread();
        // During a resize drag the guide follows the dragged column, otherwise the hovered
        // handle's column.
        long key = rowDragging ? anchorKey : pressedRowKey;
        for (TreeRow column : columnSlots) {
            if (column.key() == key) {
                return column.end() - 1;
            }
        }
        return -1;
    }

    boolean isVerticalRailVisible() {
        assertUiThread();
        return verticalRail.isVisible();
    }

    boolean isHorizontalRailVisible() {
        assertUiThread();
        return horizontalRail.isVisible();
    }

    /** Whether the pointer hovers the row rail's thumb or one of its step regions. */
    boolean isVerticalRailHovered() {
        assertUiThread();
        // A non-null track step means a step region of the rail is hovered.
        return verticalRail.isThumbHovered() || verticalRail.track() != null;
    }

    boolean isHorizontalRailHovered() {
        assertUiThread();
        return horizontalRail.isThumbHovered() || horizontalRail.track() != null;
    }

    /** Whether the focused cell of the selected row is outlined: the table has columns to move it along. */
    boolean showsFocusCell() {
        assertUiThread();
        // A single-column table has nowhere to move focus, so no focus cell is outlined.
        return source.size() > 1L;
    }

    boolean isVerticalRailDragging() {
        assertUiThread();
        return verticalRail.isDragging();
    }

    boolean isHorizontalRailDragging() {
        assertUiThread();
        return horizontalRail.isDragging();
    }

    ScrollRailStep verticalRailTrack() {
        assertUiThread();
        return verticalRail.track();
    }

    ScrollRailStep horizontalRailTrack() {
        assertUiThread();
        return horizontalRail.track();
    }

    ScrollRailStep verticalRailThumb() {
        assertUiThread();
        return verticalRail.thumb();
    }

    ScrollRailStep horizontalRailThumb() {
        assertUiThread();
        return horizontalRail.thumb();
    }

    ScrollRailPlacement railPlacement() {
        assertUiThread();
        return currentViewport();
    }

    boolean usesFocusedInput() {
        assertUiThread();
        return isFocusedInput();
    }

    float verticalRailOpacity() {
        assertUiThread();
        boolean focusedInput = isFocusedInput();
        return verticalRail.opacity(focusedInput);
    }

    float verticalRailThickness() {
        assertUiThread();
        boolean focusedInput = isFocusedInput();
        return verticalRail.thickness(focusedInput);
    }

    float horizontalRailOpacity() {
        assertUiThread();
        boolean focusedInput = isFocusedInput();
        return horizontalRail.opacity(focusedInput);
    }

    float horizontalRailThickness() {
        assertUiThread();
        boolean focusedInput = isFocusedInput();
        return horizontalRail.thickness(focusedInput);
    }

    float railPressFade() {
        assertUiThread();
        // Outside the horizontal placement condition the press fade is fully opaque.
        return canScrollHorizontally() ? pressState.getValue() : 1.0F;
    }

    boolean hasTopRow() {
        assertUiThread();
        return !rowSlots.isEmpty();
    }

    int selectionRevision() {
        assertUiThread();
        return selectionRevision;
    }

    /** Whether a row with this key is in the visible slots. */
    boolean isKeyVisible(long key) {
        assertUiThread();
        for (NodeSnapshot node : rowSlots) {
            if (node.getEndOffset() == key) {
                return true;
            }
        }
        return false;
    }

    /** Key of the selected row the highlight is anchored on, or -1. */
    long anchorKey() {
        assertUiThread();
        // Callers that need to tell "no anchor" from a key of -1 use isAnchored.
        return anchor.isPresent() ? anchor.getValue() : -1L;
    }

    boolean isAnchored() {
        assertUiThread();
        return anchor.isPresent();
    }

    /** Row slot of the selected row, or -1 when it is not shown. */
    int rowIndexOfAnchor() {
        assertUiThread();
        if (!anchor.isPresent()) {
            return -1;
        }
        long key = anchor.getValue();
        // Linear search of the visible slots for the anchored key.
        for (int slot = 0; slot < rowSlots.size(); slot++) {
            if (rowSlots.get(slot).getEndOffset() == key) {
                return slot;
            }
        }
        return -1;
    }

    int focusedRowIndex() {
        return rowIndexOfAnchor();
    }

    boolean isFocusedRowVisible() {
        return rowIndexOfAnchor() >= 0;
    }

    /** Whether a row is selected but scrolled out of the visible slots. */
    boolean isFocusedRowHidden() {
        return selectedNode != null && rowIndexOfAnchor() < 0;
    }

    int anchorDepth() {
        assertUiThread();
        // The root node has depth 0, so the depth is one less than the path length.
        return selectedNode == null ? 0 : selectedNode.size() - 1;
    }

    /** Whether the control is focused with a selected row to show the focus on. */
    boolean hasFocusRetained() {
        assertUiThread();
        return isFocused() && selectedNode != null;
    }

    /** Whether a node waits to be revealed once the body has a size. */
    boolean hasPendingScroll() {
        assertUiThread();
        return deferredSelection != null;
    }

    /** Whether the input being handled carries a selection cause. */
    boolean hasPendingInput() {
        assertUiThread();
        return pendingInput != SelectionCause.NONE;
    }

    /** The theme's scale as a factor, 1 at 100 percent. */
    float zoomFactor() {
        return ThemeMetrics.scaleOf(environment().theme()) / 100f;
    }

    // ===== Detach, semantics and accessibility =====

    @Override
    protected void onUnmount() {
        // Ends all gestures and drops slots and offsets; the next refreshRows rebuilds them. An
        // outstanding child load is forgotten.
        cancelGestures();
        selectionState.consume();
        verticalRail.clear();
        horizontalRail.clear();
        pressState.reset();
        rowSlots.clear();
        columnSlots.clear();
        rowOffsets = null;
        pendingChildLoad = null;
        childLoadSource = null;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        long revision = source.revision();
        long rowCount = visibleNodes.getVisibleRowCount();
        long columnCount = source.size();
        int expandedCount = expansionState.getExpandedCount();
        // Counts and indexes describe the flattened visible tree, so itemCount equals the visible
        // row count, not the source's total nodes.
        properties.put(SemanticProperties.sourceRevision, revision);
        properties.put(SemanticProperties.rowCount, rowCount);
        properties.put(SemanticProperties.itemCount, rowCount);
        properties.put(SemanticProperties.columnCount, columnCount);
        properties.put(SemanticProperties.firstVisibleRowIndex, topRow);
        properties.put(SemanticProperties.firstVisibleColumnIndex, leftColumn);
        properties.put(SemanticProperties.expandedNodeCount, expandedCount);
        properties.put(SemanticProperties.hasSelection, Boolean.valueOf(selectedNode != null));
        // tailAttached reports whether a child load is outstanding.
        properties.put(SemanticProperties.tailAttached, Boolean.valueOf(pendingChildLoad != null));
        boolean focused = isFocused();
        properties.put(SemanticProperties.focused, Boolean.valueOf(focused));
        // The empty-state text becomes the label only when the tree shows no rows and the text is
        // not blank.
        if (rowCount == 0L && !emptyState.isBlank()) {
            String text = emptyState.plain();
            properties.put(SemanticProperties.labelText, text);
        }
        // Selection keys are reported only when a row is selected.
        if (selectedNode != null) {
            long key = selectedNode.leafKey();
            properties.put(SemanticProperties.selectedRowKey, key);
            properties.put(SemanticProperties.selectedKey, key);
            properties.put(SemanticProperties.selectedColumnKey, focusKey);
        }
        SemanticPropertyMap map = properties.build();
        SemanticId id = semanticKey();
        String label = currentLabel();
        return new SemanticsNode(id, Role.TREE_GRID, label,
                true, map, VirtualTreeTable.SUPPORTED_ACTIONS);
    }

    /** Accessibility items for the visible rows, clipped to the given rectangle. */
    public VirtualAccessibilityWindow accessibilityWindow(Rect clip) {
        assertUiThread();
        ArrayList<AccessibleItem> items = new ArrayList<>();
        // The shared buffer is reused; each label is copied out with asString before the next read
        // overwrites it.
        TextBuilder text = textBuffer;
        Rect viewport = viewportBounds();
        for (int slot = 0; slot < rowSlots.size(); slot++) {
            NodeSnapshot node = rowSlots.get(slot);
            StringBuilder builder = new StringBuilder();
            // The accessible name joins "header: cell" pairs with "; " for each visible column.
            for (TreeRow column : columnSlots) {
                long columnKey = column.key();
                source.setLabel(columnKey, text);
                trimTextBuffer();
                if (!builder.isEmpty()) {
                    builder.append("; ");
                }
                builder.append(text.asString());
                builder.append(": ");
                long key = node.getEndOffset();
                source.setCellLabel(key, columnKey, text);
                trimTextBuffer();
                builder.append(text.asString());
            }
            String name = builder.toString();
            // Blank names fall back to the table label and the 1-based row number.
            if (name.isBlank()) {
                name = currentLabel() + " item " + (node.getStartOffset() + 1L);
            }
            int x = viewport.x();
            int y = viewport.y() + slot * rowHeight();
            int width = viewport.width();
            int height = rowHeight();
            // Variable-height rows take their top and height from the offset window, as in
            // cellBounds.
            if (rowOffsets != null) {
                y = viewport.y() + rowOffsets.offsetAt(slot);
                height = rowOffsets.sizeAt(slot);
            }
            // Bounds are clipped to the request rectangle, and an item fully outside it is marked
            // not visible but still listed.
            Rect bounds = new Rect(x, y, width, height).intersect(clip);
            boolean selected = isKeySelected(node.getEndOffset());
            boolean visible = !bounds.isEmpty();
            long row = node.getStartOffset();
            long key = node.getEndOffset();
            int depth = node.getDepth();
            boolean expandable = node.isExpandable();
            boolean expanded = node.isExpanded();
            // Check state is read only for nodes that show a box, through the same null check as
            // painting.
            boolean checkable = source instanceof RowProvider provider && provider.isPresent(key);
            boolean checked = false;
            boolean indeterminate = false;
            if (checkable) {
                TriState state = checkStateOf((RowProvider) source, key);
                checked = state.isChecked();
                indeterminate = state.isIndeterminate();
            }
            items.add(new AccessibleItem(row, key, name, bounds, selected, visible, depth, expandable,
                    expanded, checkable, checked, indeterminate));
        }
        SemanticId id = semanticKey();
        long rowCount = visibleNodes.getVisibleRowCount();
        return new VirtualAccessibilityWindow(id, rowCount, items);
    }

    // ===== Empty-state text and handlers =====

    public TextSource getEmptyText() {
        assertUiThread();
        return emptyState.text();
    }

    boolean isEmptyStateShown() {
        assertUiThread();
        // The empty state shows only when its text is not blank and no row is visible.
        return !emptyState.isBlank() && visibleNodes.getVisibleRowCount() == 0L;
    }

    TextSource emptyStateText() {
        assertUiThread();
        return emptyState.display();
    }

    public UiFuture<Long> setEmptyText(TextSource text) {
        TextSource checked = Objects.requireNonNull(text, "value");
        // The write key combines the semantic id with a suffix, so each table schedules its own
        // empty-text updates under its own key.
        return submit(semanticKey() + ".emptyText",
                new SetTextFormatAction(this, checked));
    }

    public void setEmptyTextIn(UiBatch batch,
            TextSource text) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(text, "value");
        submitIn(checkedBatch, semanticKey() + ".emptyText",
                new SetTextFormatAction(this, checked));
    }

    public UiFuture<Long> setSelectionHandler(ItemConsumer handler) {
        ItemConsumer checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.SelectionHandler",
                new ReplaceItemConsumerCommand(this, checked));
    }

    public UiFuture<Long> setRowCheckHandler(RowVisitor handler) {
        RowVisitor checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.RowCheckHandler",
                new SelectionUpdate(this, checked));
    }

    public void setIconCatalogueIn(UiBatch batch,
            IconCatalogue catalogue) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        IconCatalogue checked = Objects.requireNonNull(catalogue, "replacement");
        submitIn(checkedBatch, semanticKey() + ".iconCatalogue",
                new SetIconCatalogueAction(this, checked));
    }

    public UiFuture<Long> setIconCatalogue(IconCatalogue catalogue) {
        IconCatalogue checked = Objects.requireNonNull(catalogue, "replacement");
        // The catalogue replacement is scheduled and does not take effect at this call.
        return submit(semanticKey() + ".iconCatalogue",
                new SetIconCatalogueAction(this, checked));
    }

    public UiFuture<Long> setExpansionHandler(ChangeDispatcher handler) {
        ChangeDispatcher checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.ExpansionHandler",
                new SetActivateHandlerAction(this, checked));
    }

    public UiFuture<Long> setSubtreeHandler(TreeRowListener handler) {
        TreeRowListener checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.SubtreeExpansionHandler",
                new ReplaceRowListenerCommand(this, checked));
    }

    public UiFuture<Long> setChildLoadHandler(ItemDispatcher handler) {
        ItemDispatcher checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.ChildLoadHandler",
                new SetRowStyleAction(this, checked));
    }

    public UiFuture<Long> setColumnWidthHandler(ItemSink handler) {
        ItemSink checked = Objects.requireNonNull(handler, "handler");
        return submit("treeTable.ColumnWidthHandler",
                new SetExpandHandlerAction(this, checked));
    }
}
