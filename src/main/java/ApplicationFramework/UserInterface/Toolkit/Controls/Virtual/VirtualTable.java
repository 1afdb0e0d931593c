package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.StyleSheetBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ShapeBuffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider,
        HitTester, CellSource, SpanSource {
    final RowLayoutCache rowLayoutCache = new RowLayoutCache();
    /**
     * Static fields initialise in declaration order, and TABLE_TYPE reads defaultSkin. This line
     * must stay above TABLE_TYPE, or the family is built with a null schema.
     */
    private static final ItemSchema defaultSkin = createTableDescriptor();
    public static final SkinFamily<ControlFacade> TABLE_TYPE =
            new SkinFamily<>("virtualTable", VirtualTable.class, ControlFacade.class,
                    ControlFacade::new, VirtualTable.defaultSkin);
    public static final int CELL_FLAG_PRIMARY = 256;
    public static final int CELL_FLAG_SECONDARY = 4096;
    static final int MAX_INDEX = 65535;
    /**
     * This is 2^20, the same block size that scrollBlockCount divides by.
     */
    private static final long ROW_BLOCK_SIZE = 1048576L;
    private static final long MIN_ROW_ID = -9223372036854775807L;
    public static final int DEFAULT_CELL_PADDING = 4;
    public static final int DEFAULT_DIVIDER_WIDTH = 2;
    private static final int MIN_ROW_SPAN = 1;
    private static final int MIN_COLUMN_SPAN = 1;
    private static final int STATE_EXPANDED = 3;
    public static final int DEFAULT_ROW_HEIGHT = 16;
    public static final int COMPACT_MAX_ROWS = 3;
    static final int ROW_SHIFT = 9;
    static final int COLUMN_SHIFT = 8;
    private static final int MAX_NESTING = 8;

    /**
     * Hover and focus are the only states this schema declares. The selection overlay is the only
     * token that animates between values.
     */
    private static ItemSchema createTableDescriptor() {
        StyleSheetBuilder builder = ItemSchema.builder();
        builder.addState(ControlState.HOVERED);
        builder.addState(ControlState.FOCUSED);
        builder.addAnimatedToken(ThemeTokens.selectionOverlayAppearance, ThemeInterpolator.DEFAULT);
        builder.addToken(ThemeTokens.rowBackground);
        builder.addToken(ThemeTokens.rowForeground);
        builder.addToken(ThemeTokens.gridLineColor);
        builder.addToken(ThemeTokens.headerBackground);
        builder.addToken(ThemeTokens.focusBorderColor);
        ControlStateSet focusedOnly = ControlStateSet.of(new ControlState[]{ControlState.FOCUSED});
        ControlStateSet hoveredOnly = ControlStateSet.of(new ControlState[]{ControlState.HOVERED});
        builder.addStateToken(ThemeTokens.selectionOverlayAppearance, focusedOnly, ControlStateSet.NONE);
        // Row background and foreground react to both hover and focus. The grid line, selection
        // overlay and focus border react to focus alone.
        builder.addStateToken(ThemeTokens.rowBackground, hoveredOnly, focusedOnly);
        builder.addStateToken(ThemeTokens.rowForeground, hoveredOnly, focusedOnly);
        builder.addStateToken(ThemeTokens.gridLineColor, focusedOnly, ControlStateSet.NONE);
        builder.addStateToken(ThemeTokens.focusBorderColor, focusedOnly, ControlStateSet.NONE);
        return builder.build();
    }

    @Override
    protected SkinFamily<?> controlType() {
        return TABLE_TYPE;
    }

    /**
     * These empty lists are immutable, so any attempt to add columns or editors to the defaults
     * throws.
     */
    static final List<ColumnPresentation> NO_COLUMNS = List.of();
    static final List<FixedChoiceCellEditor> NO_FIXED_CHOICE_EDITORS = List.of();
    static final List<PartialDateCellEditor> NO_PARTIAL_DATE_EDITORS = List.of();
    static final List<TextCellEditor> NO_TEXT_EDITORS = List.of();
    static final SelectionHandler DEFAULT_SELECTION_HANDLER = new DefaultSelectionHandler();
    static final CellPainter DEFAULT_CELL_PAINTER = new CellPainter();
    static final CellPainter ALTERNATE_CELL_PAINTER = new AlternateCellPainter();
    static final HeaderHandler DEFAULT_HEADER_HANDLER = new DefaultHeaderHandler();
    static final RowActivationHandler DEFAULT_ROW_ACTIVATION_HANDLER = new DefaultRowActivationHandler();
    static final ColumnWidthHandler DEFAULT_COLUMN_WIDTH_HANDLER = new DefaultColumnWidthHandler();
    static final TableBehavior DEFAULT_BEHAVIOR = new DefaultTableBehavior();
    static final int NO_INDEX = -1;
    static final long NO_KEY = -1L;
    /**
     * MIN_ROW_ID is one above this value, so the lowest usable row id can never equal the no-row
     * key.
     */
    static final long NO_ROW_KEY = -9223372036854775808L;
    public static final int MAX_ROWS_SENTINEL = 3;
    private static final String TREE_EXPANDED_PREFIX = "\u25b8 ";
    private static final String INDENT = "   ";
    private static final int DEFAULT_WIDTH = 256;
    private static final int NO_ROW = -1;
    private static final int ZERO_INDEX = 0;
    static final int MIN_SPAN = 4;
    private static final int TWO_COLUMNS = 2;
    public static final int DEFAULT_ROWS = 256;
    public static final int MAX_ROWS = 65536;
    static final TailAttachmentHandler DEFAULT_TAIL_ATTACHMENT_HANDLER = new DefaultTailAttachmentHandler();
    static final Set<SemanticRole> EDITABLE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW);
    static final Set<SemanticRole> EDITABLE_KINDS_WITH_TEXT = Set.of(SemanticRole.FOCUS,
            SemanticRole.MULTI_SELECT,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW);
    static final Set<SemanticRole> FIXED_CHOICE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW);
    static final Set<SemanticRole> PARTIAL_DATE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL);
    static final Set<SemanticRole> DATE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.MULTI_SELECT,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL);
    static final Set<SemanticRole> TIME_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL);
    static final Set<SemanticRole> NUMERIC_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_VERTICAL);
    static final Set<SemanticRole> CHOICE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.MULTI_SELECT,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_VERTICAL);
    static final Set<SemanticRole> BOOLEAN_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_VERTICAL);
    static final Set<SemanticRole> RANGE_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL,
            SemanticRole.SCROLL_VERTICAL);
    static final Set<SemanticRole> ALL_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.MULTI_SELECT,
            SemanticRole.SELECT,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL,
            SemanticRole.SCROLL_VERTICAL);
    static final Set<SemanticRole> GROUP_KINDS = Set.of(SemanticRole.FOCUS,
            SemanticRole.ACTIVATE,
            SemanticRole.CONTEXT_MENU,
            SemanticRole.SCROLL_INTO_VIEW,
            SemanticRole.SCROLL_HORIZONTAL,
            SemanticRole.SCROLL_VERTICAL);
    /**
     * buildCompatibleCommands runs at this point in static initialisation. Any role set it reads
     * has to be declared above this line, or it sees null.
     */
    private static final Map<Set<SemanticRole>, Set<SemanticRole>> COMPATIBLE_COMMANDS = buildCompatibleCommands();
    private static final String CONTROL_STYLE = "control";
    private static final String FIXED_CHOICE_STYLE = "fixedChoiceEditor";
    private static final String PARTIAL_DATE_STYLE = "partialDateEditor";
    private static final String TEXT_EDITOR_STYLE = "textEditor";
    /**
     * Every table shares this counter, so values drawn from it are unique across instances and
     * threads.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(1L);
    TableModel source;
    final RowMetrics rowMetrics = new RowMetrics();
    private final RenderBatch backgroundBatch = new RenderBatch();
    private final RenderBatch foregroundBatch = new RenderBatch();
    private final ShapeBuffer gridShapes = new ShapeBuffer();
    private final ShapeBuffer selectionShapes = new ShapeBuffer();
    private final ShapeBuffer focusShapes = new ShapeBuffer();
    private final ShapeBuffer dividerShapes = new ShapeBuffer();
    private final ShapeBuffer overlayShapes = new ShapeBuffer();
    private final TextSource primaryTextProvider;
    private final TextSource secondaryTextProvider;
    private final CellInteraction cellInteraction = new CellInteraction(this);
    private TextBuilder measureBuffer = new TextBuilder(0);
    private final String scrollId;
    private final List<ColumnPresentation> columns;
    private final List<FixedChoiceCellEditor> fixedChoiceEditors;
    private final List<PartialDateCellEditor> partialDateEditors;
    private final List<TextCellEditor> textEditors;
    private final int maxCellBudget;
    private final int fixedRowCount;
    final boolean copyEnabled;
    final long copyColumnKey;
    private final boolean hasFooter;
    private final ChangeQueue pendingChanges = new ChangeQueue();
    private final TextBuilder textBuffer = new TextBuilder(0,
            4096);
    private final CellPaintContext cellPaintContext = new CellPaintContext();
    private final VirtualTableCellBuilder cellBuilder = new VirtualTableCellBuilder(this);
    CellIndexMap cellIndex = new CellIndexMap();
    private CellIndexMap pendingCellIndex = new CellIndexMap();
    final TreeNodeBuffers treeBuffers = new TreeNodeBuffers();
    private List<ActiveTableCell> activeCells = List.of();
    long activeEditorId;
    long activeEditorRevision;
    boolean editorFocusable;
    long anchorOffset;
    long focusOffset;
    DragState dragState;
    private boolean hasPendingRow;
    private long lastMeasureTime;
    private final RowScrollModel rowScrollModel = new RowScrollModel();
    private long contentHeight;
    private int cachedWidth;
    private int cachedHeight;
    private int cachedScrollOffset;
    private int lastVisibleColumn;
    private int cachedViewportLeft;
    private int cachedViewportTop;
    private boolean hasVariableHeights;
    private SelectionHost lastSize = new SelectionHost();
    final SelectionHost cellMeasure = new SelectionHost();
    private final ProportionalDistributor measuredSpans = new ProportionalDistributor();
    boolean needsLayout;
    private boolean layoutPending;
    private TableModel retiredSource;
    private long columnRevision;
    private SourceSnapshot sourceSnapshot;
    private TableModel activeTail;
    private long cellRevision;
    private long sourceRevision;
    private long tailRevision;
    SelectionHandler selectionHandler;
    CellDecorationResolver cellDecorationResolver;
    long activeRow = -1L;
    long anchorRowId = -1L;
    int activeColumn = -1;
    private SelectionCause focusState = SelectionCause.NONE;
    private boolean inSecondaryPress;
    TableTailSource tailSource;
    TailAttachmentHandler tailAttachmentHandler;
    HeaderHandler headerHandler;
    RowActivationHandler rowActivationHandler;
    ColumnWidthHandler columnWidthHandler;
    final TraversalRouter traversalRouter = new TraversalRouter();
    private final PreviewRegistry previewRegistry = new PreviewRegistry();
    TableBehavior tableBehavior;
    private ListenerSupport listenerSupport;
    private final NavigationTarget navigationTarget = new NavigationTarget();
    SortState sortState = SortState.empty();
    FilterState filterState = FilterState.empty();
    final boolean typeaheadEnabled;
    final boolean focusTraversable;
    final int columnCountHint;
    final boolean multiSelect;
    final boolean reorderable;
    final boolean editable;
    final CellPainter cellPainter;
    private final boolean columnHeadersVisible;
    private final boolean rowDividers;
    final boolean hasHeaderRow;
    final boolean selectLastRow;
    boolean headerShown;
    private final int indentWidth;
    private final boolean controlStyle;
    boolean selectionDirty;
    private final RailPolicy railPolicy;
    boolean autoScroll = true;
    private final CellEditSupport cellEditSupport = new CellEditSupport(this);
    private int hoverRow = -1;
    private int hoverColumn = -1;
    private boolean hoverInside;
    private long hoverTime;
    private TableSections sections = TableSections.NONE;
    private int sectionStart;
    private int sectionEnd;
    boolean embedded;
    final TextCache textCache;
    long viewportTop;
    long viewportBottom;
    long viewportLeft;
    private final KeyHandler keyHandler = new KeyHandler(this);
    ScrollMarks scrollMarks = ScrollMarks.none();
    final AccessibilitySupport accessibility = new AccessibilitySupport(this);
    private final DragArbiter dragArbiter = new DragArbiter(this);
    private boolean scrollPending;
    private long pendingScrollRow;
    private long pendingScrollOffset;
    long[] rowIds = new long[0];
    long[] rowOffsets = new long[0];
    private int[] rowHeights = new int[0];
    long[] columnIds = new long[0];
    long[] columnOffsets = new long[0];
    int[] columnWidths = new int[0];
    int[] columnOrder = new int[0];
    int[] columnFlags = new int[0];
    int[] rowDepths = new int[0];
    int[] rowFlags = new int[0];
    int[] cellFlags = new int[0];
    long cachedRowCount;
    long totalHeight;
    long totalWidth;
    boolean arraysValid;
    private ViewportModel viewportModel;
    private RenderSurface surface;
    private Theme theme;
    private int themeRevision;
    int rowHeight;
    int headerRowsHeight;
    int footerHeight;
    private int lastWidth;
    private int lastHeight;
    private int lastColumnCount;
    private final SelectionAnnouncer announcer = new SelectionAnnouncer(this);

    public VirtualTable(SemanticId parent, String name, TableModel source) {
        // The convenience constructor uses empty column and editor lists, the shared default
        // handlers and painter, and no customizer. The builder is the way to set anything else.
        this(new TableConfig(parent, name, source, NO_COLUMNS, NO_FIXED_CHOICE_EDITORS, NO_PARTIAL_DATE_EDITORS,
                NO_TEXT_EDITORS, 0, 0, false, 0L, false, 0, false, false, false, true, false, false,
                null, null, DEFAULT_CELL_PAINTER, RailPolicy.DEFAULT, 0, true, true, false, true, false,
                DEFAULT_BEHAVIOR, false, null), DEFAULT_SELECTION_HANDLER, DEFAULT_TAIL_ATTACHMENT_HANDLER,
                DEFAULT_HEADER_HANDLER, DEFAULT_ROW_ACTIVATION_HANDLER, DEFAULT_COLUMN_WIDTH_HANDLER, false,
                TextCache.DEFAULT_PROVIDER, Alignment.DEFAULT, null);
    }

    public static TableBuilder builder(SemanticId parent, String name, TableModel source) {
        return new TableBuilder(parent, name, source);
    }

    VirtualTable(TableConfig config, SelectionHandler selectionHandler, TailAttachmentHandler tailAttachmentHandler,
            HeaderHandler headerHandler, RowActivationHandler rowActivationHandler,
            ColumnWidthHandler columnWidthHandler, boolean embedded,
            TextSource textProvider,
            Alignment flags,
            ControlSkinInstance<ControlFacade> customizer) {
        // The superclass must be constructed first. The table family is registered before any
        // config field is copied.
        super(config.id, config.owner, Role.TABLE, config.options, flags, customizer);
        registerType(TABLE_TYPE);
        source = config.source;
        columns = config.columns;
        fixedChoiceEditors = config.fixedChoiceEditors;
        partialDateEditors = config.partialDateEditors;
        textEditors = config.textEditors;
        maxCellBudget = config.maxCellBudget;
        fixedRowCount = config.fixedRowCount;
        copyEnabled = config.copyEnabled;
        copyColumnKey = config.copyColumnKey;
        hasFooter = config.hasFooter;
        // These five handlers are required and throw a NullPointerException naming the parameter.
        // The config values copied around them are stored as given, without null checks.
        this.selectionHandler = Objects.requireNonNull(selectionHandler, "selectionHandler");
        this.tailAttachmentHandler = Objects.requireNonNull(tailAttachmentHandler, "tailAttachmentHandler");
        this.headerHandler = Objects.requireNonNull(headerHandler, "headerHandler");
        this.rowActivationHandler = Objects.requireNonNull(rowActivationHandler, "rowActivationHandler");
        this.columnWidthHandler = Objects.requireNonNull(columnWidthHandler, "columnWidthHandler");
        focusTraversable = config.focusTraversable;
        typeaheadEnabled = config.typeaheadEnabled;
        tableBehavior = config.tableBehavior;
        listenerSupport = config.listenerSupport;
        columnCountHint = config.columnCountHint;
        multiSelect = config.multiSelect;
        reorderable = config.reorderable;
        editable = config.editable;
        cellPainter = config.cellPainter;
        columnHeadersVisible = config.columnHeadersVisible;
        rowDividers = config.rowDividers;
        cellDecorationResolver = config.cellDecorationResolver;
        tailSource = config.tailSource;
        hasHeaderRow = config.hasHeaderRow;
        selectLastRow = config.selectLastRow;
        indentWidth = config.indentWidth;
        headerShown = config.headerShown;
        controlStyle = config.controlStyle;
        railPolicy = config.railPolicy;
        this.embedded = embedded;
        textCache = new TextCache(textProvider);
        // Both providers are bound to this instance, so text lookups always read this table's own
        // state.
        primaryTextProvider = this::primaryText;
        secondaryTextProvider = this::secondaryText;
        // The scroll id is derived from the control id. For example, an id of "grid" gives
        // "grid.scroll".
        scrollId = config.id + ".scroll";
    }

    public List<ColumnPresentation> columns() {
        return columns;
    }

    public int getMaxCellBudget() {
        return maxCellBudget;
    }

    // Scroll bar resolution: 4096 steps for each started block of 2^20 units, capped at 65535.
    private int scrollBlockCount() {
        // Worked numbers: an extent of 0 still counts as one block and gives 4096; an extent of
        // 1048577 starts a second block and gives 8192; sixteen blocks would give 65536, which the
        // cap trims to 65535. Because of the cap, toIntExact cannot throw here.
        return Math.toIntExact(Math.min(65535L, Math.max(1L, (contentExtent() + 1048576L - 1L) / 1048576L) * 4096L));
    }

    public int getFixedRowCount() {
        return fixedRowCount;
    }

    public int visibleHeaderHeight() {
        return clampHeaderHeight(viewportBounds().height(), currentRowHeight());
    }

    int clampHeaderHeight(int available, int rowHeight) {
        // With the header hidden, the header takes no height at all. Otherwise it is never taller
        // than the space available, so a short viewport clips it instead of overflowing.
        if (!headerShown) {
            return 0;
        }
        return Math.min(available, LayoutMath.span(layoutMetrics().headerRows(), rowHeight));
    }

    Size preferredSize(LayoutContext context,
            Constraints constraints) {
        // Fails fast with a NullPointerException that names the missing argument, before any theme
        // lookup.
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        Theme theme = context.theme();
        Integer width = theme.get(ThemeTokens.preferredWidth);
        int rows = visibleRows(theme);
        // Compact layouts keep at most three rows. The width is capped at three minimum column
        // widths, or kept at the theme's preferred width if that is smaller.
        if (context.isCompact()) {
            rows = Math.min(rows, 3);
            // multiplyExact throws ArithmeticException instead of wrapping when a very large
            // minimum column width overflows int.
            int maxWidth = Math.multiplyExact(columnMinWidth(theme), 3);
            width = Math.min(width.intValue(), maxWidth);
        }
        int height = heightForRows(theme, rows);
        // Both dimensions are widened to long before they are clamped against the constraints.
        return constraints.constrain((long) width.intValue(), (long) height);
    }

    private int visibleRows(Theme theme) {
        // A positive fixed row count overrides the theme. Zero or a negative value falls back to
        // the theme's visible row count.
        if (fixedRowCount > 0) {
            return fixedRowCount;
        }
        return theme.get(ThemeTokens.visibleRowCount).intValue();
    }

    public TableModel getSource() {
        // The access check runs before the model is returned. Callers get the unwrapped base
        // model, never the mapped wrapper held in source.
        checkAccess();
        return baseSource();
    }

    TableModel baseSource() {
        return unwrap(source);
    }

    /**
     * Only one level of MappedTableModel is removed. A mapped model whose base is itself mapped is
     * returned still wrapped. A null model fails the instanceof test and is returned as null.
     */
    private static TableModel unwrap(TableModel model) {
        return model instanceof MappedTableModel mapped ? mapped.base() : model;
    }

    /**
     * Converts a row of the current source, which may be mapped, into a row of the model returned
     * by baseSource.
     */
    long toBaseRow(long row) {
        return baseRowOf(source, row);
    }

    private static long baseRowOf(TableModel model, long row) {
        // Row indices pass through unchanged unless the source is a MappedTableModel, in which
        // case the mapping translates them. Like unwrap, this looks through a single wrapper only.
        return model instanceof MappedTableModel mapped ? mapped.mapRow(row) : row;
    }
}
