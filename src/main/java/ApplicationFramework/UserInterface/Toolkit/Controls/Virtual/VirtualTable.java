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
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.NodeAnchor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageView;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.OptionalLong;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBatchCache;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBatchBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPointerShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowSelectionOperation;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.DoubleClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeySequence;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.LongValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyOptionalCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandB;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoCommand;
import java.util.Optional;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportWindow;
import java.util.ArrayList;
import java.util.HashMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchCache;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateChange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectionIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Arrays;

public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider,
        HitTester, CellSource, SpanSource {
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
     * These empty lists are immutable, so any attempt to add columns or editors to the defaults
     * throws.
     */
    static final List<ColumnPresentation> NO_COLUMNS = List.of();
    static final List<FixedChoiceCellEditor> NO_FIXED_CHOICE_EDITORS = List.of();
    static final List<PartialDateCellEditor> NO_PARTIAL_DATE_EDITORS = List.of();
    static final List<TextCellEditor> NO_TEXT_EDITORS = List.of();
    static final SelectionBehavior DEFAULT_TAIL = new DefaultTableBehavior();
    static final SelectionBehavior DEFAULT_HEADER_TAIL = new DisabledSelectionPolicy();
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

    /** Maps the behavior's semantic roles to the roles published when authored columns are present. */
    private static final Map<Set<SemanticRole>, Set<SemanticRole>> COMPATIBLE_COMMANDS = roleSetExpansions();
    private static final String CONTROL_STYLE = "control";
    private static final String FIXED_CHOICE_STYLE = "fixedChoiceEditor";
    private static final String PARTIAL_DATE_STYLE = "partialDateEditor";
    private static final String TEXT_EDITOR_STYLE = "textEditor";
    /**
     * Every table shares this counter, so values drawn from it are unique across instances and
     * threads.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(1L);

    OffsetMapper source;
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

    private TextBuilder measureBuffer = new TextBuilder(0);
    private final String scrollName;
    private final List<ColumnPresentation> columns;
    private final List<FixedChoiceCellEditor> fixedChoiceEditors;
    private final List<PartialDateCellEditor> columnDefs;
    private final List<TextCellEditor> filters;
    private final int maxCellBudget;
    private final int fixedRowCount;
    final boolean copyEnabled;
    final long copyColumnKey;
    private final boolean hasFooter;
    private final SelectionState pendingChanges = new SelectionState();
    private final TextBuilder textBuffer = new TextBuilder(0,
            4096);
    private final CellPaintContext cellPaintContext = new CellPaintContext();
    private final VirtualTableCellBuilder cellBuilder = new VirtualTableCellBuilder(this);
    CellIndexMap cellCache = new CellIndexMap();
    private CellIndexMap pendingEditorState = new CellIndexMap();
    final TableLayoutBuffers cellFocusState = new TableLayoutBuffers();
    private List<ActiveTableCell> cellEditors = List.of();
    long activeEditorId;
    long activeEditorRevision;
    boolean editorFocusable;
    long anchorOffset;
    long focusOffset;
    private boolean hasPendingRow;
    private long lastMeasureTime;
    private long contentHeight;
    private int cachedWidth;
    private int cachedHeight;
    private int cachedScrollOffset;
    private int lastVisibleColumn;
    private int cachedViewportLeft;
    private int cachedViewportTop;
    private boolean hasVariableHeights;

    private OffsetWindow lastSize = new OffsetWindow();

    final OffsetWindow cellMeasure = new OffsetWindow();

    private final RowValueLookup measuredSpans = new RowValueLookup();
    boolean needsLayout;
    private boolean layoutPending;
    private OffsetMapper retiredSource;
    private long retiredDroppedHead;

    private OffsetMapper strictPreviousSource;
    private long retiredRetainedRows;
    private long sourceRevision;
    private long tailRevision;
    TreeIntentHandler selectionHandler;
    long activeRow = -1L;
    long anchorRowId = -1L;
    int activeColumn = -1;
    private SelectionCause focusState = SelectionCause.NONE;
    private boolean inSecondaryPress;
    IntentHandler tailAttachment;
    CellEventHandler emptyTextHandler;
    RowActivationHandler activeMode;
    CellChangeListener columnWidthHandler;
    final SelectionBehavior selectionBehavior;
    final boolean proportionalExpansion;
    final boolean focusTraversable;
    final int columnCountHint;
    final boolean multiSelect;
    final boolean reorderable;
    final boolean editable;
    private final boolean columnHeadersVisible;
    private final boolean rowDividers;
    final boolean hasHeaderRow;
    final boolean selectLastRow;
    boolean headerShown;
    private final int indentWidth;
    boolean selectionDirty;
    private final RailPolicy rowScrollRailPolicy;
    boolean autoScroll = true;
    private int hoverRow = -1;
    private int hoverColumn = -1;
    private boolean hoverInside;
    private long hoverTime;
    private TableSections sections = TableSections.NONE;
    private int sectionStart;
    private int sectionEnd;
    boolean embedded;

    long viewportTop;
    long viewportBottom;
    long viewportLeft;
    ScrollMarks scrollMarks = ScrollMarks.none();
    private boolean scrollPending;
    private long pendingScrollRow;
    private long pendingScrollOffset;
    long[] rowIds = new long[0];
    long[] rowOffsets = new long[0];
    private int[] rowHeights = new int[0];
    long[] columnIds = new long[0];

    int[] columnOffsets = new int[0];
    final IntLongSortedMap columnWidths = new IntLongSortedMap();
    HiddenColumnSet columnOrder = HiddenColumnSet.empty();
    int[] columnSlotStarts = new int[0];
    int[] rowDepths = new int[0];
    int[] rowFlags = new int[0];
    int[] cellFlags = new int[0];
    long cachedRowCount;
    long totalHeight;
    long totalWidth;
    boolean arraysValid;
    private RenderSurface surface;
    private Theme theme;
    private int themeRevision;
    int rowHeight;
    int headerRowsHeight;
    int footerHeight;
    private int lastWidth;
    private int lastHeight;
    private int lastColumnCount;

    final RowAnchor selection = new RowAnchor();

    /**
     * 1 << 20 is 1,048,576.
     */
    private static final long MAX_SCROLL_OFFSET = 1L << 20;

    /**
     * Equals Long.MIN_VALUE + 1, so it stays distinct from Long.MIN_VALUE.
     */
    private static final long MIN_OFFSET = -Long.MAX_VALUE;

    public static final int DEFAULT_PADDING = 4;

    private static final int DEFAULT_BORDER = 8;

    static final List<ColumnPresentation> EMPTY_COLUMNS = List.of();

    static final List<FixedChoiceCellEditor> EMPTY_COLUMNS2 = List.of();

    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();

    static final GridIntentHandler DEFAULT_CONSTRAINTS = new NoOpListener();

    public static final int DEFAULT_CHUNK = 256;

    private final TextSource cellTextSource;

    private final TableAccessibilityBuilder accessibilityHelper = new TableAccessibilityBuilder(this);

    private final VirtualCellContext selectionState = new VirtualCellContext();

    long returnNotifiedEditorId;

    EditorPresenter anchorInfo;

    private long strictPreviousRevision;

    private RowEventListener rowListener;

    final boolean allowsResize;

    final boolean allowsSort;

    final boolean fillsAvailableWidth;

    boolean autoWidth;

    private final int minimumRowHeight;

    private final boolean hasStickyColumns;

    long anchorRow;
    long firstRow;
    long anchorColumnKey;

    private final ScrollRailPair clipRegions = new ScrollRailPair(this);

    ScrollMarks viewport = ScrollMarks.empty();

    final CellEventRouter cellHandler = new CellEventRouter(this);

    private final RowTextRenderer adjuster = new RowTextRenderer(this);

    private long cellSizes;

    long[] rowKeys = new long[0];

    private int[] rowLevels = new int[0];

    long[] activeColumnSourceKeys = new long[0];

    int[] columnSlotWidths = new int[0];

    int[] columnLeftsPx = new int[0];

    int[] cellLefts = new int[0];

    int[] cellTextOffsets = new int[0];

    long frameRevision;

    long lastVisibleRow;

    boolean cellIndexValid;
    private ColumnWidthCache cellRenderContext;
    private TextMeasurer2 renderContext;
    private ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme themeData;

    private int cachedFlag;

    int rowCount;

    int columnCount;

    int activeSpanCount;

    private int maxVisibleRowCount;

    private int maxVisibleColumnCount;

    private int maxActiveSpanCount;
    static final TreeIntentHandler NO_SELECTION_HANDLER = new NoOpSelectionListener();
    static final RowActivationHandler NO_EDITOR_FACTORY = new NoOpChangeHandler();
    static final CellChangeListener DEFAULT_ADAPTER = new NoOpChangeListener();
    static final IntentHandler NO_TAIL_ATTACHMENT = new NoOpScrollListener();
    final boolean fixedHeader;
    boolean dirty;
    private WindowRecord strictChangedRect;
    private long retiredRevision;
    ScrollListener viewportHandler;
    long focusRowRevision = -1L;
    ListIntentHandler rowSelectionHandler;
    private final ProportionalDistributor columnSortState = new ProportionalDistributor();
    GridIntentHandler columnOrderHandler;
    private final PressTracker columnWidthCache = new PressTracker();
    VirtualColumnOrder columnKeys = VirtualColumnOrder.empty();
    final boolean columnsReorderable;
    final boolean columnsResizable;
    final int minimumColumnWidth;
    final boolean allowSorting;
    boolean rightToLeft;
    private final VirtualTableHeaderInteraction cellIndex = new VirtualTableHeaderInteraction(this);
    private int focusedRowIndex = -1;
    private int focusedColumnIndex = -1;
    private boolean columnSortActive;
    private long attachKey;
    private SortDirection attachMode = SortDirection.ASCENDING;
    final EmptyState emptyMessage;
    private boolean layoutDirty;
    long snapshotViewportRevision;

    static final int DEFAULT_BORDER2 = 9;

    static final int COLUMN_FLAG_BITS = 8;

    static final long MIN_LONG_OFFSET = Long.MIN_VALUE;

    final CapacityMath columnRegistry = new CapacityMath();

    private final TextBatchCache headerRenderCacheA = new TextBatchCache();
    private final TextBatchCache headerRenderCacheB = new TextBatchCache();

    private final FillRectBatchCache borderCacheA = new FillRectBatchCache();

    private final FillRectBatchCache bodyRenderer = new FillRectBatchCache();

    private final FillRectBatchCache footerBorderCacheA = new FillRectBatchCache();

    private final FillRectBatchCache footerBorderCacheB = new FillRectBatchCache();

    private final FillRectBatchCache focusRenderer = new FillRectBatchCache();

    private final TextSource headerTextSource;

    final boolean gridLinesShown;


    final boolean stripesShown;

    private final boolean hasFooterRow;

    boolean needsRefresh;

    private int hoveredRow = -1;

    private int hoveredColumn = -1;

    private int headerTextColumn;

    private int cellTextIndex;

    long paintGeneration;


    long frameRowStamp;

    long frameColumnStamp;

    private int anchorColumn;
    public static final int PINNED_CELL_FLAG = 256;
    public static final int SELECTED_CELL_FLAG = 4096;
    private TextBuilder textBuilder = new TextBuilder(0);
    final long maxKey;

    boolean scrollSuppressed;

    private final SnapshotTracker treeListener = new SnapshotTracker(this);
    public static final int ROW_BATCH_SIZE = 256;
    public static final int MIN_COLUMN_WIDTH = 4;
    static final int RESIZE_GRIP_WIDTH = 9;
    public static final int DRAG_THRESHOLD = 3;
    public static final int MAX_COLUMNS = 256;
    boolean compact;
    final boolean unlimitedCopy;
    private List<ActiveTableCell> activeCells = List.of();
    private boolean stickyHeader;
    private boolean secondaryPointerActive;
    final boolean selectAllEnabled;
    private final boolean editOnDoubleClick;
    private final boolean selectsOnSecondaryPress;
    final boolean rowsReorderable;
    private int measuredWidth;
    private int measuredHeight;
    boolean layoutValid;
    private int layoutPasses;
    private int headerRowCount;

    private long layoutRevision;
    /** Source of the identities given to realized cell controls. */
    private static final AtomicLong nextTableId = new AtomicLong(1L);
    /** Builder reused for every realized cell. */
    private final VirtualTableCellBuilder rowHandler = new VirtualTableCellBuilder(this);
    public static final int MAX_WINDOW_COLUMNS = 256;
    public static final int MAX_CELLS = 4096;
    public static final int DEFAULT_VISIBLE_ROWS = 4;
    static final int HEADER_HEIGHT = 9;
    static final int ROW_HEIGHT = 8;
    public static final int DEFAULT_MAX_ROWS = 3;
    private static final String CELL_INDENT = "   ";
    static final int COLUMN_GAP = 4;
    final boolean selectionEnabled;
    final long initialRevision;
    long layoutStamp;
    private boolean suppressSelectionScroll;
    final RangeRequest rangeRequest = new RangeRequest();
    final int minColumnWidth;
    final boolean rowHeadersVisible;
    final boolean columnFitting;
    final boolean stretchColumns;
    boolean followLive;
    private boolean activeEventHandler;
    private long activeSourceKey;
    boolean activeAnchorColumnKey;
    private final ColumnRail columnRail = clipRegions.columnRail;
    private boolean hasPendingAnchor;
    private long pendingAnchorKey;
    private long pendingColumnStableId;
    private int[] cellMask = new int[0];
    int dragView;

    private int lastRowIndex;

    private int groupIndex;

    private final SnapshotTracker sourceListener = new SnapshotTracker(this);

    /**
     * Hover and focus are the only states this schema declares. The selection overlay is the only
     * token that animates between values.
     */
    private static ItemSchema createTableDescriptor() {
        StyleSheetBuilder builder = ItemSchema.builder();
        builder.addState(ControlState.HOVER);
        builder.addState(ControlState.FOCUSED);
        builder.addAnimatedToken(ThemeTokens.selectionOverlayAppearance, ThemeInterpolator.DEFAULT);
        builder.addToken(ThemeTokens.rowBackground);
        builder.addToken(ThemeTokens.rowForeground);
        builder.addToken(ThemeTokens.gridLineColor);
        builder.addToken(ThemeTokens.headerBackground);
        builder.addToken(ThemeTokens.focusBorderColor);
        ControlStateSet focusedOnly = ControlStateSet.of(new ControlState[]{ControlState.FOCUSED});
        ControlStateSet hoveredOnly = ControlStateSet.of(new ControlState[]{ControlState.HOVER});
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
    protected SkinFamily<?> getSkinFamily() {
        return TABLE_TYPE;
    }

    public VirtualTable(SemanticId parent, String name, OffsetMapper source) {
        // The convenience constructor uses empty column and editor lists, the shared default
        // handlers, and no customizer. The builder is the way to set anything else.
        this(new VirtualTableConfig(parent, name, source, NO_COLUMNS, NO_FIXED_CHOICE_EDITORS, NO_PARTIAL_DATE_EDITORS,
                NO_TEXT_EDITORS, 0, 0, false, 0L, false, 0, false, false, false, true, false, false,
                null, null, DEFAULT_TAIL, RailPolicy.DEFAULT, 0, true, true, false, true, false,
                DEFAULT_CONSTRAINTS, false, null), NO_SELECTION_HANDLER, NO_TAIL_ATTACHMENT,
                DEFAULT_STRATEGY, NO_EDITOR_FACTORY, DEFAULT_ADAPTER, false,
                EmptyState.EMPTY, Alignment.DEFAULT, null);
    }

    public static VirtualTableBuilder builder(SemanticId parent, String name, OffsetMapper source) {
        return new VirtualTableBuilder(parent, name, source);
    }

    VirtualTable(VirtualTableConfig config, TreeIntentHandler selectionHandler, IntentHandler tailAttachment,
            CellEventHandler emptyTextHandler, RowActivationHandler activeMode,
            CellChangeListener columnWidthHandler, boolean allowSorting,
            TextSource textProvider,
            Alignment flags,
            ControlSkinInstance<ControlFacade> customizer) {
        // The superclass must be constructed first. The table family is registered before any
        // config field is copied.
        super(config.semanticId, config.semanticName, Role.TABLE, config.options, flags, customizer);
        registerSkinFamily(TABLE_TYPE);
        source = config.source;
        columns = config.columnPresentations;
        fixedChoiceEditors = config.fixedChoiceCellEditors;
        columnDefs = config.partialDateCellEditors;
        filters = config.textCellEditors;
        maxCellBudget = config.maximumActiveCellControlCount;
        fixedRowCount = config.visibleRowCount;
        copyEnabled = config.copyEnabled;
        copyColumnKey = config.copyColumnKey;
        hasFooter = config.hasFooter;
        // These five handlers are required and throw a NullPointerException naming the parameter.
        // The config values copied around them are stored as given, without null checks.
        this.selectionHandler = Objects.requireNonNull(selectionHandler, "selectionHandler");
        this.tailAttachment = Objects.requireNonNull(tailAttachment, "tailAttachmentHandler");
        this.emptyTextHandler = Objects.requireNonNull(emptyTextHandler, "headerHandler");
        this.activeMode = Objects.requireNonNull(activeMode, "rowActivationHandler");
        this.columnWidthHandler = Objects.requireNonNull(columnWidthHandler, "columnWidthHandler");
        focusTraversable = config.columnFitting;
        proportionalExpansion = config.proportionalExpansion;
        selectionBehavior = config.selectionBehavior;
        columnCountHint = config.columnCountHint;
        multiSelect = config.multiSelect;
        reorderable = config.reorderable;
        editable = config.editable;
        columnHeadersVisible = config.focusTraversable;
        rowDividers = config.columnsReorderable;
        hasHeaderRow = config.hasHeaderRow;
        selectLastRow = config.selectLastRow;
        indentWidth = config.indentWidth;
        // The builder's columnHeadersVisible option (Designed's headerVisible) arrives by position in
        // the headerShown slot; setHeaderVisible changes the same flag later.
        headerShown = config.headerShown;
        rowListener = config.rowListener;
        rowScrollRailPolicy = config.rowScrollRailPolicy;
        this.allowSorting = allowSorting;
        emptyMessage = new EmptyState(textProvider);
        // Both providers are bound to this instance, so text lookups always read this table's own
        // state.
        primaryTextProvider = this::copyHeaderText;
        secondaryTextProvider = this::copyCellText;
        headerTextSource = primaryTextProvider;
        cellTextSource = secondaryTextProvider;
        // The scroll id is derived from the control id. For example, an id of "grid" gives
        // "grid.scroll".
        scrollName = config.semanticId + ".scroll";
        allowsResize = config.columnsResizable;
        allowsSort = config.fillAvailableWidth;
        minColumnWidth = config.minimumColumnWidth;
        stripesShown = config.headerShown;
        selectionEnabled = config.rowSelectionEnabled;
        viewportHandler = config.viewportHandler;
        rowSelectionHandler = config.rowSelectionHandler;
        columnOrderHandler = config.columnOrderHandler;
        // The builder hands its options to the config by position: markInteractive (reorderable
        // columns) arrives as columnsReorderable, a minimum column width as columnsResizable and
        // minimumColumnWidth, and fitToContent as columnFitting.
        columnsReorderable = config.columnsReorderable;
        hasStickyColumns = config.columnsReorderable;
        columnsResizable = config.columnsResizable;
        minimumColumnWidth = config.minimumColumnWidth;
        minimumRowHeight = config.minimumRowHeight;
        columnFitting = config.columnFitting;
        stretchColumns = config.proportionalExpansion;
        selectsOnSecondaryPress = config.selectOnSecondaryPress;
        selectAllEnabled = config.rowSelectionEnabled;
        // A copy column makes copying read that one column (fixedHeader and maxKey, which the row
        // text renderer reads), so the copied text no longer depends on the column count.
        unlimitedCopy = config.copyEnabled;
        fixedHeader = config.copyEnabled;
        maxKey = config.copyColumnKey;
        // The config reserves a slot beyond the cell budget exactly when an editor column exists.
        editOnDoubleClick = config.cellControlSlotCount > config.maximumActiveCellControlCount;
        // A row listener is what a row drag reports to.
        rowsReorderable = config.rowListener != null;
        // Filling the available width keeps a resized column's neighbours stretched to the edge.
        fillsAvailableWidth = config.fillAvailableWidth;
        gridLinesShown = config.fillAvailableWidth;
        hasFooterRow = config.hasFooter;
        rowHeadersVisible = config.focusTraversable;
        initialRevision = revisionOf(config.source);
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
        return Math.toIntExact(Math.min(65535L, Math.max(1L, (liveRowCount() + ROW_BLOCK_SIZE - 1L) / ROW_BLOCK_SIZE) * 4096L));
    }

    public int getFixedRowCount() {
        return fixedRowCount;
    }

    public int visibleHeaderHeight() {
        return clampHeaderHeight(getBounds().height(), currentRowHeight());
    }

    int headerHeight() {
        return visibleHeaderHeight();
    }

    int headerHeight(int available, int rowHeight) {
        return clampHeaderHeight(available, rowHeight);
    }

    /** Header height within {@code available}; see {@link #clampHeaderHeight(int, int)}. */
    int clampRowCount(int available, int rowHeight) {
        return clampHeaderHeight(available, rowHeight);
    }

    Size measureCore(LayoutContext context, Constraints constraints) {
        return preferredSize(context, constraints);
    }

    int clampHeaderHeight(int available, int rowHeight) {
        // With the header hidden, the header takes no height at all. Otherwise it is never taller
        // than the space available, so a short viewport clips it instead of overflowing.
        if (!headerShown) {
            return 0;
        }
        return Math.min(available, Math.multiplyExact(headerRows(), rowHeight));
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
        int height = RowMetrics.bodyHeight(theme, rows);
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

    public OffsetMapper getSource() {
        // The access check runs before the model is returned. Callers get the unwrapped base
        // model, never the mapped wrapper held in source.
        assertHostAccess();
        return baseSource();
    }

    OffsetMapper baseSource() {
        return unwrap(source);
    }

    /**
     * Only one level of ReorderedTable is removed. A reordered view whose base is itself reordered
     * is returned still wrapped. A null model fails the instanceof test and is returned as null.
     */
    private static OffsetMapper unwrap(OffsetMapper model) {
        return model instanceof ReorderedTable mapped ? mapped.getSource() : model;
    }

    /** The leaf model behind a mapped view; see {@link #unwrap(OffsetMapper)}. */
    static OffsetMapper unwrapTail(OffsetMapper model) {
        return unwrap(model);
    }

    /** The leaf model behind the current source. */
    OffsetMapper getEffectiveTail() {
        return unwrapTail(source);
    }

    /** The base model, never the reordered view held in source. */
    OffsetMapper rawSource() {
        return baseSource();
    }

    /** Translates an arranged column of {@code model} to the column of its leaf model. */
    static long columnKeyFor(OffsetMapper model, long column) {
        return model instanceof ReorderedTable mapped ? mapped.mapToSource(column) : column;
    }

    /** Translates an arranged column of the current source to the column of its leaf model. */
    long offsetOf(long column) {
        return columnKeyFor(source, column);
    }

    private static RowLayoutSource rowLayoutOf(OffsetMapper model) {
        return asFilterSource(model);
    }

    private static VirtualCellSource columnSourceOf(OffsetMapper model) {
        return asColumnSource(model);
    }

    private static CellPaintSource cellSourceOf(OffsetMapper model) {
        return asCellSource(model);
    }

    private static VirtualTableBaseListener footerSource(OffsetMapper model) {
        return asFooterSource(model);
    }

    private static IconKeyPredicate iconPredicateOf(OffsetMapper model) {
        return asSortSource(model);
    }

    private static ColumnLocator columnLocatorOf(OffsetMapper model) {
        return asRowModel(model);
    }

    /** The id this table was authored with; diagnostic and command keys are derived from it. */
    SemanticId authoredId() {
        return getSemanticId();
    }

    SemanticId tableSemanticId() {
        return authoredId();
    }

    String diagnosticPrefix() {
        return String.valueOf(authoredId());
    }

    String semanticPrefix() {
        return diagnosticPrefix();
    }

    /** Posts an intent for the handler, keyed by the row or column it concerns. */
    void dispatchIntent(String cause, long key, Runnable intent) {
        postDiagnosticTask(cause, key, intent);
    }

    void enqueueIntent(String cause, long key, Runnable intent) {
        dispatchIntent(cause, key, intent);
    }

    /** The theme the host applies to this table. */
    ApplicationFramework.UserInterface.Toolkit.Controls.Theme themeContext() {
        return getHostLayoutContext();
    }

    Theme currentTheme() {
        return themeContext().current();
    }

    void recordDiagnostic(DiagnosticType type, String detail, long value) {
        reportDiagnostic(type, detail, value);
    }

    void logDiagnostic(DiagnosticType type, String detail, long value) {
        reportDiagnostic(type, detail, value);
    }

    /**
     * Converts a row of the current source, which may be mapped, into a row of the model returned
     * by baseSource.
     */
    long toBaseRow(long row) {
        return baseRowOf(source, row);
    }

    private static long baseRowOf(OffsetMapper model, long row) {
        // A ReorderedTable reorders columns only, so row indices pass through unchanged.
        return row;
    }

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
            if (cell.control.isDirty()) {
                return true;
            }
        }
        return hasDirtySubtree(this);
    }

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
        return !compact;
    }

    public boolean isLastRowSelected() {
        assertHostAccess();
        return activeAnchorColumnKey;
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

    public int getMaxVisibleRowCount() {
        assertHostAccess();
        return maxVisibleRowCount;
    }

    public int getMaxVisibleColumnCount() {
        assertHostAccess();
        return maxVisibleColumnCount;
    }

    public int getMaxActiveSpanCount() {
        assertHostAccess();
        return maxActiveSpanCount;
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

    int rowHeight() {
        return getRowHeight();
    }

    int currentRowHeight() {
        return getRowHeight();
    }

    /**
     * With no levels the theme's row height is used as is. Otherwise minimumRowHeight is scaled by the
     * theme percentage, rounded half up, and the larger of the two wins. For example, 20 levels at
     * 125% gives (2500 + 50) / 100 = 25. toIntExact throws rather than wrap on overflow.
     */
    private int computeRowHeight(Theme theme) {
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        if (minimumRowHeight == 0) {
            return rowHeight;
        }
        int metric = ThemeMetrics.scalePercent(theme);
        int scaled = Math.toIntExact(((long) minimumRowHeight * metric + 50L) / 100L);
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
                getAvailableHeight(gap, clampHeaderHeight(gap, headRoom), fromEnd));
    }

    final int computeViewportSize() {
        int availableHeight = getBounds().height();
        return getVisibleHeight(
                availableHeight,
                clampHeaderHeight(availableHeight, getRowHeight())
        );
    }

    /**
     * Uniform rows are a plain multiply: row 3 at 16 px starts at 48.
     */
    int getRowOffset(int rowIndex, int rowSize) {
        return hasVariableHeights ? lastSize.offsetAt(rowIndex) : rowIndex * rowSize;
    }

    int getRowSize(int rowIndex, int rowSize) {
        return hasVariableHeights ? lastSize.sizeAt(rowIndex) : rowSize;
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
        int found = lastSize.indexContaining(index);
        return found == -1 ? Long.MAX_VALUE : found;
    }

    int computeScrollOffsetAtEnd() {
        ColumnLocator locator = asRowModel(source);
        if (locator == null) { return visibleRowsCapacity(); }
        long tailKey = liveRowCount();
        int visibleRows = visibleRowCount();
        int viewportSize = computeViewportSize();
        countRowsFittingIn(cellMeasure, locator, firstRow, tailKey, visibleRows, viewportSize);
        return cellMeasure.firstEndingAfter(viewportSize);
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
        ScrollRailPlacement placement = PlatformStyle.forTheme(theme).railPlacement();
        boolean rtl = isRtlLayout();
        int placementInset = placement.insetFor(dividerSize, rtl);
        return Math.toIntExact(
                (long) rowHeight * rowIndex
                        + (autoWidth ? getPaddingWidth(theme) : 0)
                        + placementInset
        );
    }

    public Rect getFocusBounds() {
        assertHostAccess();
        return getContentBounds();
    }

    public Rect getHeaderBounds2() {
        assertHostAccess();
        return getBounds();
    }

    public Rect getHeaderBounds() {
        return getHeaderBounds2();
    }

    Rect headerBounds() {
        return getHeaderBounds2();
    }

    public Rect getColumnRailBounds() {
        assertHostAccess();
        return clipRegions.computeColumnRailBounds();
    }

    Rect getColumnRailTrack() {
        assertHostAccess();
        return clipRegions.computeColumnRailTrack();
    }

    Rect getRowRailBounds() {
        assertHostAccess();
        return clipRegions.computeRowRailBounds();
    }

    /** The row rail's thumb, sized by the visible rows and placed by the first row. */
    Rect getRowRailThumb() {
        assertHostAccess();
        return clipRegions.computeRowRailThumb();
    }

    /** The column rail's thumb, sized by the visible columns and placed by the first column. */
    Rect getColumnRailThumb() {
        assertHostAccess();
        return clipRegions.computeColumnRailGrab();
    }

    public UiFuture<Long> addRowRailMarks(ScrollMarks marks) {
        // Null marks fail here with a named NullPointerException before any action is built.
        ScrollMarks checkedMarks = Objects.requireNonNull(marks, "marks");
        return scheduleWrite(
                semanticPrefix() + ".rowRailMarks",
                new ViewportUpdateCommand(this, checkedMarks)
        );
    }

    public void setRowRailMarks(UiBatch batch, ScrollMarks marks) {
        Objects.requireNonNull(batch, "batch");
        ScrollMarks checkedMarks = Objects.requireNonNull(marks, "marks");
        writeInBatch(
                batch,
                semanticPrefix() + ".rowRailMarks",
                new ViewportUpdateCommand(this, checkedMarks)
        );
    }

    public ScrollMarks getViewport() {
        assertHostAccess();
        return viewport;
    }

    ScrollMarks getRailMarks() {
        return getViewport();
    }

    boolean hasRowRailOverflow() {
        if (viewport.isEmpty()) { return false; }
        return !getRailPlacement().isOverlay(isRtlLayout());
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
        Rect bounds = clipRegions.computeRowRailBounds();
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
        if (sourceKey == null || anchor.revision() != sourceKey.id()) { return null; }
        long first = anchor.rowKey();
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
        return headerStrip();
    }

    boolean isHorizontalBarVisibleFlag() {
        assertHostAccess();
        return !compact;
    }

    boolean isVerticalBarVisibleFlag() {
        assertHostAccess();
        return autoScroll;
    }

    boolean isHorizontalScrollableFlag() {
        assertHostAccess();
        return !compact && ScrollRailPair.maxFirstColumn(liveColumnCount()) > 0L;
    }

    boolean isVerticalScrollableFlag() {
        assertHostAccess();
        return autoScroll && clipRegions.maxFirstRow(liveRowCount()) > 0L;
    }

    ScrollRailStep horizontalRailStart() {
        assertHostAccess();
        return clipRegions.columnRail.getHoverRegion();
    }

    ScrollRailStep horizontalRailEnd() {
        assertHostAccess();
        return clipRegions.columnRail.getPressedRegion();
    }

    ScrollRailStep verticalRailStart() {
        assertHostAccess();
        return clipRegions.rowRail.getHoverRegion();
    }

    ScrollRailStep verticalRailEnd() {
        assertHostAccess();
        return clipRegions.rowRail.getPressedRegion();
    }

    boolean isHorizontalBarVisible() {
        return isHorizontalBarVisibleFlag();
    }

    boolean isVerticalBarVisible() {
        return isVerticalBarVisibleFlag();
    }

    boolean isHorizontalScrollable() {
        return isHorizontalScrollableFlag();
    }

    boolean isVerticalScrollable() {
        return isVerticalScrollableFlag();
    }

    ScrollRailStep getHorizontalScrollBar() {
        return horizontalRailStart();
    }

    ScrollRailStep getHorizontalScrollBarBounds() {
        return horizontalRailEnd();
    }

    ScrollRailStep getVerticalScrollBar() {
        return verticalRailStart();
    }

    ScrollRailStep getVerticalScrollBarBounds() {
        return verticalRailEnd();
    }

    float getHorizontalThumbStart() {
        return horizontalThumbStartFraction();
    }

    float getHorizontalThumbEnd() {
        return horizontalThumbEndFraction();
    }

    float getVerticalThumbStart() {
        return verticalThumbStartFraction();
    }

    float getVerticalThumbEnd() {
        return verticalThumbEndFraction();
    }

    ScrollRailPlacement railPlacementValue() {
        assertHostAccess();
        return getRailPlacement();
    }

    boolean railPlacementFlag() {
        assertHostAccess();
        return isRtlLayout();
    }

    float horizontalThumbStartFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.columnRail.getProgress(rtl);
    }

    float horizontalThumbEndFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.columnRail.getAnimationTarget(rtl);
    }

    float verticalThumbStartFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.rowRail.getProgress(rtl);
    }

    float verticalThumbEndFraction() {
        assertHostAccess();
        boolean rtl = isRtlLayout();
        return clipRegions.rowRail.getAnimationTarget(rtl);
    }

    ScrollRailPlacement getRailPlacement() {
        return PlatformStyle.forTheme(themeContext().current()).railPlacement();
    }

    boolean isRtlLayout() {
        return rowScrollRailPolicy.resolve(false) || isWindowFlagged();
    }

    private boolean hasHorizontalScrollbar() {
        return (getRailPlacement().isHoverable() || getRailPlacement().animatesRails()) && !isRtlLayout();
    }

    private boolean hasVerticalScrollbar() {
        return getRailPlacement().animatesRails() && !isRtlLayout();
    }

    float focusScale() {
        assertHostAccess();
        return hasVerticalScrollbar() ? clipRegions.deferred.opacity() : 1.0f;
    }

    @Override
    public Outcome hitTest(int x, int y) {
        // Hover is always evaluated first, so its outcome is returned even when the fade step
        // below is skipped.
        Outcome outcome = hitTestCell(x, y);
        if (!getLifecycle().isActive() || !isHosted() || !hasVerticalScrollbar()) {
            return outcome;
        }
        // isLayoutPending is the negation of compact. So this returns early, with no fade
        // update, only when neither the row rail nor the column rail is shown.
        if (!isFollowing() && !isLayoutPending()) {
            return outcome;
        }
        long time = getAnimationTime();
        boolean started = clipRegions.deferred.advance(time);
        if (clipRegions.deferred.needsFrame()) { startCadence(); }
        if (clipRegions.deferred.isAnimating()) { startAnimation(); }
        return outcome.combine(started ? Outcome.CHANGED : Outcome.NONE);
    }

    private void updateScrollAnchors() {
        if (!getLifecycle().isActive() || !isHosted() || !hasVerticalScrollbar()) {
            return;
        }
        long firstKey = rowCount > 0 ? rowKeys[0] : Long.MIN_VALUE;
        // -Long.MAX_VALUE stands for "last row selected" and Long.MIN_VALUE stands for "no rows"
        // or "no columns". The two never collide, because -Long.MAX_VALUE is Long.MIN_VALUE + 1.
        long scrollKey = activeAnchorColumnKey ? -Long.MAX_VALUE : firstKey;
        long lastKey = columnCount > 0 ? activeColumnSourceKeys[0] : Long.MIN_VALUE;
        long time = getAnimationTime();
        clipRegions.deferred.update(scrollKey, lastKey, time);
        if (clipRegions.deferred.needsFrame()) { startCadence(); }
        if (clipRegions.deferred.isAnimating()) { startAnimation(); }
    }

    private Outcome hitTestCell(int x, int y) {
        if (!hasHorizontalScrollbar()) { return Outcome.NONE; }
        Outcome outcome = clipRegions.hitTest(x, y);
        refreshCellFlags();
        return outcome;
    }

    private void refreshCellFlags() {
        if (!getLifecycle().isActive() || !isHosted()) {
            return;
        }
        if (!hasHorizontalScrollbar()) {
            clipRegions.pressRails();
            return;
        }
        boolean interactive = !isSuppressed();
        long time = getAnimationTime();
        if (clipRegions.scrollBy(interactive, time)) { startCadence(); }
    }

    @Override
    public Outcome valueAt(long key) {
        boolean present = isHostBusy();
        boolean changed = clipRegions.updateRailsAt(key, present);
        if (clipRegions.hasRailWork()) { startAnimation(); }
        return changed ? Outcome.CHANGED : Outcome.NONE;
    }

    @Override
    public boolean isReady() {
        return !clipRegions.hasPendingWork();
    }

    @Override
    public Outcome advanceTo(long key) {
        selection.advance(key);
        clipRegions.seekRails(key);
        return Outcome.CHANGED;
    }

    @Override
    public boolean needsFrame() {
        return selection.isAnimating() || clipRegions.hasRailWork();
    }

    @Override
    public Outcome currentValue() {
        selection.finish();
        clipRegions.cancelRails();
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
            selection.finish();
            return;
        }
        if (!DefaultSkin3.forTheme(themeContext().current()).animatesSelection()) {
            selection.finish();
            return;
        }
        long time = getAnimationTime();
        selection.begin(changed, from, to, time);
        if (isHostBusy()) { startAnimation(); }
        else {
            selection.finish();
        }
    }

    /**
     * Pointer input is accepted everywhere unless cell editors exist and the rails are overlaid.
     * In that case points on either rail are refused.
     */
    @Override
    protected boolean containsPoint(int x, int y) {
        if (cellEditors.isEmpty()) {
            return true;
        }
        if (!getRailPlacement().isOverlay(isRtlLayout())) { return true; }
        Rect first = clipRegions.computeRowRailTrack();
        Rect second = clipRegions.computeRowRailTrackEnd();
        return !first.contains(x, y) && !second.contains(x, y);
    }

    int clampRowCount(int rowCountArg) {
        return subtractInset(rowCountArg, autoScroll);
    }

    /**
     * Floored at 0 so a thick rail cannot make the count negative.
     */
    private int subtractInset(int value, boolean flag) {
        return Math.max(0, value - (flag ? clipRegions.getAvailableSpace() : 0));
    }

    /**
     * When both policy resolutions agree, the answer does not depend on position and no rows are
     * measured. Otherwise position is compared against row-fit counts, first from the end, then
     * against the bounds-dependent limit.
     */
    private boolean isEdgeVisible(OffsetMapper mapper, long position, long anchor, long limit,
                                  int extent, int gap, int headRoom, boolean fromEnd, long bound) {
        boolean first = rowScrollRailPolicy.resolve(false);
        boolean second = rowScrollRailPolicy.resolve(true);
        if (first == second) { return first; }
        if (position > extentBefore(mapper, position, getMinRowsInView(gap, headRoom, true), gap, headRoom, true)) {
            return second;
        }
        boolean inBounds = isWithinBounds(anchor, extent, bound);
        int limitRows = extentBefore(mapper, position, getMinRowsInView(gap, headRoom, inBounds), gap, headRoom, inBounds);
        if (position > limitRows) { return second; }
        return position > Math.min(limitRows, maxRowsForBudget(inBounds ?
                Math.toIntExact(anchor) : countRowsBetween(mapper, anchor, limit, extent, fromEnd))) ? second : first;
    }

    /**
     * Walks forward from start, adding column widths until the total reaches extent or the span
     * runs out, and returns how many columns it took. The span is capped at DEFAULT_CHUNK (256)
     * columns, so a long range never costs more than 256 lookups per pass. When counting from the
     * end and the walk reaches end without filling extent, it restarts once from the earlier column
     * that scanBackward finds, with fromEnd false, so the recursion is at most one level deep.
     */
    private int countRowsBetween(OffsetMapper mapper, long end, long start, int extent, boolean fromEnd) {
        int span = Math.toIntExact(Math.min(end - start, DEFAULT_CHUNK));
        int index = 0;
        long total = 0;
        while (index < span && total < extent) {
            total += columnWidth(mapper, start + index);
            index++;
        }
        if (!fromEnd || start + index != end || total >= extent || start <= 0) {
            return index;
        }
        long previous = scanBackward(mapper, end - 1, extent);
        return previous < start ? countRowsBetween(mapper, end, previous, extent, false) : index;
    }

    /**
     * Only turning auto-scroll off resets the rail state; turning it on keeps it.
     */
    private void setAutoScrollFlag(boolean value) {
        autoScroll = value;
        if (value) { return; }
        clipRegions.updateRails();
    }

    /**
     * The column rail's thickness is reserved unless the table is compact. The result is floored
     * at 0, so a tiny viewport yields 0 rather than a negative height.
     */
    int getVisibleHeight(int availableHeight, int offset) {
        return Math.max(0, availableHeight - offset - (compact ? 0 : clipRegions.getAvailableSpace()));
    }

    /**
     * Same as getVisibleHeight, but the rail is reserved unless counting from the end.
     */
    private int getAvailableHeight(int availableHeight, int offset, boolean fromEnd) {
        return Math.max(0, availableHeight - offset - (fromEnd ? 0 : clipRegions.getAvailableSpace()));
    }

    /**
     * Rounds up, so a partly visible last row still counts. With 100 px available and a 16 px
     * offset this gives (100 + 15) / 16 = 7, where the minimum below gives 6. An offset of zero
     * throws ArithmeticException.
     */
    private int getMaxRowsInView(int availableHeight, int offset, boolean fromEnd) {
        return Math.toIntExact(Math.min(limitToColumnBudget(
                ((long) getAvailableHeight(availableHeight, clampHeaderHeight(availableHeight, offset), fromEnd) + offset - 1) / offset,
                availableHeight, fromEnd), computeMaxPageCount()));
    }

    /**
     * Rounds down, so only fully visible rows count. 100 px at 16 px per row gives 6. Both this
     * bound and the maximum are capped by computeMaxPageCount, and toIntExact throws if the result
     * leaves int range.
     */
    private int getMinRowsInView(int availableHeight, int offset, boolean fromEnd) {
        return Math.toIntExact(Math.min(limitToColumnBudget(
                (long) getAvailableHeight(availableHeight, clampHeaderHeight(availableHeight, offset), fromEnd) / offset,
                availableHeight, fromEnd), computeMaxPageCount()));
    }

    /**
     * The cap applies only when enabled and when index equals the header offset for the fixed
     * column count. Every other value passes through.
     */
    private long limitToColumnBudget(long value, int index, boolean enabled) {
        if (!enabled) { return value; }
        Theme theme = themeContext().current();
        int columnWidth = visibleRows(theme);
        if (index != getHeaderOffsetFor(theme, columnWidth)) { return value; }
        return Math.min(value, columnWidth);
    }

    int indexWithOffset(int index, int offset) {
        // Adds only the part of offset beyond the available rail space, never less than zero, so
        // the index never moves backwards. In right-to-left mode the whole offset counts. For
        // example, with index 3, offset 10 and 4 units of space, left-to-right gives 3 + 6 = 9 and
        // right-to-left gives 13. An offset of 2 gives 3 in left-to-right mode.
        return index + Math.max(0, offset - (rightToLeft ? 0 : clipRegions.getAvailableSpace()));
    }

    @Override
    protected String descendantLimitName() {
        return "maximumActiveCellControlCount";
    }

    @Override
    protected boolean allowsEmptyTopology() {
        return false;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl resolvePointerTarget(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        ActiveTableCell cell = findCell(control);
        // A pointer on a cell whose control is an ImageView is routed to the table. Any other
        // control, or one outside a cell, keeps the pointer.
        if (cell != null && cell.control instanceof ImageView) {
            return this;
        }
        return control;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onFocusedChildPointer(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        ActiveTableCell cell = findCell(control);
        if (cell == null) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        // A pointer on a cell control selects that cell under the "cellFocus" name. Controls
        // outside any cell produce no outcome.
        return selectNamedCell(cell.rowKey, cell.columnKey, "cellFocus");
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onAnchorPointer(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        if (!hasActiveCell()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        ActiveTableCell cell = findEditor(activeEditorId);
        // The active editor is reconciled only when the pointer landed inside its control.
        if (cell != null && cell.control.containsControl(control)) {
            reconcileCellEditor(cell);
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult onKeyChildDispatch(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl focusedDescendant,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent input) {
        return dispatchKeyFrom(Objects.requireNonNull(focusedDescendant, "focusedDescendant"), Objects.requireNonNull(input, "input"));
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult onKeyChildResult(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl focusedDescendant,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent input,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult result) {
        // Only a consumed key event with a present selection adds a focus outcome. The target is
        // the cell for the selection and anchorRow, or the table itself when that cell is not
        // materialized.
        if (result.isConsumed() && selection.isPresent()) {
            ActiveTableCell cell = cellFor(selection.getValue(), anchorRow);
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome outcome = canFocus(cell == null ? this : cell.control);
            return ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult.withOutcome(result.outcome().merge(outcome));
        }
        return result;
    }

    @Override
    protected void onArrange(ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext layout) {
        LayoutContext context = Objects.requireNonNull(layout, "context");
        // Deferred clip changes are applied first. The rails are released when there is no cell
        // render context.
        clipRegions.applyDeferred();
        if (!hasCellRenderContext()) {
            clipRegions.releaseRails();
        }
        renderContext = context.getTextMeasurer();
        themeData = context.getTheme();
        if (cellRenderContext != null
                && cellRenderContext.updateContext(renderContext, themeData)
                && currentCellControl() instanceof FixedChoiceSelector) {
            cellIndexValid = false;
        }
        // A change in padding width invalidates the cell index. A header press in progress is
        // dropped because its index refers to the previous layout.
        int paddingWidth = getPaddingWidth(themeData);
        if (paddingWidth != cachedFlag) {
            cachedFlag = paddingWidth;
            cellIndexValid = false;
            if (cellIndex.activeIndex != -1) {
                cellIndex.finishResize(false);
            }
        }
        // Without a source the arrange stops here, and no cell is realized, arranged or released.
        if (!hasSource()) {
            return;
        }
        // This pass serves any layout that was pending, and scrolls to a cell remembered while the
        // table had no bounds.
        layoutPending = false;
        restoreAnchor(liveRowCount(), liveColumnCount());
        boolean changed = refreshWindow(liveRevision(), liveRowCount(), liveColumnCount());
        BuildResult size = buildCells(cellFocusState, source, null, false, null, true);
        // layoutDirty is cleared only when refreshWindow reports true for the live revision and
        // counts read before buildCells.
        if (changed) {
            layoutDirty = false;
        }
        arrangeCells(context);
        finishBuild(size);
        // The laid-out window's text is presented for painting, and the window is published: rail
        // fade anchors, diagnostics and the viewport listener.
        if (cellIndexValid) {
            reconcileViewport();
        }
        presentViewport();
    }

    @Override
    protected void onUnmount() {
        pendingChanges.reset();
        // The render cache is reset before the reference is dropped.
        if (cellRenderContext != null) {
            cellRenderContext.reset();
        }
        cellRenderContext = null;
        renderContext = null;
        themeData = null;
        // Resetting cachedFlag to 0 means that, after a remount, any nonzero padding width counts
        // as a change on the first arrange and invalidates the cell index.
        cachedFlag = 0;
        // Most handlers go back to shared no-op instances. viewportHandler,
        // rowSelectionHandler and rowListener become null instead, so users of those three
        // must handle null.
        selectionHandler = NO_SELECTION_HANDLER;
        viewportHandler = null;
        rowSelectionHandler = null;
        tailAttachment = NO_TAIL_ATTACHMENT;
        emptyTextHandler = DEFAULT_STRATEGY;
        activeMode = NO_EDITOR_FACTORY;
        columnWidthHandler = DEFAULT_ADAPTER;
        columnOrderHandler = DEFAULT_CONSTRAINTS;
        rowListener = null;
        columnWidthCache.cancel();
        focusedRowIndex = NO_INDEX;
        focusedColumnIndex = NO_INDEX;
        cellIndex.reset();
        clipRegions.refreshRowRail();
        clipRegions.releaseRails();
        cellEditors = List.of();
        resetEditorState();
        clearPendingRow();
        clearViewportState();
    }

    public long sourceRevisionValue() {
        assertHostAccess();
        return liveRowCount();
    }

    public long layoutRevisionValue() {
        assertHostAccess();
        return liveColumnCount();
    }

    public long viewportRevisionValue() {
        assertHostAccess();
        return liveRevision();
    }

    public UiFuture<Long> setSource(OffsetMapper replacement) {
        Objects.requireNonNull(replacement, "replacement");
        // setSource, setSourceOrReplace, updateSource, slideRows and setSourceSorted all enqueue
        // under the same ".source" key. The OrReplace variants go through enqueueAt instead of
        // enqueue.
        return scheduleWrite(authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    /**
     * Batch variants add the command to the given batch and return no PendingResult.
     */
    public void setSource(UiBatch batch, OffsetMapper replacement) {
        Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(replacement, "replacement");
        writeInBatch(batch, authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    public UiFuture<Long> setSourceOrReplace(OffsetMapper replacement) {
        Objects.requireNonNull(replacement, "replacement");
        return scheduleWriteOnOwner(authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    public UiFuture<Long> updateSource(StrictSourceUpdate update) {
        StrictSourceUpdate checkedUpdate = Objects.requireNonNull(update, "update");
        return scheduleWrite(authoredId() + ".source", new ApplySourceUpdateCommand(this, checkedUpdate));
    }

    public void updateSource(UiBatch batch, StrictSourceUpdate update) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        StrictSourceUpdate checkedUpdate = Objects.requireNonNull(update, "update");
        writeInBatch(checkedBatch, authoredId() + ".source", new ApplySourceUpdateCommand(this, checkedUpdate));
    }

    public UiFuture<Long> slideRows(RowSlide rowsSlid) {
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        return scheduleWrite(authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public void slideRows(UiBatch batch, RowSlide rowsSlid) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        writeInBatch(checkedBatch, authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public UiFuture<Long> slideRowsOrReplace(RowSlide rowsSlid) {
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        return scheduleWriteOnOwner(authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult query(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest request,
                                                                                      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest cursor) {
        assertHostAccess();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest checkedRequest = Objects.requireNonNull(request, "request");
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest checkedCursor = Objects.requireNonNull(cursor, "cursor");
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId target = checkedRequest.target();
        // A request aimed at any other key than this table's authoredId is rejected with
        // IllegalArgumentException.
        if (!authoredId().equals(target)) {
            throw new IllegalArgumentException("table query target does not match this table");
        }
        return TableQueryRunner.runQuery(source, checkedRequest, checkedCursor);
    }

    public TextSource getEmptyText() {
        assertHostAccess();
        return emptyMessage.text();
    }

    boolean isEmptyTextShown() {
        assertHostAccess();
        // The empty text is shown only when it is not suppressed and the live source has exactly
        // zero rows.
        return !emptyMessage.isBlank() && liveRowCount() == 0L;
    }

    TextSource getResolvedEmptyText() {
        assertHostAccess();
        return emptyMessage.display();
    }

    public UiFuture<Long> setEmptyText(TextSource value) {
        TextSource checkedValue = Objects.requireNonNull(value, "value");
        return scheduleWrite(authoredId() + ".emptyText", new EditabilityCheckAction(this, checkedValue));
    }

    public void setEmptyText(UiBatch batch, TextSource value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checkedValue = Objects.requireNonNull(value, "value");
        writeInBatch(checkedBatch, authoredId() + ".emptyText", new EditabilityCheckAction(this, checkedValue));
    }

    public UiFuture<Long> setSelectionHandler(TreeIntentHandler handler) {
        TreeIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".selectionHandler", new ListenerUpdateCommand(this, checkedHandler));
    }

    public UiFuture<Long> setRowActivationHandler(RowActivationHandler handler) {
        RowActivationHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".rowActivationHandler", new ChangeSourceCommand(this, checkedHandler));
    }

    public void setRowActivationHandler(UiBatch batch, RowActivationHandler handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        RowActivationHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        writeInBatch(checkedBatch, authoredId() + ".rowActivationHandler", new ChangeSourceCommand(this, checkedHandler));
    }

    public UiFuture<Long> setTailAttachmentHandler(IntentHandler handler) {
        IntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".tailAttachmentHandler", new SetCurrentControl(this, checkedHandler));
    }

    public UiFuture<Long> setTailAttached(boolean attached) {
        return scheduleWrite(authoredId() + ".tailAttached", new SetTailAttachedCommand(this, attached));
    }

    public void setTailAttached(UiBatch batch, boolean attached) {
        Objects.requireNonNull(batch, "batch");
        writeInBatch(batch, authoredId() + ".tailAttached", new SetTailAttachedCommand(this, attached));
    }

    public UiFuture<Long> setRowSelectionHandler(ListIntentHandler handler) {
        ListIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".rowSelectionHandler", new SelectionStateCommand(this, checkedHandler));
    }

    public UiFuture<Long> setViewportHandler(ScrollListener handler) {
        ScrollListener checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".viewportHandler", new SetActiveItemControl(this, checkedHandler));
    }

    public UiFuture<Long> setSelection(long anchor, long focus) {
        return scheduleWrite(authoredId() + ".selection", new SetSelectionCommand(this, anchor, focus));
    }

    public void setSelection(UiBatch batch, long anchor, long focus) {
        Objects.requireNonNull(batch, "batch");
        writeInBatch(batch, authoredId() + ".selection", new SetSelectionCommand(this, anchor, focus));
    }

    public UiFuture<Long> clearSelection() {
        // clearSelection uses the same ".selection" key as setSelection.
        return scheduleWrite(authoredId() + ".selection", new ClearSelectionCommand(this));
    }

    public UiFuture<Long> setColumnWidthHandler(CellChangeListener handler) {
        CellChangeListener checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".columnWidthHandler", new SecondaryPointerAssignmentAction(this, checkedHandler));
    }

    public UiFuture<Long> setColumnWidth(long columnKey, int width) {
        return scheduleWrite(authoredId() + ".columnWidth", new SetColumnWidthCommand(this, columnKey, width));
    }

    public void setColumnWidth(UiBatch batch, long columnKey, int width) {
        Objects.requireNonNull(batch, "batch");
        writeInBatch(batch, authoredId() + ".columnWidth", new SetColumnWidthCommand(this, columnKey, width));
    }

    public UiFuture<Long> resetColumnWidths() {
        // resetColumnWidths uses the same ".columnWidth" key as setColumnWidth.
        return scheduleWrite(authoredId() + ".columnWidth", new ResetColumnWidthsCommand(this));
    }

    public int columnWidthCount() {
        assertHostAccess();
        return columnWidths.getSize();
    }

    public long columnWidthKeyAt(int index) {
        assertHostAccess();
        return columnWidths.keyAt(index);
    }

    public int columnWidthAt(int index) {
        assertHostAccess();
        return columnWidths.valueAt(index);
    }

    public boolean isColumnResizeAllowed() {
        assertHostAccess();
        return columnsResizable;
    }

    public int getMinimumColumnWidth() {
        assertHostAccess();
        return minimumColumnWidth;
    }

    public UiFuture<Long> setColumnOrderHandler(GridIntentHandler handler) {
        GridIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return scheduleWrite(authoredId() + ".columnOrderHandler", new PointerAssignmentAction(this, checkedHandler));
    }

    public UiFuture<Long> setColumnOrder(VirtualColumnOrder order) {
        VirtualColumnOrder checkedOrder = Objects.requireNonNull(order, "order");
        return scheduleWrite(authoredId() + ".columnOrder", new SetColumnOrderCommand(this, checkedOrder));
    }

    public void setColumnOrder(UiBatch batch, VirtualColumnOrder order) {
        Objects.requireNonNull(batch, "batch");
        VirtualColumnOrder checkedOrder = Objects.requireNonNull(order, "order");
        writeInBatch(batch, authoredId() + ".columnOrder", new SetColumnOrderCommand(this, checkedOrder));
    }

    public UiFuture<Long> resetColumnOrder() {
        // This resets by delegating with an empty order, so it shares the ".columnOrder" key and
        // command.
        return setColumnOrder(VirtualColumnOrder.empty());
    }

    public VirtualColumnOrder getColumnOrder() {
        assertHostAccess();
        return columnKeys;
    }

    public boolean isColumnReorderAllowed() {
        assertHostAccess();
        return columnsReorderable;
    }

    public UiFuture<Long> setHiddenColumns(HiddenColumnSet hidden) {
        HiddenColumnSet checkedHidden = Objects.requireNonNull(hidden, "hidden");
        return scheduleWrite(authoredId() + ".hiddenColumns", new SetHiddenColumnsCommand(this, checkedHidden));
    }

    public void setHiddenColumns(UiBatch batch, HiddenColumnSet hidden) {
        Objects.requireNonNull(batch, "batch");
        HiddenColumnSet checkedHidden = Objects.requireNonNull(hidden, "hidden");
        writeInBatch(batch, authoredId() + ".hiddenColumns", new SetHiddenColumnsCommand(this, checkedHidden));
    }

    public UiFuture<Long> setHeaderVisible(boolean visible) {
        return scheduleWrite(authoredId() + ".headerVisible", new SetHeaderVisibleCommand(this, visible));
    }

    public void setHeaderVisible(UiBatch batch, boolean visible) {
        Objects.requireNonNull(batch, "batch");
        writeInBatch(batch, authoredId() + ".headerVisible", new SetHeaderVisibleCommand(this, visible));
    }

    public boolean isAutoWidth() {
        assertHostAccess();
        return autoWidth;
    }

    public UiFuture<Long> setAutoWidth(boolean autoWidth) {
        return scheduleWrite(authoredId() + ".autoWidth", new FlagToggleAction(this, autoWidth));
    }

    public UiFuture<Long> setStyle(String name) {
        String checkedName = Objects.requireNonNull(name, "name");
        return scheduleWrite(authoredId() + ".style", new CommandButtonControl(this, checkedName));
    }

    public void setStyle(UiBatch batch, String name) {
        Objects.requireNonNull(batch, "batch");
        String checkedName = Objects.requireNonNull(name, "name");
        writeInBatch(batch, authoredId() + ".style", new CommandButtonControl(this, checkedName));
    }

    public HiddenColumnSet getHiddenColumns() {
        assertHostAccess();
        return columnOrder;
    }

    public UiFuture<Long> resetColumnLayout() {
        return scheduleWrite(authoredId() + ".columnLayout", new ResetColumnLayoutCommand(this));
    }

    public OptionalLong headerColumnKeyAt(int x, int y) {
        assertHostAccess();
        // Hit tests return empty until a rebuild has set cellIndexValid, and again after anything
        // clears it.
        if (!cellIndexValid) {
            return OptionalLong.empty();
        }
        int index = cellIndex.headerIndexAt(x, y);
        // A negative header hit means no column. Otherwise the index selects from the active
        // column source keys.
        if (index < 0) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(activeColumnSourceKeys[index]);
    }

    public OptionalLong rowKeyAt(int x, int y) {
        assertHostAccess();
        // rowKeyAt and columnKeyAt share the same rule: there is no hit while the cell index is
        // invalid.
        RowSlot hit = cellIndexValid ? findCellAt(x, y) : null;
        if (hit == null) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(hit.rowKey);
    }

    public OptionalLong columnKeyAt(int x, int y) {
        assertHostAccess();
        RowSlot hit = cellIndexValid ? findCellAt(x, y) : null;
        if (hit == null) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(hit.columnId);
    }

    public UiFuture<Long> sortByColumn(long columnKey, SortDirection direction) {
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        return scheduleWrite(authoredId() + ".columnSort", new SortColumnCommand(this, true, columnKey, checkedDirection));
    }

    public void sortByColumn(UiBatch batch, long columnKey, SortDirection direction) {
        Objects.requireNonNull(batch, "batch");
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        writeInBatch(batch, authoredId() + ".columnSort", new SortColumnCommand(this, true, columnKey, checkedDirection));
    }

    public UiFuture<Long> clearColumnSort() {
        return scheduleWrite(authoredId() + ".columnSort", new SortColumnCommand(this, false, 0L, SortDirection.ASCENDING));
    }

    UiFuture<Long> setSourceSorted(OffsetMapper replacement, boolean sorted, long columnKey, SortDirection direction) {
        Objects.requireNonNull(replacement, "replacement");
        Objects.requireNonNull(direction, "direction");
        return scheduleWrite(authoredId() + ".source", new ReplaceSortedSourceCommand(this, replacement, sorted, columnKey, direction));
    }

    void setAuthoredColumnSort(long columnKey, SortDirection direction) {
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        // The authored sort may only be set before mount, otherwise it throws
        // IllegalStateException. The fields are written only after both the mount check and the
        // key check.
        if (isMounted()) {
            SemanticId id = authoredId();
            throw new IllegalStateException("an authored column sort must be applied before the mount lifetime: " + id);
        }
        checkColumnKey(columnKey);
        columnSortActive = true;
        attachKey = columnKey;
        attachMode = checkedDirection;
    }

    public boolean isColumnSortActive() {
        assertHostAccess();
        return columnSortActive;
    }

    public long getAuthoredSortKey() {
        assertHostAccess();
        return attachKey;
    }

    public SortDirection getAuthoredSortDirection() {
        assertHostAccess();
        return attachMode;
    }

    public UiFuture<Long> scrollTo(long row, long column) {
        ScrollToCellCommand command = new ScrollToCellCommand(this, row, column);
        // Scroll commands are keyed by scrollName rather than by an authoredId suffix.
        return scheduleWrite(scrollName, command);
    }

    // Recomputes the visible row and column window and refills the per-row buffers.
    void rebuildViewport() {
        assertHostAccess();
        // Both pending flags are cleared before the pass starts.
        dirty = false;
        layoutPending = false;
        beginLayoutPass();
        if (hasSource()) {
            layoutSourceCells();
            return;
        }
        // Counts restart at zero so that every early return leaves no stale visible rows or spans
        // behind.
        this.rowCount = 0;
        columnCount = 0;
        activeSpanCount = 0;
        hasVariableHeights = false;
        long revision = liveRevision();
        long sourceRows = liveRowCount();
        long sourceColumns = liveColumnCount();
        // The revision and counts read here are recorded before layout. cellIndexValid is set
        // before the hit-test methods may rely on it.
        frameRevision = revision;
        lastVisibleRow = sourceRows;
        snapshotViewportRevision = sourceColumns;
        cellIndexValid = true;
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        int rowHeight = getRowHeight();
        int bodyHeight = getMinRowsInView(height, rowHeight, true);
        int contentHeight = extentBefore(source, sourceRows, bodyHeight, height, rowHeight, true);
        int usableWidth = subtractInset(width, rowScrollRailPolicy.showsRail(sourceRows > contentHeight));
        long columnLayout = sumSizesUpTo(source, sourceColumns, usableWidth);
        setAutoScrollFlag(isEdgeVisible(source, sourceRows, sourceColumns, anchorColumnKey, width, height, rowHeight, true, columnLayout));
        int viewportWidth = clampRowCount(width);
        boolean columnRail = !isWithinBounds(sourceColumns, viewportWidth, columnLayout);
        setColumnRailVisible(columnRail);
        // When the bounds are empty or the source has no columns, clamping and row building are
        // skipped, but the revision is still committed and the viewport published.
        if (!bounds.isEmpty() && sourceColumns != 0L) {
            long previousColumn = anchorColumnKey;
            // Clamping may move the first visible column. The rail decisions take anchorColumnKey
            // as input, so they are redone in the same order as the first pass, but only when the
            // column actually moved.
            clampScroll(sourceRows, sourceColumns);
            if (anchorColumnKey != previousColumn) {
                setAutoScrollFlag(isEdgeVisible(source, sourceRows, sourceColumns, anchorColumnKey, width, height, rowHeight, true, columnLayout));
                viewportWidth = clampRowCount(width);
                columnRail = !isWithinBounds(sourceColumns, viewportWidth, columnLayout);
                setColumnRailVisible(columnRail);
            }
            checkRowCount(sourceRows);
            // After clamping, the first column must lie inside the column count and the first row
            // inside the row count. With zero rows the row check is skipped, so firstRow is not
            // checked against an empty source.
            if (anchorColumnKey >= sourceColumns) {
                throw new IllegalStateException("first visible column lies outside the source revision");
            }
            if (sourceRows > 0L && firstRow >= sourceRows) {
                throw new IllegalStateException("first visible row lies outside the source revision");
            }
            refreshVisibleRange(sourceColumns, viewportWidth, !columnRail);
            cellIndex.reset();
            // If no column ended up visible, no rows are built. rowCount and activeSpanCount keep
            // the zero set above, and the revision is still committed and published.
            if (columnCount == 0) {
                presentCells(revision);
                presentViewport();
                return;
            }
            int slots = visibleRowsCapacity();
            int budget = pinnedRowLimit();
            int areaHeight = computeViewportSize();
            int areaContentHeight = extentBefore(source, sourceRows, areaHeight, height, rowHeight, rightToLeft);
            // fit may move firstRow, so the window's own first row is adopted before any per-row
            // buffer is filled.
            ViewportWindow window = ViewportWindow.fit(sourceRows,
                    firstRow, slots, areaContentHeight, budget);
            firstRow = window.first();
            int visibleRows = window.count();
            ColumnLocator heights = asRowModel(source);
            // With a row height provider, the count from fit is replaced by a height-based fit. It
            // starts at firstRow and is passed the smaller of the slot count and the row budget as
            // its limit, for example 20 when slots is 30 and the budget is 20.
            if (heights != null) {
                int usableHeight = getVisibleHeight(height, headerHeight(height, rowHeight));
                int min = Math.min(slots, budget);
                visibleRows = countRowsFittingIn(lastSize, heights, firstRow, sourceRows, min, usableHeight);
                hasVariableHeights = true;
            }
            // Capacity is ensured before the loop writes indexes 0 to visibleRows - 1 of rowIds,
            // rowKeys and rowLevels.
            ensureRowCapacity(visibleRows);
            RowLocator indents = asRowSource(source);
            // For each visible slot i this stores the absolute row, the source key and the indent.
            // The indent is 0 when there is no indent provider.
            for (int i = 0; i < visibleRows; i++) {
                long row = firstRow + i;
                long key = source.keyAt(row);
                int indent = indents == null ? 0 : indents.rowAt(row);
                rowIds[i] = row;
                rowKeys[i] = key;
                rowLevels[i] = indent;
            }
            this.rowCount = visibleRows;
            // multiplyExact throws ArithmeticException on int overflow rather than wrapping to a
            // small or negative span count. For example, 20 rows by 5 columns gives 100 spans.
            activeSpanCount = Math.multiplyExact(this.rowCount, columnCount);
            ensureRowAttributeCapacity(activeSpanCount);
            resetRowAttributes();
            // These are high-water marks for rows, columns and spans. This method only ever raises
            // them, and onUnmount does not reset them.
            maxVisibleRowCount = Math.max(maxVisibleRowCount, this.rowCount);
            maxVisibleColumnCount = Math.max(maxVisibleColumnCount, columnCount);
            maxActiveSpanCount = Math.max(maxActiveSpanCount, activeSpanCount);
            presentCells(revision);
            presentViewport();
            return;
        }
        presentCells(revision);
        presentViewport();
    }

    private void updateViewportCache() {
        final Rect bounds = getBounds();
        final int height = bounds.height();
        final int rows = getRowHeight();
        final int offset = clampHeaderHeight(height, rows);
        cachedViewportLeft = bounds.top() + offset;
        cachedViewportTop = rows;
    }

    /** Checks that layout reconciled the current viewport, then presents it. */
    private void reconcileViewport() {
        final long revision = liveRevision();
        final long currentRowStamp = liveRowCount();
        final long currentColumnStamp = liveColumnCount();
        final Rect bounds = getBounds();
        final int rows = getRowHeight();
        final int height = bounds.height();
        final int offset = clampHeaderHeight(height, rows);
        // Every value recorded by layout must equal the live one. A single mismatch throws before
        // any cell text or layout is rebuilt.
        if (!(cellIndexValid && frameRevision == revision && frameRowStamp == currentRowStamp
                && frameColumnStamp == currentColumnStamp && cachedWidth == bounds.width()
                && cachedHeight == height && cachedScrollOffset == rows && lastVisibleColumn == offset)) {
            throw new IllegalStateException("active table viewport was not reconciled during layout");
        }
        ensureRowAttributeCapacity(activeSpanCount);
        resetRowLayoutIndex();
        presentCells(revision);
        resetRowAttributes();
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
        return rowLevels[rowIndex];
    }

    public long getColumnId(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnIds[columnIndex];
    }

    public long getColumnKey(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return activeColumnSourceKeys[columnIndex];
    }

    public int getColumnStart(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnSlotStarts[columnIndex];
    }

    public int getColumnWidth(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        return columnSlotWidths[columnIndex];
    }

    boolean isColumnFocused(final int columnIndex) {
        assertHostAccess();
        checkColumnSlot(columnIndex);
        // A column is focused only while column sorting is active and only when its key equals
        // attachKey.
        if (!columnSortActive) {
            return false;
        }
        return activeColumnSourceKeys[columnIndex] == attachKey;
    }

    /** The focused index, or -1 without keyboard input. */
    int getPendingIndex() {
        assertHostAccess();
        // Without keyboard input the navigation focus index is ignored.
        return columnsResizable ? cellIndex.activeIndex : NO_ROW;
    }

    boolean hasPendingTarget() {
        assertHostAccess();
        return cellIndex.currentIndex != NO_ROW;
    }

    boolean isPendingActive() {
        assertHostAccess();
        return cellIndex.dragging;
    }

    /** The visible index of the pending column, or -1. */
    int findPendingRow() {
        assertHostAccess();
        if (!cellIndex.dragging) {
            return NO_ROW;
        }
        // The stored index can go stale when columns change. It counts only while it is below
        // columnCount and the column there still has the pending key.
        final int resolved = cellIndex.currentIndex;
        return resolved < columnCount && activeColumnSourceKeys[resolved] == cellIndex.currentKey ? resolved : NO_ROW;
    }

    /** The start offset at the pending end column, or -1. */
    int findPendingEndOffset() {
        assertHostAccess();
        // With no columns there is no offset to return.
        if (!cellIndex.dragging || columnCount == 0) {
            return NO_ROW;
        }
        // An index at or past columnCount means the right edge of the last column. With three
        // columns, a pending end index of 5 gives columnSlotStarts[2] + columnSlotWidths[2], for example
        // 200 + 80 = 280.
        final int anchor = Math.min(cellIndex.dragColumn, columnCount);
        return anchor < columnCount
                ? columnSlotStarts[anchor]
                : columnSlotStarts[columnCount - 1] + columnSlotWidths[columnCount - 1];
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
    protected NodeAnchor locateAt(final int plotX, final int plotY) {
        assertHostAccess();
        // When a point could match more than one target, header cells win over spans and spans
        // over body cells.
        final NodeAnchor header = claimHeaderCell(plotX, plotY);
        if (header != null) {
            return header;
        }
        final NodeAnchor footer = alignedStart(plotX, plotY);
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
        if (clipRegions.computeColumnRailTrack().contains(plotX, plotY)) {
            return null;
        }
        if (clipRegions.computeColumnRailBounds().contains(plotX, plotY)) {
            return null;
        }
        if (clipRegions.computeRowRailBounds().contains(plotX, plotY)) {
            return null;
        }
        final Rect outer = getBounds();
        // Computed in long so that adding the host offset to the top edge, and subtracting the sum
        // from plotY, cannot overflow int.
        final long localY = plotY - ((long) outer.top() + visibleHeaderHeight());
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
        final int columnIndex = columnAt((long) plotX - outer.left());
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
        if (!src.hasCellText(rowKey, offsetOf(columnKey))) {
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
            return rowSummary(claimed);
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
        if (!src.hasCellText(rowKey, col)) {
            return null;
        }

        // The shared buffer is cleared first so that text left from an earlier tooltip cannot mix
        // into this one.
        measureBuffer.clear();
        src.writeCellText(rowKey, col, measureBuffer);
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

        final TextBuilder description = new TextBuilder();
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
            measureBuffer = new TextBuilder(0);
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
        final int columnIndex = cellIndex.headerIndexAt(plotX, plotY);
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
        // Without a style source cells use FontWeight.REGULAR. A source returning null throws.
        return src != null
                ? Objects.requireNonNull(src.getCellText(rowIds[row], offsetOf(columnIds[col])),
                        "cell style source returned no weight") : FontWeight.REGULAR;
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
            final int row, final int col, final PaintContext2 context, final Rect cellBounds,
            final Bitmap cellText, final int cornerRadius, final int clippedEdges,
            final Font2 textFont, final ArgbColor textColor) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        final Rect bounds = Objects.requireNonNull(cellBounds, "cellBounds");
        final Bitmap content = Objects.requireNonNull(cellText, "cellText");
        final Font2 resolvedFont = Objects.requireNonNull(textFont, "textFont");
        final ArgbColor resolvedColor = Objects.requireNonNull(textColor, "textColor");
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
        final long cellColumn = activeColumnSourceKeys[col];
        final boolean focusedRow = isRowSelectedByKey(cellRow);
        final boolean focusedCell = isCellSelected(cellRow, cellColumn);
        final boolean inputActive = isChainShown();
        cellPaintContext.begin(
                paintContext, owner, frameRevision, rowKey, cellRow, columnOffset, cellColumn,
                bounds, content, cornerRadius, clippedEdges, resolvedFont, resolvedColor,
                focusedRow, focusedCell, inputActive
        );
        // end() runs in finally, so cellPaintContext is closed even if the source's paint throws.
        try {
            src.paintCell(cellPaintContext);
        } finally {
            cellPaintContext.end();
        }
    }

    TextSource getHeaderTextSource(final int column) {
        assertHostAccess();
        checkColumnSlot(column);
        this.headerTextColumn = column;
        return headerTextSource;
    }

    TextSource getCellTextSource(final int row, final int col) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        // The packed index is the single slot shared by the cell text arrays and the registry.
        this.cellTextIndex = cellIndex(row, col);
        return cellTextSource;
    }

    Bitmap measureRowText(final int row, final PaintContext2 context) {
        assertHostAccess();
        checkColumnSlot(row);
        final PaintContext2 textMeasurer = Objects.requireNonNull(context, "context");
        final int x = columnRegistry.headerStart(row);
        final int length = columnRegistry.headerLength(row);
        final int width = columnRegistry.measure(textMeasurer, x, length);
        return new Bitmap(width, length);
    }

    Bitmap measureCellText(final int row, final int col, final PaintContext2 context) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(col);
        final PaintContext2 textMeasurer = Objects.requireNonNull(context, "context");
        final int packedIndex = cellIndex(row, col);
        final int x = columnRegistry.cellStart(packedIndex);
        final int length = columnRegistry.cellLength(packedIndex);
        final int width = columnRegistry.measure(textMeasurer, x, length);
        return new Bitmap(width, length);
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

    TextBatchBuilder getHeaderPaint(
            final int token, final Font2 font,
            final ArgbColor color) {
        assertHostAccess();
        return headerRenderCacheA.createBuilder(token, font, color);
    }

    DrawTextBatch getHeaderLayout(
            final int typeId, final Font2 font, final ArgbColor color) {
        assertHostAccess();
        return headerRenderCacheA.takeMatching(typeId, font, color);
    }

    TextBatchBuilder getFooterPaint(
            final int token, final Font2 font,
            final ArgbColor color) {
        assertHostAccess();
        return headerRenderCacheB.createBuilder(token, font, color);
    }

    DrawTextBatch getFooterLayout(
            final int typeId, final Font2 font, final ArgbColor color) {
        assertHostAccess();
        return headerRenderCacheB.takeMatching(typeId, font, color);
    }

    FillRectBatchBuilder getRowBorder(final int cornerRadius, final ArgbColor color) {
        assertHostAccess();
        // Row borders alternate between borderCacheA and bodyRenderer by paint generation.
        // getRowBorder and getRowBorderLine reach the same cache only while paintGeneration keeps
        // its parity.
        return findCachedOrNew(borderCacheA, bodyRenderer).newBuilder(cornerRadius, color);
    }

    FillRectBatch getRowBorderLine(final int cornerRadius, final ArgbColor color) {
        assertHostAccess();
        return findCachedOrNew(borderCacheA, bodyRenderer).findCached(cornerRadius, color);
    }

    FillRectBatchBuilder getColumnBorder(final int cornerRadius, final ArgbColor color) {
        assertHostAccess();
        // Column borders alternate the same way, between footerBorderCacheA and
        // footerBorderCacheB.
        return findCachedOrNew(footerBorderCacheA, footerBorderCacheB).newBuilder(cornerRadius, color);
    }

    FillRectBatch getColumnBorderLine(final int cornerRadius, final ArgbColor color) {
        assertHostAccess();
        return findCachedOrNew(footerBorderCacheA, footerBorderCacheB).findCached(cornerRadius, color);
    }

    /** Picks one of two caches by the low bit of the paint generation. */
    private FillRectBatchCache findCachedOrNew(final FillRectBatchCache a, final FillRectBatchCache b) {
        // Even paint generations use the first cache and odd ones the second, so generation 6
        // reads a and generation 7 reads b. A builder and a lookup made within one generation
        // always reach the same cache.
        return (paintGeneration & 1L) == 0L ? a : b;
    }

    FillRectBatchBuilder getStripeFill(final int cornerRadius, final ArgbColor color) {
        assertHostAccess();
        // Stripe fills use the single focusRenderer cache whatever the paint generation.
        return focusRenderer.newBuilder(cornerRadius, color);
    }

    FillRectBatch getStripeLine(final int cornerRadius, final ArgbColor color) {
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
    void setHeaderText(final int column, final Bitmap text) {
        assertHostAccess();
        checkColumnSlot(column);
        checkHeaderText(column);
        final Bitmap layout = Objects.requireNonNull(text, "text");
        final int reported = columnRegistry.headerLength(column);
        // A length that differs from the cached header text means the layout came from other text.
        // It is rejected before either array is written.
        if (layout.length() != reported) {
            throw new IllegalArgumentException("reported header text length does not match cache");
        }
        columnLeftsPx[column] = layout.start();
        columnOffsets[column] = layout.length();
    }

    /** Stores a measured cell text layout; its length must match the cached text. */
    void setCellText(final int row, final int column, final Bitmap text) {
        assertHostAccess();
        checkRowSlot(row);
        checkColumnSlot(column);
        checkCellText(cellIndex(row, column));
        final Bitmap layout = Objects.requireNonNull(text, "text");
        final int packed = cellIndex(row, column);
        final int reported = columnRegistry.cellLength(packed);
        // Same rule as for headers. A mismatched cell layout leaves both arrays untouched.
        if (layout.length() != reported) {
            throw new IllegalArgumentException("reported cell text length does not match cache");
        }
        cellLefts[packed] = layout.start();
        cellTextOffsets[packed] = layout.length();
    }

    public AccessibilityTable buildAccessibilityNode(final RenderSnapshot render) {
        // Defaults to the full bounds and a non-passive node.
        return buildAccessibilityNode(render, getBounds(), false);
    }

    public AccessibilityTable buildAccessibilityNode(
            final RenderSnapshot render, final Rect visibleBounds) {
        // Defaults to a non-passive node.
        return buildAccessibilityNode(render, visibleBounds, false);
    }

    public AccessibilityTable buildAccessibilityNode(
            final RenderSnapshot render, final Rect visibleBounds,
            final boolean passive) {
        assertHostAccess();
        final RenderSnapshot builder = Objects.requireNonNull(render, "render");
        final Rect bounds = getBounds();
        // Only the part of the control's bounds inside visibleBounds is described.
        final Rect visible = bounds.intersect(Objects.requireNonNull(visibleBounds, "visibleBounds"));
        final boolean clipped = visible.equals(bounds);
        return accessibilityHelper.build(builder, visible, clipped, passive);
    }

    void relayDiagnostic(final DiagnosticKind kind, final String message, final long offset) {
        reportDiagnostic(kind, message, offset);
    }

    TextClipboard clipboard() { return getHostTextSystem(); }

    void postTask(String attribute, long key, Runnable task) {
        postDiagnosticTask(attribute, key, task);
    }

    Theme getTheme() { return currentTheme(); }

    private static ColumnWidthSpec columnWidthSpec(OffsetMapper source, long columnKey) {
        if (unwrapTail(source) instanceof VirtualRowHeightSource cwSpec)
            return cwSpec.getRowHeightSpec(columnKeyFor(source, columnKey));
        return null;
    }

    private static boolean sameWidthSpec(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        return Objects.equals(columnWidthSpec(source, columnKey), columnWidthSpec(rNew, columnKey));
    }

    /**
     * Resolves the width first and clamps it second, so tracked and spec widths still respect the
     * bounds.
     */
    int columnWidth(OffsetMapper source, long columnKey) {
        return clampWidth(source, columnKey, resolveColumnWidth(source, columnKey));
    }

    /// A tracked width, when present, replaces the source or measured width.
    private int resolveColumnWidth(OffsetMapper source, long columnKey) {
        // The source width must be positive or the lookup fails with IllegalStateException. With a
        // spacing of 4, a source width of 40 becomes 44.
        int eWidth = source.getLineIndex(columnKey);
        if (eWidth <= 0)
            throw new IllegalStateException(
                "column width must be positive at index " + columnKey);
        int delta = spacingFor(source, columnKey);
        int width = addCapped(eWidth, delta);
        // A spec width replaces the padded width outright and gets no spacing added.
        ColumnWidthSpec cwSpec = columnWidthSpec(source, columnKey);
        if (cwSpec != null)
            width = widthFromSpec(source, columnKey, cwSpec);
        if (columnWidths.isEmpty())
            return width;
        long columnIndex = source.getLineStart(columnKey);
        // A tracked width of 0 counts as no entry. Any other tracked width wins and is padded
        // again, so a tracked 100 with spacing 4 gives 104.
        int tracked = columnWidths.getOrDefault(columnIndex, 0);
        if (tracked == 0)
            return width;
        return addCapped(tracked, delta);
    }

    private int widthFromSpec(OffsetMapper source, long columnKey, ColumnWidthSpec cwSpec) {
        if (cellRenderContext == null) {
            cellRenderContext = new ColumnWidthCache();
            if (themeData != null)
                cellRenderContext.updateContext(renderContext, themeData);
        }
        OffsetMapper cellStrategy = unwrapTail(source);
        long columnIndex = columnKeyFor(source, columnKey);
        return cellRenderContext.measureColumnWidth(cellStrategy, columnIndex, cwSpec);
    }

    private int clampWidth(OffsetMapper source, long columnKey, int width) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return width;
        int maxShare = minColumnWidth(source, columnKey);
        int maxWidth = maxColumnWidth(source, columnKey);
        // The maximum is applied last, so it wins over the minimum. With min 20 and max 60, a
        // width of 80 gives 60 and a width of 10 gives 20.
        return Math.min(maxWidth, Math.max(maxShare, width));
    }

    int minColumnWidth(OffsetMapper source, long columnKey) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return 1;
        long columnIndex = columnKeyFor(source, columnKey);
        int eWidth = addCapped(checkedMinWidth(bounds, columnIndex), spacingFor(source, columnKey));
        // Only a pinned column with a width spec raises its floor to the measured width, and that
        // floor is still capped at the column maximum.
        if (!bounds.isRowPinned(columnIndex))
            return eWidth;
        ColumnWidthSpec cwSpec = columnWidthSpec(source, columnKey);
        if (cwSpec == null)
            return eWidth;
        int measuredWidth = widthFromSpec(source, columnKey, cwSpec);
        return Math.min(maxColumnWidth(source, columnKey), Math.max(eWidth, measuredWidth));
    }

    int minWidthOf(long columnKey) {
        return minColumnWidth(source, columnKey);
    }

    int maxWidthOf(long columnKey) {
        return maxColumnWidth(source, columnKey);
    }

    int maxColumnWidth(OffsetMapper source, long columnKey) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return Integer.MAX_VALUE;
        long columnIndex = columnKeyFor(source, columnKey);
        int eWidth = checkedMinWidth(bounds, columnIndex);
        // Spacing is added to the maximum as well, so the allowed range is shifted rather than
        // narrowed.
        int maxWidth = addCapped(checkedMaxWidth(bounds, columnIndex, eWidth), spacingFor(source, columnKey));
        return maxWidth;
    }

    private static int checkedMinWidth(RowLayoutSource bounds, long columnIndex) {
        int eWidth = bounds.getRowHeight(columnIndex);
        if (eWidth <= 0)
            throw new IllegalStateException("column width bounds must have a positive minimum at index " + columnIndex + ": " + eWidth);
        return eWidth;
    }

    private static int checkedMaxWidth(RowLayoutSource bounds, long columnIndex, int eWidth) {
        int maxWidth = bounds.getRowOffset(columnIndex);
        // A maximum equal to the minimum is accepted and describes a fixed width. Only a smaller
        // maximum throws.
        if (maxWidth < eWidth)
            throw new IllegalStateException(
                "column width bounds must not have a maximum below the minimum at index " + columnIndex + ": " + maxWidth);
        return maxWidth;
    }

    private static boolean sameBounds(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        RowLayoutSource bOld = rowLayoutOf(source);
        RowLayoutSource bNew = rowLayoutOf(rNew);
        // Two sources without bounds count as the same; a source with bounds never matches one
        // without.
        if (bOld == null || bNew == null) {
            return bOld == null && bNew == null;
        }
        long columnIndex = columnKeyFor(source, columnKey);
        long newColumnIndex = columnKeyFor(rNew, columnKey);
        // The raw getters are compared without the positivity and ordering checks that the width
        // paths enforce.
        int mMin = bOld.getRowHeight(columnIndex);
        int nMin = bNew.getRowHeight(newColumnIndex);
        int mMax = bOld.getRowOffset(columnIndex);
        int oMax = bNew.getRowOffset(newColumnIndex);
        boolean mFixed = bOld.isRowPinned(columnIndex);
        boolean oFixed = bNew.isRowPinned(newColumnIndex);
        return mMin == nMin && mMax == oMax && mFixed == oFixed;
    }

    private int columnMinExtent(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return minimumColumnWidth;
        long columnKey = anchorIndex(anchorIndex);
        if (columnKey == NO_ROW)
            return minimumColumnWidth;
        int mMin = checkedMinWidth(bounds, columnKey);
        int mMax = clampedExtent(bounds, anchorIndex, columnKey, checkedMaxWidth(bounds, columnKey, mMin));
        // The result is never below minimumColumnWidth. That holds even when the bounds give a smaller
        // minimum and clampedExtent gives 0.
        return Math.max(minimumColumnWidth, Math.max(mMin, mMax));
    }

    private int clampedExtent(RowLayoutSource bounds, long anchorIndex, long columnKey, int mMax) {
        // Returns 0 for unpinned columns and for columns without a spec, so only pinned, measured
        // columns can raise the minimum extent.
        if (!bounds.isRowPinned(columnKey))
            return 0;
        OffsetMapper effectiveTail = getEffectiveTail();
        ColumnWidthSpec cwSpec = columnWidthSpec(effectiveTail, columnKey);
        if (cwSpec == null)
            return 0;
        int mWidth = widthFromSpec(effectiveTail, columnKey, cwSpec);
        // The measured width includes spacing, so the spacing is removed before capping at the
        // column maximum.
        return Math.min(mMax, mWidth - spacingAt(anchorIndex));
    }

    private int maxExtent(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return Integer.MAX_VALUE;
        long columnKey = anchorIndex(anchorIndex);
        if (columnKey == NO_ROW)
            return Integer.MAX_VALUE;
        int mMin = checkedMinWidth(bounds, columnKey);
        int mMax = checkedMaxWidth(bounds, columnKey, mMin);
        // The maximum extent is never below minimumColumnWidth or the column minimum, so the extent range
        // cannot come out inverted.
        return Math.max(Math.max(minimumColumnWidth, mMin), mMax);
    }

    private int clampExtent(long anchorIndex, int width) {
        int mWidth = columnMinExtent(anchorIndex);
        return Math.min(maxExtent(anchorIndex), Math.max(mWidth, width));
    }

    boolean isColumnFixed(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null) return false;
        int minWidth = columnMinExtent(anchorIndex);
        int maxWidth = maxExtent(anchorIndex);
        // A column counts as fixed when its extent range has collapsed to one value or less.
        return maxWidth <= minWidth;
    }

    private long anchorIndex(long columnKey) {
        OffsetMapper effectiveTail = getEffectiveTail();
        long count = rowCountOf(effectiveTail);
        return findColumnIndex(effectiveTail, columnKey, count);
    }

    private int spacingFor(OffsetMapper source, long columnKey) {
        // A zero spacing returns before the exclusion predicate is looked up.
        if (cachedFlag == 0) {
            return 0;
        }
        return isExcluded(source, columnKey) ? 0 : cachedFlag;
    }

    private static boolean isExcluded(OffsetMapper source, long columnKey) {
        IconKeyPredicate exclusion = iconPredicateOf(source);
        if (exclusion == null) return false;
        long columnIndex = columnKeyFor(source, columnKey);
        return exclusion.test(columnIndex);
    }

    private static boolean sameExclusion(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        boolean mExcluded = isExcluded(source, columnKey);
        boolean nExcluded = isExcluded(rNew, columnKey);
        return mExcluded == nExcluded;
    }

    private int spacingAt(long anchorIndex) {
        if (cachedFlag == 0) return 0;
        IconKeyPredicate exclusion = iconPredicateOf(source);
        if (exclusion == null) return cachedFlag;
        long columnCount = liveColumnCount();
        long columnKey = findColumnIndex(source, anchorIndex, columnCount);
        // A position that resolves to no column gets the full spacing, as if no exclusion applied.
        if (columnKey == NO_ROW) return cachedFlag;
        return spacingFor(source, columnKey);
    }

    /**
     * Sums in long so two large widths cap at Integer.MAX_VALUE instead of wrapping:
     * Integer.MAX_VALUE + 4 gives Integer.MAX_VALUE. Only the upper end is capped, so a sum below
     * Integer.MIN_VALUE makes toIntExact throw.
     */
    private static int addCapped(int a, int b) {
        return Math.toIntExact(Math.min((long) a + b, Integer.MAX_VALUE));
    }

    int totalExtentAt(long anchorIndex) {
        int spacing = spacingAt(anchorIndex);
        return addCapped(columnMinExtent(anchorIndex), spacing);
    }

    int maxTotalExtentAt(long anchorIndex) {
        int spacing = spacingAt(anchorIndex);
        return addCapped(maxExtent(anchorIndex), spacing);
    }

    int clampToRange(long anchorIndex, int width) {
        int usableMax = width - spacingAt(anchorIndex);
        // Takes the larger of the width capped at minimumColumnWidth and the width minus spacing. With
        // spacing 4 and minimumColumnWidth 20, a width of 50 gives max(20, 46) = 46, and a width of 10 gives
        // max(10, 6) = 10.
        return Math.max(Math.min(width, minimumColumnWidth), usableMax);
    }

    Outcome outcomeAt(long anchorIndex, int width) {
        int clamped = clampToRange(anchorIndex, width);
        return selectCellAt(anchorIndex, clamped);
    }

    void reportViewportCounts(int visibleColumns, int visibleRows) {
        assertHostAccess();
        // Both counts are checked before anything is recorded, so a rejected call leaves the
        // counters untouched.
        if (visibleColumns < 0 || visibleColumns > columnCount)
            throw new IllegalArgumentException("header request count is outside the viewport");
        if (visibleRows < 0 || visibleRows > activeSpanCount)
            throw new IllegalArgumentException("cell request count is outside the viewport");

        int headerRequests = columnRegistry.headerTextMisses();
        int cellRequests = columnRegistry.cellTextMisses();
        recordDiagnostic(DiagnosticType.MODEL_REQUEST, "tableHeaders", headerRequests);
        recordDiagnostic(DiagnosticType.MODEL_REQUEST, "tableCells", cellRequests);

        // addExact throws on int overflow instead of reporting a wrapped total.
        int textRequests = Math.addExact(columnRegistry.headerTextHits(), columnRegistry.cellTextHits());
        int textMisses = Math.addExact(headerRequests, cellRequests);
        int textCharacters = columnRegistry.textCharacters();
        recordDiagnostic(DiagnosticType.PRESENTATION_CACHE, "tableTextHits", textRequests);
        recordDiagnostic(DiagnosticType.PRESENTATION_CACHE, "tableTextMisses", textMisses);
        recordDiagnostic(DiagnosticType.PRESENTATION_CACHE, "tableTextCharacters", textCharacters);
        // The counters are reset only after all values are recorded, so each report covers the
        // interval since the previous one.
        columnRegistry.resetCounters();
        clearPreviousSource();
        clearRetiredSource();
    }

    /** The column step of a scan cursor: scrolls the columns by {@code delta}. */
    @Override
    public Outcome resolveCell(int delta) {
        return scrollColumns(delta);
    }

    /** The row step of a scan cursor and the wheel: scrolls the rows by {@code delta}. */
    @Override
    public Outcome getCell(int delta) {
        return scrollByLines(delta);
    }

    public Outcome scrollByLines(int delta) {
        long rowCount = liveRowCount();
        // An empty table or a zero delta does nothing and leaves the first row as it is.
        if (rowCount == 0 || delta == 0) {
            return Outcome.NONE;
        }
        return scrollRows(clampRow(offsetBy(firstRow, delta), rowCount), rowCount, "scrollLines");
    }

    Outcome scrollRows(long startKey, long rowCount, String scrollChannel) {

        // The pending row is cleared before either path runs, so a scroll drops a pending press.
        clearPendingRow();
        if (!hasLiveRange()) {
            // Without realized control cells, only the first row is stored and the rebuild is left
            // to the next layout pass.
            firstRow = startKey;
            Outcome outcome = warnStaleWrite(scrollChannel);
            return invalidateLayout().combine(outcome);
        }

        long columnCount = liveColumnCount();
        long token = liveRevision();
        // With realized control cells, the viewport is rebuilt right away with the current anchor
        // column, and its cells are realized at once.
        layoutWindow(source, token, rowCount, columnCount, startKey, anchorColumnKey);
        finishBuild(buildCells(cellFocusState, source, null, false));
        Outcome outcome = warnStaleWrite(scrollChannel);
        return Outcome.RELAYOUT.combine(outcome);
    }

    public Outcome scrollColumns(int delta) {
        long columnCount = liveColumnCount();
        // Column scrolling is also blocked while scrollSuppressed is set; row scrolling does not
        // check it.
        if (columnCount == 0 || delta == 0 || scrollSuppressed) {
            return Outcome.NONE;
        }
        return scrollToColumn(clampColumn(offsetBy(anchorColumnKey, delta), columnCount), columnCount);
    }

    Outcome scrollToColumn(long columnKey, long columnCount) {
        // Clears layoutDirty before either path runs.
        layoutDirty = false;

        clearPendingRow();
        if (!hasLiveRange()) {
            anchorColumnKey = columnKey;
            return invalidateLayout();
        }

        long rowCount = liveRowCount();
        long token = liveRevision();
        layoutWindow(source, token, rowCount, columnCount, firstRow, columnKey);
        finishBuild(buildCells(cellFocusState, source, null, false));
        return Outcome.RELAYOUT;
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        clearPendingRow();
        // The corner is tested before both rails, so a press where the rails meet reaches neither
        // rail.
        if (clipRegions.computeColumnRailTrack().contains(x, y)) {
            return Outcome.NONE;
        }
        if (clipRegions.computeColumnRailBounds().contains(x, y)) {
            Outcome outcome = clipRegions.columnRailAt(x, y);
            refreshCellFlags();
            return outcome;
        }
        // Rails are handled before the empty-table check, so scrolling still responds when there
        // are no rows or columns.
        if (clipRegions.computeRowRailBounds().contains(x, y)) {
            Outcome outcome = clipRegions.rowRailAt(x, y);
            refreshCellFlags();
            return outcome;
        }

        if (rowCount == 0 || columnCount == 0) {
            return Outcome.NONE;
        }

        Rect headerRect = headerBounds();
        int headerHeight = headerHeight();

        // Computed in long so a large header top plus header height cannot overflow int.
        long relativeOffset = y - ((long) headerRect.top() + headerHeight);
        // Above the first row the press lands on the header strip.
        if (relativeOffset < 0) {
            int columnOffset = headerRect.left();
            Outcome outcome = cellIndex.onPress(x, columnOffset);
            return outcome;
        }

        long rowIndex = rowIndexFromOffset(relativeOffset);
        // A press below the last laid-out row is ignored.
        if (rowIndex >= rowCount) {
            return Outcome.NONE;
        }

        // Cannot overflow, because rowIndex is below the int rowCount here.
        int filteredRow = Math.toIntExact(rowIndex);
        int filteredColumn = columnAt((long) x - headerRect.left());
        // A negative column index means the press fell outside every column, so it is ignored.
        if (filteredColumn < 0) {
            return Outcome.NONE;
        }

        long pressedKey = rowKeys[filteredRow];
        long columnKey = activeColumnSourceKeys[filteredColumn];
        Outcome outcome = pressOutcome(pressedKey);

        if (hasEditor()) {
            resetRowAttributes();
            // The active editor is committed before a new cell is focused.
            Outcome editOutcome = commitActiveEditor();

            EditorSource cellSnapshot = editorSource(columnKey);
            // When hasHeaderRow is set, only editable cells record a pending edit. The row key and
            // column key are kept in lastMeasureTime and contentHeight.
            if (cellSnapshot != null && (!hasHeaderRow || cellSnapshot.isEditable()))
            {
                hasPendingRow = true;
                lastMeasureTime = pressedKey;
                contentHeight = columnKey;
            }

            Outcome focusOutcome = selectCellAndFocus(pressedKey, columnKey);
            beginRowDrag(pressedKey, y);
            return outcome.combine(editOutcome.combine(focusOutcome));
        }

        Outcome focusOutcome = selectCellAndFocus(pressedKey, columnKey);
        beginRowDrag(pressedKey, y);
        return outcome.combine(focusOutcome);
    }

    /// Arms a row drag when a row listener is installed and the element owns focus.
    private void beginRowDrag(long rowKey, int y) {
        // A drag is armed only when a row listener exists and this element owns focus.
        if (rowListener == null || !hasFocus()) {
            return;
        }
        // No drag is armed while the press extends or toggles the selection.
        if (focusState.isRange() || focusState.isToggle()) {
            return;
        }
        long columnWidth = source.toGlobalOffset(rowKey);
        // A negative global offset means the row has no position, so no drag is armed.
        if (columnWidth >= 0) {
            columnWidthCache.arm(rowKey, columnWidth, y);
        }
    }

    /// Scrolls by one line while a drag is held past the top or bottom edge.
    private Outcome onCellPointerDelta(int screenY) {
        Rect contentRect = headerBounds();
        int scrollBottom = contentRect.top() + headerHeight();
        int scrollTop = contentRect.top() + contentRect.height();
        Outcome scrollOutcome = Outcome.NONE;
        // While dragging, a pointer above the first row scrolls up one line, and a pointer at or
        // below the bottom edge scrolls down one line.
        if (columnWidthCache.isDragging() && screenY < scrollBottom) {
            scrollOutcome = scrollByLines(-1);
        } else if (columnWidthCache.isDragging() && screenY >= scrollTop) {
            scrollOutcome = scrollByLines(1);
        }

        long pressedKey = rowKeyAtY(screenY);
        boolean handled = columnWidthCache.trackMove(screenY, pressedKey);
        // A repaint is added only when the tracker reports that the move changed something.
        return handled ? scrollOutcome.combine(Outcome.REPAINT) : scrollOutcome;
    }

    /// Maps a screen y, clamped to the row viewport, to a row position.
    private long rowKeyAtY(int screenY) {
        long rowCount = liveRowCount();
        Rect contentRect = headerBounds();
        int viewportTop = contentRect.top() + headerHeight();
        // Clamps y into the row area before subtracting. With top 100, header 20 and height 200, a
        // y of 50 gives offset 0 and a y of 400 gives 299 - 120 = 179.
        long viewportOffset = (long) Math.min(contentRect.top() + contentRect.height() - 1,
            Math.max(viewportTop, screenY)) - viewportTop;
        ColumnLocator rh = columnLocatorOf(source);
        // Variable row heights go through the fitted offsets; otherwise every row uses the same
        // height.
        if (rh != null) {
            int maxRows = visibleRowCount();
            int maxTotal = computeViewportSize();
            int fittedRows = countRowsFittingIn(cellMeasure, rh, firstRow, rowCount, maxRows, maxTotal);
            int[] offsets = cellMeasure.offsets();
            return PressTracker.rowAtOffset(firstRow, rowCount, viewportOffset, offsets, fittedRows);
        }
        int rowHeight = getRowHeight();

        return PressTracker.scaleRow(firstRow, rowCount, viewportOffset, rowHeight);
    }

    private Outcome onPointerPosition(int screenY) {
        if (!columnWidthCache.isArmed()) {
            return Outcome.NONE;
        }

        boolean scrolled = columnWidthCache.isDragging();
        // A final move is tracked only when a drag was under way, so a plain press never changes
        // the drop row.
        if (scrolled) {
            columnWidthCache.trackMove(screenY, rowKeyAtY(screenY));
        }
        long pressedKey = columnWidthCache.pressedKey();
        long dropPosition = columnWidthCache.finish();
        long selectedKey = source.toGlobalOffset(pressedKey);

        // A move is posted only for a real drop, a row that has a global offset, and a target that
        // differs from the start.
        if (dropPosition != -1 && selectedKey >= 0 && PressTracker.isDistinctRow(selectedKey, dropPosition)) {
            postRowMove(pressedKey, selectedKey, dropPosition, "pointer");
        }

        // A repaint is requested only when a drag was active.
        return scrolled ? Outcome.REPAINT : Outcome.NONE;
    }

    private void postRowMove(long rowKey, long rowIndex, long targetIndex, String mechanism) {

        long rowCount = liveRowCount();
        long token = liveRevision();
        long adjustedTarget = PressTracker.adjustForRemoval(rowIndex, targetIndex);
        OptionalLong targetOffset = OptionalLong.empty();
        // The target offset stays empty when the drop lands at or past the last row.
        if (targetIndex < rowCount) {
            targetOffset = OptionalLong.of(source.toLocalOffset(targetIndex));
        }

        RowMoveEvent displaced = new RowMoveEvent(token, rowKey, rowIndex, adjustedTarget, targetOffset);
        // The listener is posted as a task rather than called inline.
        DeferredCall<RowEventListener, RowMoveEvent> notification = new DeferredCall<>(rowListener, RowEventListener::handle, displaced);
        postDiagnosticTask("rowMove:" + mechanism, rowKey, notification);
    }

    /// Returns the screen y of the drop indicator row, or -1 when it is not visible.
    int pendingRowScreenY() {
        assertHostAccess();
        long pendingY = columnWidthCache.draggedRow();
        // Returns -1 when there is no drop row or the drop row lies above the first visible row.
        if (pendingY == -1L || pendingY < firstRow) {
            return -1;
        }
        Rect contentRect = headerBounds();
        int viewportTop = contentRect.top() + headerHeight();
        long localRow = pendingY - firstRow;
        ColumnLocator rh = columnLocatorOf(source);
        if (rh != null) {
            return screenYFor(rh, localRow, viewportTop, contentRect);
        }
        // Projected in long so many rows of a large height cannot overflow before the bottom
        // check.
        long projected = viewportTop + localRow * getRowHeight();
        if (projected > contentRect.top() + contentRect.height()) {
            return -1;
        }
        return Math.toIntExact(projected);
    }

    private int screenYFor(ColumnLocator rh, long localRow, int viewportTop, Rect contentRect) {
        long rowCount = liveRowCount();
        int maxRows = visibleRowCount();
        int maxTotal = computeViewportSize();
        int fittedRows = countRowsFittingIn(cellMeasure, rh, firstRow, rowCount, maxRows, maxTotal);
        // A localRow equal to the fitted count is still accepted. The cast below fits because
        // localRow is at most that int count.
        if (localRow > fittedRows) {
            return -1;
        }
        int projected = viewportTop + cellMeasure.offsetAt((int) localRow);
        if (projected > contentRect.top() + contentRect.height()) {
            return -1;
        }
        return projected;
    }

    private Outcome pressOutcome(long pressedKey) {
        // Returns a repaint only when the pressed key changed and the skin shows focus.
        return pendingChanges.setKey(pressedKey) ? focusOutcome() : Outcome.NONE;
    }

    private Outcome rowHoverOutcome() {
        return pendingChanges.consume() ? focusOutcome() : Outcome.NONE;
    }

    private Outcome focusOutcome() {
        if (!isLiveFocusTarget()) {
            return Outcome.NONE;
        }
        Theme theme = currentTheme();
        return DefaultSkin3.ofTheme(theme).showsFocus() ? Outcome.REPAINT : Outcome.NONE;
    }

    boolean hasPendingFor(long pressedKey) {
        assertHostAccess();
        return pendingChanges.matches(pressedKey);
    }

    Outcome moveColumn(long columnKey, int targetIndex) {
        return moveColumnTo(columnKey, targetIndex);
    }

    Outcome moveColumnTo(long columnKey, int targetIndex) {
        long liveColumns = liveColumnCount();
        // Moves are only allowed with 2 to 1024 live columns and a non-empty layout.
        if (liveColumns < 2 || liveColumns > 1024 || columnCount == 0) {
            return Outcome.NONE;
        }
        long mIdx = findColumnIndex(source, columnKey, liveColumns);
        if (mIdx == NO_ROW) {
            return Outcome.NONE;
        }

        int count = columnCount - 1;
        int insertOffset = Math.min(targetIndex, columnCount);
        // A target past the end means after the last visible column. With ids [0,1,2], targetIndex
        // 3 gives 3.
        long nIdx = insertOffset < columnCount ? columnIds[insertOffset] : (columnIds[count] + 1);
        if (nIdx > mIdx) {
            // Removing the moved column first shifts later positions down by one. Moving from 0 to
            // targetIndex 3 therefore lands at 2.
            nIdx--;
        }
        if (nIdx == mIdx) {
            return Outcome.NONE;
        }

        return moveColumnTransaction(columnKey, mIdx, nIdx, "moveColumn");
    }

    /// Applies the reordered column keys and notifies the column order handler.
    private Outcome moveColumnTransaction(long columnKey, long fromPos, long toPos,
                                          String cause) {
        long columnCount = liveColumnCount();
        int colCount = Math.toIntExact(columnCount);
        long[] snapshot = new long[colCount];
        for (int i = 0; i < colCount; i++) {
            // Snapshots the current order by position before shifting it.
            snapshot[i] = source.getLineStart(i);
        }
        int beforeMoved = Math.toIntExact(fromPos);
        int afterMoved = Math.toIntExact(toPos);
        // Shifts the columns between the two positions by one and then writes the moved key into
        // the gap. Moving from 1 to 3 in [a,b,c,d] gives [a,c,d,b].
        if (beforeMoved < afterMoved) {
            System.arraycopy(snapshot, beforeMoved + 1, snapshot, beforeMoved, afterMoved - beforeMoved);
        } else {
            System.arraycopy(snapshot, afterMoved, snapshot, afterMoved + 1,
                beforeMoved - afterMoved);
        }
        snapshot[afterMoved] = columnKey;
        VirtualColumnOrder order = columnOrderFrom(snapshot, afterMoved);
        Outcome outcome = updateColumnModel(order, columnOrder);
        GridIntentHandler columnStrategy = columnOrderHandler;
        // The handler is notified only when it is not the default, and the notice is posted as a
        // task.
        if (columnStrategy != DEFAULT_CONSTRAINTS) {
            GridIntent cpEvent = new GridIntent(columnKey, fromPos, toPos, order);
            postDiagnosticTask(cause, columnKey, new GridIntentRunnable(columnStrategy, cpEvent));
        }
        return outcome;
    }

    /// When the source hides columns, the moved key is placed next to its visible neighbour in the full order.
    private VirtualColumnOrder columnOrderFrom(long[] snapshot, int afterMoved) {
        if (source instanceof ReorderedTable reps) {
            VirtualColumnOrder sourceColumnOrder = reps.getSourceOrder();
            int cols = sourceColumnOrder.size();
            // When no columns are hidden, the visible order is the full order.
            if (cols == snapshot.length) {
                return VirtualColumnOrder.of(snapshot);
            }
            long movedColumnKey = snapshot[afterMoved];
            long[] remainder = new long[cols - 1];
            int idx = 0;
            for (int i = 0; i < cols; i++) {
                long key = sourceColumnOrder.getColumnKey(i);
                if (key == movedColumnKey) {
                    continue;
                }
                remainder[idx++] = key;
            }
            // The moved key is anchored to its visible left neighbour, or to its right neighbour
            // when it moved to the front. Index 1 exists because a move needs at least two
            // columns.
            long beforeKey = afterMoved > 0 ? snapshot[afterMoved - 1] : snapshot[1];
            int remainderIdx = 0;
            // The anchor key is expected to be in the source order; the scan does not stop at its
            // end.
            while (remainder[remainderIdx] != beforeKey)
                remainderIdx++;
            // With full order [a,h,b,c], moving c to the front gives snapshot [c,a,b] and anchor
            // a. The remainder is [a,h,b], c goes in before a, and the result is [c,a,h,b].
            int insertionPoint = afterMoved > 0 ? remainderIdx + 1 : remainderIdx;
            long[] merged = new long[cols];
            System.arraycopy(remainder, 0, merged, 0, insertionPoint);
            merged[insertionPoint] = movedColumnKey;
            System.arraycopy(remainder, insertionPoint, merged, insertionPoint + 1, cols - 1 - insertionPoint);
            return VirtualColumnOrder.of(merged);
        }
        return VirtualColumnOrder.of(snapshot);
    }

    Outcome selectCellAt(long columnKey, int y) {
        // An unchanged width returns NONE without invalidating anything.
        if (!columnWidths.put(columnKey, y)) {
            return Outcome.NONE;
        }
        if (!hasLiveRange()) {
            return invalidateLayout();
        }

        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        long token = liveRevision();
        layoutWindow(source, token, rowCount, columnCount, firstRow, anchorColumnKey);
        finishBuild(buildCells(cellFocusState, source, null, false));
        return Outcome.RELAYOUT;
    }

    private Outcome selectCellAndFocus(final long rowKey, final long columnId) {
        final Outcome selectionResult = this.selectionBehavior.select(this, rowKey, columnId,
                SelectionOrigin.POINTER, SelectionOrigin.POINTER.name());
        final ActiveTableCell activeCell = this.cellFor(rowKey, columnId);
        final BaseControl control = activeCell == null ? null : activeCell.control;
        // Focus the cell's embedded control when it can take focus, else the table itself.
        final boolean focusControl = control != null && control.isAttached() && control.isChainShown()
                && control.isFocusEnabled();
        // The selection outcome is merged with the focus move, so both reach the caller.
        return selectionResult.merge(this.canFocus(focusControl ? control : this));
    }

    @Override
    protected Outcome onPointerDown(final PointerEvent input) {
        Objects.requireNonNull(input, "input");
        final int x = input.x();
        final int y = input.y();
        final Modifiers modifiers = input.modifiers();
        // focusState carries the press modifiers only while onPointerMoved runs; the finally restores
        // NONE even if it throws, so later selection changes never see stale modifiers.
        this.focusState = SelectionCause.fromModifiers(modifiers);
        final Outcome pressResult;
        try {
            pressResult = this.onPointerMoved(x, y);
        } finally {
            this.focusState = SelectionCause.NONE;
        }
        // Only an exact second click goes on to edit or activate; single and triple clicks stop
        // after the press handling.
        if (input.clickCount() != 2) {
            return pressResult;
        }
        if (this.editOnDoubleClick && this.hasActiveEditor()) {
            final RowSlot hit = this.findCellAt(x, y);
            if (hit != null && this.editorSource(hit.columnId) != null) {
                // Editing starts on release over the same cell instead of activating the row.
                this.hasPendingRow = true;
                // While hasPendingRow is set, lastMeasureTime holds the pending row key and
                // contentHeight the pending column id; clearPendingRow resets all three.
                this.lastMeasureTime = hit.rowKey;
                this.contentHeight = hit.columnId;
                return pressResult;
            }
        }
        return pressResult.merge(this.activateAt(x, y, modifiers));
    }

    @Override
    protected PointerResult onPointerHover(final PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (!SecondaryPointerCheck.isSecondaryPointer(this.selectsOnSecondaryPress, this)) {
            return PointerResult.none();
        }
        final RowSlot hit = this.findCellAt(input.x(), input.y());
        if (hit == null) {
            return PointerResult.none();
        }
        // A secondary press drops any double-click edit waiting for release.
        this.clearPendingRow();
        final Outcome focusResult = this.canFocus(this);
        // A secondary press inside the current selection keeps the selection and the editor,
        // returning only the focus outcome.
        if (this.isCellSelected(hit.rowKey, hit.columnId)) {
            return PointerResult.of(focusResult);
        }
        // Any open editor is closed before the selection moves to the pressed cell.
        final Outcome editorResult = this.hasActiveEditor() ? this.commitActiveEditor() : Outcome.NONE;
        // secondaryPointerActive is true only while selectCellAndFocus runs; the finally clears it
        // on exceptions too.
        this.secondaryPointerActive = true;
        final Outcome selectionResult;
        try {
            selectionResult = this.selectCellAndFocus(hit.rowKey, hit.columnId);
        } finally {
            this.secondaryPointerActive = false;
        }
        return PointerResult.of(focusResult.merge(editorResult).merge(selectionResult));
    }

    private Outcome activateAt(final int x, final int y, final Modifiers modifiers) {
        // Rows activate only with a handler other than the no-op sentinel and a shown chain.
        if (this.activeMode == NO_EDITOR_FACTORY || !this.isChainShown()) {
            return Outcome.NONE;
        }

        // Presses on any rail track never activate a row.
        if (this.clipRegions.computeColumnRailTrack().contains(x, y)) {
            return Outcome.NONE;
        }
        if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return Outcome.NONE;
        }
        if (this.clipRegions.computeRowRailTrackEnd().contains(x, y)) {
            return Outcome.NONE;
        }

        final RowSlot hit = this.findCellAt(x, y);
        if (hit == null) {
            return Outcome.NONE;
        }
        // Activation is scheduled rather than run inline, so NONE is returned either way.
        this.activateRow(hit.rowKey, hit.columnId, modifiers, "pointer");
        return Outcome.NONE;
    }

    private void activateRow(final long rowKey, final long columnId, final Modifiers modifiers, final String cause) {
        final RowActivationHandler handler = this.activeMode;
        if (handler == NO_EDITOR_FACTORY) {
            return;
        }

        final RowActivation payload = new RowActivation(rowKey, columnId, modifiers);
        final RowActivationTask command = new RowActivationTask(handler, payload);
        // The action is keyed by row key and labelled with its cause, such as
        // "activateRow:pointer".
        this.dispatchIntent("activateRow:" + cause, rowKey, command);
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        // Resize shape while a header divider is hovered or a resize is under way.
        if (this.cellIndex.hoverIndex == -1 && this.cellIndex.activeIndex == -1) {
            return ControlPointerShape.ORDINARY;
        }
        return ControlPointerShape.HORIZONTAL_RESIZE;
    }

    @Override
    protected Outcome onHoverAt(final int x, final int y) {
        final Outcome railResult = this.clipRegions.pageAt(x, y, true);
        final Outcome headerResult = this.cellIndex.onHoverHeader(x, y, true);
        final Outcome selectionResult = this.computeSelectionPointer(x, y, true);
        this.refreshCellFlags();
        return railResult.merge(headerResult).merge(selectionResult);
    }

    @Override
    protected Outcome onPointerHeldAt(final int x, final int y, final boolean hostVisible) {
        final Outcome result;

        // The first gesture in this order owns the move: header drag, resize drag, row rail,
        // column rail, armed press. Hover state is recomputed only when none is active.
        if (this.cellIndex.currentIndex != -1) {
            result = this.cellIndex.onDrag(x);
        } else if (this.cellIndex.activeIndex != -1) {
            result = this.cellIndex.onResizeDrag(x);
        } else if (this.clipRegions.rowRail.hasRailWork()) {
            result = this.clipRegions.rowTrackAt(x, y);
        } else if (this.clipRegions.columnRail.hasRailWork()) {
            result = this.clipRegions.columnTrackAt(x, y);
        } else if (this.columnWidthCache.isArmed()) {
            result = this.onCellPointerDelta(y);
        } else {
            final Outcome railResult = this.clipRegions.pageAt(x, y, hostVisible);
            final Outcome headerResult = this.cellIndex.onHoverHeader(x, y, hostVisible);
            final Outcome selectionResult = this.computeSelectionPointer(x, y, hostVisible);
            this.refreshCellFlags();
            result = railResult.merge(headerResult).merge(selectionResult);
        }

        return result;
    }

    @Override
    protected Outcome onHoverEnd() {
        final Outcome result;
        final Outcome railResult = this.clipRegions.pressRails();
        final Outcome headerResult = this.cellIndex.onHoverHeader(0, 0, false);
        final Outcome selectionResult = this.computeSelectionPointer(0, 0, false);
        this.refreshCellFlags();
        result = railResult.merge(headerResult).merge(selectionResult);
        return result;
    }

    /**
     * rowIndexAtY receives the row index in its y parameter, so -1 carries through and any other
     * value yields the column index under x, which becomes focusedRowIndex.
     */
    private Outcome computeSelectionPointer(final int x, final int y, final boolean hostVisible) {
        final int rowIndex = this.rowIndexAt(x, y, hostVisible);
        final int softRowIndex = this.rowIndexAtY(x, rowIndex);
        final int columnIndex = this.columnIndexAt(x, y, hostVisible);
        // A changed hovered row always repaints; a moved cursor alone repaints only when hosted
        // and the theme's skin reports disabled.
        final boolean changed = this.pendingChanges.setIndex(rowIndex);
        final boolean cursorMoved = this.focusedRowIndex != softRowIndex || this.focusedColumnIndex != columnIndex;
        this.focusedRowIndex = softRowIndex;
        this.focusedColumnIndex = columnIndex;
        if (changed) {
            return Outcome.REPAINT;
        } else if (cursorMoved && this.isHosted()) {
            return DefaultSkin3.ofTheme(this.getHostLayoutContext().getTheme()).isDisabled() ? Outcome.REPAINT : Outcome.NONE;
        }
        return Outcome.NONE;
    }

    private int columnIndexAt(final int x, final int y, final boolean hostVisible) {
        // -1 when the pointer left, autoWidth is off, there are no columns, a resize is running,
        // rails are busy or the pointer is on the row rail track.
        if (!hostVisible || !this.autoWidth || this.columnCount == 0 || this.cellIndex.activeIndex != -1 || this.clipRegions.hasPendingWork()) {
            return -1;
        } else if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return -1;
        } else {
            return this.cellIndex.headerIndexAt(x, y);
        }
    }

    private int rowIndexAtY(final int x, final int y) {
        if (y == -1) {
            return -1;
        }

        // Widened to long before subtracting so the offset cannot overflow int.
        final long relativePosition = (long) x - this.getBounds().x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return -1;
        }
        return columnIndex;
    }

    private int rowIndexAt(final int x, final int y, final boolean hostVisible) {
        // -1 while nothing can be hovered: pointer gone, empty table, a resize in progress or
        // pending rail work.
        if (!hostVisible || this.rowCount == 0 || this.columnCount == 0 || this.cellIndex.activeIndex != -1 || this.clipRegions.hasPendingWork()) {
            return -1;
        }

        if (this.clipRegions.computeColumnRailTrack().contains(x, y)) {
            return -1;
        }
        if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return -1;
        }
        if (this.clipRegions.computeRowRailTrackEnd().contains(x, y)) {
            return -1;
        }

        final Rect bounds = this.getBounds();
        final long contentTop = (long) bounds.y() + this.visibleHeaderHeight();
        final long relativeY = (long) y - contentTop;
        if (relativeY < 0) {
            return -1;
        }

        final long rowId = this.rowIndexFromOffset(relativeY);
        // Offsets below the last row map past rowCount and count as no row.
        if (rowId >= this.rowCount) {
            return -1;
        }

        final long relativePosition = (long) x - bounds.x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return -1;
        }

        // Cannot throw here, since rowId is below rowCount, which is an int.
        return Math.toIntExact(rowId);
    }

    /**
     * Returns the hovered row index held in pendingChanges, -1 when none.
     */
    int getHoveredRowIndex() {
        this.assertHostAccess();
        return this.pendingChanges.getIndex();
    }

    int getLastRowIndex() {
        this.assertHostAccess();
        return this.focusedRowIndex;
    }

    int getLastColumnIndex() {
        this.assertHostAccess();
        return this.focusedColumnIndex;
    }

    @Override
    protected Outcome onPointerDragged(final int x, final int y, final boolean hostVisible) {
        final Outcome result;

        // Every release step runs and is merged before the pending edit is checked, so drags and
        // hover finish even when editing starts.
        final Outcome headerResult = this.onPointerPosition(y);
        final Outcome hoverResult = this.cellIndex.onHover(x, y, hostVisible);
        final Outcome finishResult = this.cellIndex.finishResize(true);
        final Outcome dragResult = this.clipRegions.dragRails();
        final Outcome pageResult = this.clipRegions.pageAt(x, y, hostVisible);
        final Outcome headerHoverResult = this.cellIndex.onHoverHeader(x, y, hostVisible);
        final Outcome selectionResult = this.computeSelectionPointer(x, y, hostVisible);
        this.refreshCellFlags();

        final Outcome mutation = dragResult.merge(pageResult).merge(headerHoverResult).merge(selectionResult).merge(finishResult).merge(this.headerPlacement()).merge(hoverResult).merge(headerResult).merge(this.rowHoverOutcome());
        if (this.hasPendingRow) {
            final long pendingRowKey = this.lastMeasureTime;
            final long pendingColumnId = this.contentHeight;
            this.clearPendingRow();
            // Begin editing only when released over the cell that was double-clicked.
            final RowSlot hit = hostVisible ? this.findCellAt(x, y) : null;
            // The pending state is already cleared, so a release over any other cell drops the
            // edit for good rather than keeping it for a later release.
            if (hit == null || hit.rowKey != pendingRowKey || hit.columnId != pendingColumnId) {
                return mutation;
            }
            result = mutation.merge(this.beginCellEdit(pendingRowKey, pendingColumnId, null).outcome);
        } else {
            result = mutation;
        }

        return result;
    }

    @Override
    protected Outcome onPointerCancel() {
        final Outcome mutation;
        // Cancel drops the pending edit before ending the gestures.
        this.clearPendingRow();
        final Outcome hoverResult = this.cellIndex.finishResize(false);
        final Outcome dragResult = this.clipRegions.dragRails();
        final Outcome finishResult = this.cellIndex.finishDrag();
        final Outcome headerResult = this.headerPlacement();
        final boolean cancelledDrag = this.columnWidthCache.cancel();
        this.refreshCellFlags();
        mutation = dragResult.merge(hoverResult).merge(headerResult).merge(finishResult).merge(this.rowHoverOutcome());
        // An extra repaint only when an armed header drag was actually cancelled.
        return cancelledDrag ? mutation.merge(Outcome.REPAINT) : mutation;
    }

    private void clearPendingRow() {
        this.hasPendingRow = false;
        this.lastMeasureTime = 0L;
        this.contentHeight = 0L;
    }

    private boolean isOverHeader(final int x, final int y) {
        final Rect columnRail = this.clipRegions.computeColumnRailTrack();
        final Rect rowRail = this.clipRegions.computeRowRailTrack();
        final Rect rowRailEnd = this.clipRegions.computeRowRailTrackEnd();
        return columnRail.contains(x, y) || rowRail.contains(x, y) || rowRailEnd.contains(x, y);
    }

    private RowSlot findCellAt(final int x, final int y) {
        if (this.rowCount == 0 || this.columnCount == 0) {
            return null;
        }

        final Rect bounds = this.getBounds();
        final int boundsX = bounds.x();
        final int boundsY = bounds.y();
        final int width = bounds.width();
        final int height = bounds.height();
        // Hits at or beyond the right edge or the bottom of the viewport are rejected; points
        // above the content top are rejected later through relativeY.
        final long viewportRight = (long) boundsX + this.clampRowCount(width);
        final int viewportBottom = this.indexWithOffset(boundsY, height);

        if (x < boundsX || x >= viewportRight || y >= viewportBottom) {
            return null;
        }
        // Rail tracks block cell hits only when the scrollbar mode matches the overlay mode.
        if (this.getRailPlacement().isOverlay(this.isRtlLayout()) && this.isOverHeader(x, y)) {
            return null;
        }

        final long contentTop = (long) bounds.y() + this.visibleHeaderHeight();
        final long relativeY = (long) y - contentTop;
        if (relativeY < 0) {
            return null;
        }

        final long rowId = this.rowIndexFromOffset(relativeY);
        if (rowId >= this.rowCount) {
            return null;
        }

        final long relativePosition = (long) x - bounds.x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return null;
        }

        // rowKeys and columnIds must hold at least rowCount and columnCount entries, or these
        // reads go out of bounds.
        final int rowIndex = Math.toIntExact(rowId);
        final long rowKey = this.rowKeys[rowIndex];
        final long columnId = this.columnIds[columnIndex];
        return new RowSlot(rowKey, columnId);
    }

    @Override
    protected Rect getContentBounds() {
        final Rect bounds = this.getBounds();
        final int x = bounds.x();
        final int width = bounds.width();
        final long contentTop = (long) bounds.y() + this.visibleHeaderHeight();
        // Throws ArithmeticException if the content top does not fit in an int.
        final int relativeTop = Math.toIntExact(contentTop);
        final Rect fallback = new Rect(x, relativeTop, width, 0);
        // With no selected row the bounds are a zero-height strip of full width at the content
        // top.
        if (!this.selection.isPresent()) {
            return fallback;
        }

        final int rowHeight = this.getRowHeight();
        // Linear scan of rowKeys; with duplicate keys the first match gives the bounds.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.rowKeys[i] != this.selection.getValue()) {
                continue;
            }
            final int y = Math.toIntExact(contentTop + this.getRowOffset(i, rowHeight));
            final int height = this.getRowSize(i, rowHeight);
            return new Rect(x, y, width, height);
        }
        // A selected key missing from rowKeys also yields the zero-height fallback.
        return fallback;
    }

    @Override
    protected ActionResult onKeyEscape(final InputEvent input) {
        // Only one gesture is undone per event, in this order: armed header drag, column drag,
        // then unsaved edit changes.
        if (this.columnWidthCache.isDragging()) {
            this.columnWidthCache.cancel();
            return ActionResult.of(Outcome.REPAINT);
        }
        if (this.cellIndex.dragging) {
            return ActionResult.of(this.cellIndex.finishDrag());
        }
        if (this.hasEditChanges()) {
            this.discardEditChanges();
            return ActionResult.of(this.commitActiveEditor());
        }
        return ActionResult.unhandled();
    }

    @Override
    protected ActionResult onKeyCopy(final InputEvent input) {
        Objects.requireNonNull(input, "input");
        if (!this.allowsSort || !this.selection.isPresent()) {
            return ActionResult.unhandled();
        }

        final long columnCount = this.liveColumnCount();
        // Without unlimitedCopy, more than 256 live columns, MAX_COLUMNS, leaves the key
        // unhandled.
        if (!this.unlimitedCopy && columnCount > 256L) {
            return ActionResult.unhandled();
        }
        final long rowCount = this.liveRowCount();
        // Checks the selected key against the live row count before the adjuster sees it.
        final long rowIndex = this.requireRowIndex(this.selection.getValue(), rowCount);
        if (!this.adjuster.renderRowText(rowIndex, columnCount)) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(Outcome.NONE);
    }

    @Override
    protected ActionResult onKeySelectAll(final InputEvent input) {
        if (!this.selectAllEnabled || this.rowSelectionHandler == null) {
            return ActionResult.unhandled();
        }
        // Select-all carries no row, so no range check applies.
        final OptionalLong selection = OptionalLong.empty();
        this.notifyRowSelection(RowSelectionOperation.ALL, selection);
        return ActionResult.consumed();
    }

    private void notifyRowSelection(final RowSelectionOperation operation, final OptionalLong selection) {
        final ListIntentHandler handler = this.rowSelectionHandler;
        if (handler == null) {
            // Throws instead of returning, so callers must check for a handler first, as
            // onKeySelectAll does.
            throw new UnsupportedOperationException("the table has no row-selection handler");
        }

        // Only a present selection is range-checked; select-all passes an empty one.
        if (selection.isPresent()) {
            final long rowCount = this.liveRowCount();
            this.requireRowIndex(selection.orElseThrow(), rowCount);
        }

        // The live revision both goes in the payload and keys the scheduled action.
        final long revision = this.liveRevision();
        final RowActivation payload = rowSelectionIntent(operation, selection);
        this.dispatchIntent("rowSelection", revision,
                new DeferredCall<ListIntentHandler, RowActivation>(handler, ListIntentHandler::handle, payload));
    }

    @Override
    protected ActionResult onKeyEventBase(final InputEvent input) {
        return super.onKeyEventBase(input);
    }

    @Override
    protected ActionResult onKeySpace(final UnmodifiedControlKey key, final InputEvent input) {
        // Release of the key is handled exactly like a press.
        return this.computePressResult(key);
    }

    private ActionResult computePressResult(final UnmodifiedControlKey key) {
        if (!this.selection.isPresent()) {
            return ActionResult.unhandled();
        }

        final long selectionValue = this.selection.getValue();
        // anchorRow serves as the column id of the selected cell, both here and for Enter
        // activation.
        final ActiveTableCell activeCell = this.cellFor(selectionValue, this.anchorRow);
        if (activeCell != null) {
            return computeDeferredAction(activeCell.control, key);
        }

        // Without an embedded control, an editor may start from the key; if it does not start, the
        // key stays unhandled.
        if (this.hasActiveEditor()) {
            final CellEditOutcome editorResult = this.beginCellEdit(selectionValue, this.anchorRow, key);
            if (editorResult.started) {
                return ActionResult.of(editorResult.outcome);
            }
        }

        return ActionResult.unhandled();
    }

    @Override
    protected ActionResult onKeyEnter(final UnmodifiedControlKey key, final InputEvent input) {
        final ActionResult pressResult = this.computePressResult(key);
        if (pressResult.isHandled()) {
            return pressResult;
        }
        // Enter goes first to the cell's control or editor; the row activates only if neither
        // handles it.
        return this.activateEnterKey();
    }

    private ActionResult activateEnterKey() {
        if (!this.selection.isPresent()) {
            return ActionResult.unhandled();
        }
        if (this.activeMode == NO_EDITOR_FACTORY || !this.isChainShown()) {
            return ActionResult.unhandled();
        }

        final Modifiers modifiers = Modifiers.none();
        final long rowKey = this.selection.getValue();
        final long columnId = this.anchorRow;
        this.activateRow(rowKey, columnId, modifiers, "enterKey");
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyDown(final InputEvent input) {
        // With the Alt intent this moves the selected row one down; otherwise it navigates
        // ARROW_DOWN.
        final ActionResult keyboardResult = this.computeKeyboardResult(1, input);
        if (keyboardResult.isHandled()) {
            return keyboardResult;
        }
        return this.selectionBehavior.handleNavigationKey(this, NavigationKey.ARROW_DOWN, input);
    }

    private ActionResult computeKeyboardResult(final long delta, final InputEvent input) {
        // Only Alt without Control or Shift moves the selected row.
        final boolean keyboardIntent = input.isAltDown() && !input.isControlDown() && !input.isShiftDown();
        if (!keyboardIntent || this.rowListener == null || !this.isSelectionActive() || !this.isChainShown()) {
            return ActionResult.unhandled();
        }

        final long rowCount = this.liveRowCount();
        final long rowKey = this.getSelectedRow();
        final long rowIndex = this.source.toGlobalOffset(rowKey);
        // A key missing from the row order gives a negative offset and no move, yet the key is
        // still consumed.
        final long targetRowIndex = rowIndex < 0 ? -1 : PressTracker.adjacentRow(rowIndex, delta, rowCount);
        if (targetRowIndex != -1) {
            this.postRowMove(rowKey, rowIndex, targetRowIndex, "keyboard");
        }
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyUp(final InputEvent input) {
        // Same as onKeyEnd with one row up and ARROW_UP.
        final long delta = -1;
        final ActionResult keyboardResult = this.computeKeyboardResult(delta, input);
        if (keyboardResult.isHandled()) {
            return keyboardResult;
        }
        return this.selectionBehavior.handleNavigationKey(this, NavigationKey.ARROW_UP, input);
    }

    @Override
    protected ActionResult onKeyPageDown(final InputEvent input) {
        return this.selectionBehavior.handleNavigationKey(this, NavigationKey.PAGE_DOWN, input);
    }

    @Override
    protected ActionResult onKeyPageUp(final InputEvent input) {
        return this.selectionBehavior.handleNavigationKey(this, NavigationKey.PAGE_UP, input);
    }

    @Override
    protected ActionResult onKeyHome(final InputEvent input) {
        return this.selectionBehavior.handleNavigationKey(this, NavigationKey.HOME, input);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        return selectionBehavior.handleNavigationKey(this, NavigationKey.END, event);
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        // A qualifying Alt press is handled as a column resize or move. Any other press falls
        // through to the behavior's row step.
        ActionResult selection = resolveKeyboardResult(-1L, event);
        if (selection.isHandled()) {
            return selection;
        }
        return selectionBehavior.handleNavigationKey(this, NavigationKey.ARROW_UP, event);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        ActionResult selection = resolveKeyboardResult(1L, event);
        if (selection.isHandled()) {
            return selection;
        }
        return selectionBehavior.handleNavigationKey(this, NavigationKey.ARROW_DOWN, event);
    }

    @Override
    protected ActionResult onKeyMoveBackward(InputEvent event) {
        // This moves the selected column one step back. If the move is declined, the base handling
        // applies.
        ActionResult selection = moveColumnFocus(-1L);
        return selection.isHandled() ? selection : super.onKeyMoveBackward(event);
    }

    @Override
    protected ActionResult onKeyMoveForward(InputEvent event) {
        ActionResult selection = moveColumnFocus(1L);
        return selection.isHandled() ? selection : super.onKeyMoveForward(event);
    }

    /**
     * Moves the selected column by one step when column moving is allowed and a row is selected.
     */
    private ActionResult moveColumnFocus(long direction) {
        if (!columnsReorderable || !selection.isPresent() || !isMounted()) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(moveColumnByKeyboard(anchorRow, direction));
    }

    /**
     * Resolves a modified key press as a column resize or a column move; any other press is declined.
     */
    private ActionResult resolveKeyboardResult(long direction, InputEvent event) {
        // Only Alt without Shift, with a selection and a mounted table, qualifies. Adding Control
        // picks a resize, and plain Alt picks a move.
        if (!event.isAltDown() || event.isShiftDown() || !selection.isPresent() || !isMounted()) {
            return ActionResult.unhandled();
        }
        // anchorRow holds the selected column key.
        long anchor = anchorRow;
        if (event.isControlDown()) {
            if (!columnsResizable) {
                return ActionResult.unhandled();
            }
            return ActionResult.of(resizeColumnByKeyboard(anchor, direction));
        }
        if (!columnsReorderable) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(moveColumnByKeyboard(anchor, direction));
    }

    /**
     * Resizes a column by one keyboard step of eight units. A step that does not change the width in
     * the requested direction is ignored.
     */
    private Outcome resizeColumnByKeyboard(long column, long delta) {
        long columnCount = liveColumnCount();
        // The stored user width, keyed by column key, takes precedence. Otherwise the measured
        // width is used after clampWidth.
        long arranged = requireColumnIndex(column, columnCount);
        int measured = columnWidth(source, arranged);
        int authored = clampWidth(source, column, measured);
        int current = columnWidths.getOrDefault(column, authored);
        // The sum is formed in long, so a large width plus a step cannot wrap. Math.clamp then
        // bounds it to 1..Integer.MAX_VALUE. For example, 40 shrunk by one step gives 32, and 5
        // shrunk gives -3, which clamps to 1.
        int requested = Math.clamp(current + delta * 8L, 1, Integer.MAX_VALUE);
        int clamped = newWidthFor(column, requested);
        // newWidthFor may clamp the request back to the current width, for example at the minimum.
        // Only a real move in the requested direction counts, so a no-op key press sends no resize
        // notification.
        boolean changed = delta < 0L ? clamped < current : clamped > current;
        if (!changed) {
            return Outcome.NONE;
        }
        Outcome outcome = resizeColumnTo(column, clamped);
        CellChangeListener adapter = columnWidthHandler;
        // The no-op listener is detected by identity, and no intent is dispatched while it is
        // installed.
        if (adapter != DEFAULT_ADAPTER) {
            // The intent carries the column key, the offset of its arranged index and the final
            // clamped width.
            long offset = offsetOf(arranged);
            Intent intent = new Intent(column, offset, clamped);
            dispatchIntent("resizeColumn:keyboard", column,
                    new RowIntentBinding(adapter, intent));
        }
        return outcome;
    }

    /**
     * Moves a column to the adjacent position. Only tables with 2 to 1024 columns are handled; a step
     * off either edge is ignored.
     */
    private Outcome moveColumnByKeyboard(long column, long delta) {
        long columnCount = liveColumnCount();
        // Keyboard moves are declined for fewer than 2 or more than 1024 columns.
        if (columnCount < 2L || columnCount > 1024L) {
            return Outcome.NONE;
        }
        long originalIndex = requireColumnIndex(column, columnCount);
        long destinationIndex = originalIndex + delta;
        // A step off either edge is ignored, not wrapped.
        if (destinationIndex < 0L || destinationIndex >= columnCount) {
            return Outcome.NONE;
        }
        // After the move, the view scrolls so the column's new position is visible.
        return moveColumnTransaction(column, originalIndex, destinationIndex, "moveColumn:keyboard")
                .combine(revealColumnAt(destinationIndex));
    }

    /**
     * Scrolls horizontally so that the column at the given index becomes visible.
     */
    private Outcome revealColumnAt(long columnIndex) {
        Rect viewportBounds = getBounds();
        if (viewportBounds.isEmpty()) {
            return Outcome.NONE;
        }
        long columnCount = liveColumnCount();
        int viewportWidth = clampRowCount(viewportBounds.width());
        // When every column fits in the viewport, there is no horizontal scrolling to do.
        if (fitsWithin(source, columnCount, viewportWidth)) {
            return Outcome.NONE;
        }
        // A target left of the first visible column becomes the first visible column.
        if (columnIndex < anchorColumnKey) {
            return scrollToColumn(columnIndex, columnCount);
        }
        long occupiedWidth = 0L;
        // This sums widths from the first visible column through the target. Once the sum passes
        // the viewport width, the target is partly hidden, and scanBackForRow picks a new first
        // column that fits it. If the loop finishes, the target is already fully visible.
        for (long index = anchorColumnKey; index <= columnIndex; index++) {
            occupiedWidth += columnWidth(source, index);
            if (occupiedWidth > viewportWidth) {
                long first = scanBackward(columnIndex, viewportWidth);
                return scrollToColumn(first, columnCount);
            }
        }
        return Outcome.NONE;
    }

    /**
     * Moves the keyboard cell to the row chosen by the navigation key in the anchored column.
     */
    ActionResult invokeSemanticCell(NavigationKey key, InputEvent event) {
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        // An empty table consumes the key so it does not reach outer handlers.
        if (rowCount == 0L || columnCount == 0L) {
            return ActionResult.consumed();
        }
        long destinationRow = key.move(cellHandler, rowCount);
        long destinationColumn = resolveColumnAnchor(columnCount);
        ActionResult selection = invokeEditCell(destinationRow, destinationColumn, event);
        return attachKeyboardFocus(selection);
    }

    /**
     * Moves the keyboard cell by a column step within the anchored row.
     */
    private ActionResult invokeCellKeyboard(long delta, InputEvent event) {
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        // An empty table consumes the key so it does not reach outer handlers.
        if (rowCount == 0L || columnCount == 0L) {
            return ActionResult.consumed();
        }
        long destinationRow = resolveRowAnchor(rowCount);
        long destinationColumn = resolveColumnAnchor(columnCount);
        // NO_INDEX tells CellStepper that no column is currently selected.
        long current = selection.isPresent() ? destinationColumn : NO_INDEX;
        long moved = CellStepper.step(current, destinationColumn, delta, columnCount);
        return invokeEditCell(destinationRow, moved, event);
    }

    private ActionResult attachKeyboardFocus(ActionResult selection) {
        // Keyboard cell moves also carry the stale-write warning into the result.
        Outcome focus = warnStaleWrite("keyboard");
        return ActionResult.of(selection.outcome().combine(focus));
    }

    /**
     * Returns the selected row's index, or the first visible row when nothing is selected.
     */
    private long resolveRowAnchor(long rowCount) {
        if (!selection.isPresent()) {
            return firstRow;
        }
        // The selected row key is resolved through requireRowIndex against the live row count.
        return requireRowIndex(selection.getValue(), rowCount);
    }

    /**
     * Returns the selected column's index, or the first visible column when nothing is selected.
     */
    long resolveColumnAnchor(long columnCount) {
        return selection.isPresent() ? requireColumnIndex(anchorRow, columnCount) : anchorColumnKey;
    }

    /**
     * Selects the cell at the given indices, recording the input event as the cause while selecting.
     */
    ActionResult invokeEditCell(long arrangedRow, long arrangedColumn, InputEvent event) {
        long row = source.rowKeyAt(arrangedRow);
        long column = source.columnKeyAt(arrangedColumn);
        // focusState carries the event cause only during this selection. The finally block resets
        // it to NONE even when the selection throws, so later non-keyboard selections never see a
        // stale cause.
        focusState = SelectionCause.from(event);
        try {
            return ActionResult.of(selectCellWithKind(row, column, SelectionOrigin.KEYBOARD));
        } finally {
            focusState = SelectionCause.NONE;
        }
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Identified nonNullCommand = Objects.requireNonNull(command, "command");
        if (nonNullCommand instanceof SetCommandB pick) {
            return openFixedChoiceEditor(pick.rowKey(), pick.columnKey());
        }
        if (nonNullCommand instanceof ScrollCommand step) {
            return resizeColumnSemantic(step.columnKey(), step.width());
        }
        if (nonNullCommand instanceof LongValueCommand invoke) {
            invokeHeaderSemantic(invoke.columnKey());
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof UndoCommand) {
            return attachTailSemantic();
        }
        if (nonNullCommand instanceof BlurCommand) {
            activateSelection();
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof RangeCommand range) {
            long start = range.start();
            long end = range.end();
            return selectionBehavior.selectRange(this, start, end);
        }
        if (nonNullCommand instanceof RowKeyOptionalCommand set) {
            // Row selection commands are accepted only when the source owns row selection.
            if (!allowsSort) {
                throw new UnsupportedOperationException("the table has no source-owned row selection");
            }
            notifyRowSelection(set.operation(), set.rowKey());
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof DoubleClickCommand) {
            // When the source owns selection, clearing goes through the source. Otherwise the
            // behavior clears it.
            if (allowsSort) {
                OptionalLong noRow = OptionalLong.empty();
                notifyRowSelection(RowSelectionOperation.CLEAR, noRow);
                return Outcome.NONE;
            }
            return selectionBehavior.clearSelection(this);
        }
        if (nonNullCommand instanceof SetRangeCommand scroll) {
            return scrollToCell(scroll.rowKey(), scroll.columnKey());
        }
        if (nonNullCommand instanceof CollapseRangeCommand reveal) {
            return revealCell(reveal.rowKey(), reveal.columnKey());
        }
        return Outcome.NONE;
    }

    /**
     * Opens the fixed-choice editor of a cell; the cell must be arranged and its interior visible.
     */
    private Outcome openFixedChoiceEditor(long rowKey, long columnKey) {
        EditorSource editorSource = fixedChoiceSource(columnKey);
        if (editorSource == null) {
            throw new UnsupportedOperationException(
                    "no fixed-choice editor is configured for the requested column");
        }
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        long visibleRow = requireRowIndex(rowKey, rowCount);
        long visibleColumn = requireColumnIndex(columnKey, columnCount);
        // Visibility is checked before the editor is opened, so an editor never opens for an
        // off-screen cell.
        ensureEditorCellVisible(visibleRow, visibleColumn);
        return openCellEditor(editorSource, visibleRow, rowKey, visibleColumn, columnKey,
                null, true).outcome;
    }

    /**
     * Throws unless the cell is arranged and its interior, inset by one unit on each side,
     * overlaps the visible body below the header.
     */
    private void ensureEditorCellVisible(long arrangedRow, long arrangedColumn) {
        int visibleRow = indexOfRow(arrangedRow);
        int visibleColumn = indexOfColumn(arrangedColumn);
        // A negative index means the row or column is not among the arranged ones.
        if (visibleRow < 0 || visibleColumn < 0) {
            throw new UnsupportedOperationException(
                    "the requested editor cell is not currently arranged");
        }
        Rect interior = getBounds();
        int rowHeight = getRowHeight();
        int interiorHeight = interior.height();
        int headerHeight = clampHeaderHeight(interiorHeight, rowHeight);
        int interiorLeft = interior.x();
        int interiorTop = interior.y();
        int bodyTop = interiorTop + headerHeight;
        int interiorBottom = indexWithOffset(interiorTop, interiorHeight);
        int cellX = interiorLeft + columnSlotStarts[visibleColumn];
        int cellY = bodyTop + getRowOffset(visibleRow, rowHeight);
        int cellWidth = columnSlotWidths[visibleColumn];
        // The cell height is clipped to the interior bottom and never goes below 0, so a row
        // hanging past the bottom only counts its visible part.
        int cellHeight = Math.max(0, Math.min(getRowSize(visibleRow, rowHeight), interiorBottom - cellY));
        // The interior is inset by one unit on each side. Math.min keeps the inset at 0 for
        // zero-size cells. A cell 10 wide gives a selector 8 wide starting one unit right of the
        // cell.
        int selectorX = cellX + Math.min(1, cellWidth);
        int selectorY = cellY + Math.min(1, cellHeight);
        int selectorWidth = Math.max(0, cellWidth - 2);
        int selectorHeight = Math.max(0, cellHeight - 2);
        Rect selector = new Rect(selectorX, selectorY, selectorWidth, selectorHeight);
        int bodyWidth = clampRowCount(interior.width());
        int bodyHeight = Math.max(0, interiorBottom - bodyTop);
        Rect body = new Rect(interiorLeft, bodyTop, bodyWidth, bodyHeight);
        // The check is against the body below the header, so a cell hidden behind the header is
        // rejected.
        if (selector.intersection(body).isEmpty()) {
            throw new UnsupportedOperationException(
                    "the requested editor cell has no visible selector interior");
        }
    }

    /**
     * Resizes a column on semantic request, notifying the column change listener.
     */
    private Outcome resizeColumnSemantic(long column, int width) {
        if (!columnsResizable || !isMounted()) {
            return Outcome.NONE;
        }
        // A width below the authored minimum is rejected rather than clamped. Accepted widths
        // still pass through newWidthFor, which may clamp further.
        if (width < minimumColumnWidth) {
            throw new InvalidSemanticArgumentException("column width must be at least the authored minimum "
                    + minimumColumnWidth + ": " + width);
        }
        long columnCount = liveColumnCount();
        long arranged = requireColumnIndex(column, columnCount);
        // The listener is read before the resize, so the notification goes to the listener
        // installed when the request arrived.
        CellChangeListener resizeAdapter = columnWidthHandler;
        int clamped = newWidthFor(column, width);
        Outcome outcome = resizeColumnTo(column, clamped);
        if (resizeAdapter != DEFAULT_ADAPTER) {
            long offset = offsetOf(arranged);
            Intent intent = new Intent(column, offset, clamped);
            dispatchIntent("resizeColumn:semantic", column,
                    new RowIntentBinding(resizeAdapter, intent));
        }
        return outcome;
    }

    /**
     * Notifies the header listener that a column header was invoked.
     */
    private void invokeHeaderSemantic(long column) {
        CellEventHandler strategy = emptyTextHandler;
        // Nothing is sent while the no-op header listener is installed or the table is unmounted.
        if (strategy == DEFAULT_STRATEGY || !isMounted()) {
            return;
        }
        long columnCount = liveColumnCount();
        long arrangedColumn = requireColumnIndex(column, columnCount);
        long sourceColumn = offsetOf(arrangedColumn);
        HeaderPressEvent event = new HeaderPressEvent(column, sourceColumn);
        dispatchIntent("invokeHeader:semantic", column,
                new ActionRunnable(strategy, event));
    }

    /**
     * Activates the selected row without modifiers.
     */
    private void activateSelection() {
        // This needs a selected row, an installed activation handler and a mounted table.
        if (!hasActiveCellEditor() || !isMounted()) {
            return;
        }
        Modifiers nextSelection = Modifiers.none();
        long row = selection.getValue();
        // anchorRow supplies the selected column key.
        long sourceColumn = anchorRow;
        activateRow(row, sourceColumn, nextSelection, "semantic");
    }

    /**
     * Whether a row is selected and an activation handler is installed.
     */
    final boolean hasActiveCellEditor() {
        return selection.isPresent() && activeMode != NO_EDITOR_FACTORY;
    }

    /**
     * Scrolls the cell into view, relaying out immediately when needed. If the layout fails, the
     * previous scroll and layout state is restored before rethrowing.
     */
    private Outcome revealCell(long rowKey, long columnKey) {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long row = requireRowIndex(rowKey, rows);
        long column = requireColumnIndex(columnKey, columns);
        long priorRow = firstRow;
        long priorColumn = anchorColumnKey;
        boolean priorLayout = layoutDirty;
        long priorRowAxis = layoutRevision;
        long priorColumnAxis = cellSizes;
        updateScrollAnchor(row, column, rows);
        // If updateScrollAnchor left both anchors unchanged, no pending row is cleared and no
        // relayout happens. Only the stale-write warning is returned.
        if (firstRow == priorRow && anchorColumnKey == priorColumn) {
            return warnStaleWrite("revealCell");
        }
        clearPendingRow();
        if (hasLiveRange()) {
            BuildResult measurement;
            // On any failure, Errors included, the scroll anchors, dirty flag and axis values are
            // put back before rethrowing, so the table keeps its prior consistent state.
            // finishBuild runs only after a successful build.
            try {
                long sourceRevision = liveRevision();
                layoutWindow(source, sourceRevision, rows, columns, firstRow, anchorColumnKey);
                measurement = buildCells(cellFocusState, source, null, false);
            } catch (RuntimeException | Error error) {
                firstRow = priorRow;
                anchorColumnKey = priorColumn;
                layoutDirty = priorLayout;
                layoutRevision = priorRowAxis;
                cellSizes = priorColumnAxis;
                throw error;
            }
            finishBuild(measurement);
        }
        Outcome revisionWarning = warnStaleWrite("revealCell");
        Outcome range = movedRange();
        return range.combine(revisionWarning);
    }

    /**
     * Scrolls so that the cell becomes the first visible row and column.
     */
    Outcome scrollToCell(long rowKey, long columnKey) {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long row = requireRowIndex(rowKey, rows);
        long column = requireColumnIndex(columnKey, columns);
        // The row index is clamped to the row count before scrolling.
        long clampedRow = clampToCount(row, rows);
        return moveCellSelection(clampedRow, column, rows, columns).combine(warnStaleWrite("scrollToCell"));
    }

    /**
     * Sets the first visible row and column; when all columns fit, the first column stays at zero.
     */
    private Outcome moveCellSelection(long row, long column, long rows, long columns) {
        // The dirty flag is cleared before comparing, even when the position ends up unchanged.
        layoutDirty = false;
        long clampedRow = clampToCount(row, rows);
        int renderableColumnCount = clampRowCount(getBounds().width());
        // When all columns fit, the first column is forced to 0 so the table never scrolls
        // horizontally.
        long clampedColumn = fitsWithin(source, columns, renderableColumnCount)
                ? 0L
                : column;
        if (firstRow == clampedRow && anchorColumnKey == clampedColumn) {
            return Outcome.NONE;
        }
        clearPendingRow();
        // Without a live range only the anchors change, and the next layout pass rebuilds the
        // window. Otherwise the layout is rebuilt at the new anchors, and LAYOUT_CHANGED is returned.
        if (!hasLiveRange()) {
            firstRow = clampedRow;
            anchorColumnKey = clampedColumn;
            return movedRange();
        }
        long sourceRevision = liveRevision();
        layoutWindow(source, sourceRevision, rows, columns, clampedRow, clampedColumn);
        finishBuild(buildCells(cellFocusState, source, null, false));
        return Outcome.LAYOUT_CHANGED;
    }

    /**
     * Adds the table's counts, selection, sorting, scroll position and arranged keys to the base
     * semantic properties.
     */
    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticPropertyMap base = super.getSemanticsPolicy();
        SemanticsBuilder builder = SemanticPropertyMap.builder(base);
        long sourceRevision = liveRevision();
        long rows = liveRowCount();
        long columns = liveColumnCount();
        builder.put(SemanticProperties.sourceRevision, sourceRevision);
        builder.put(SemanticProperties.rowCount, rows);
        builder.put(SemanticProperties.columnCount, columns);
        boolean hasSelection = selection.isPresent();
        builder.put(SemanticProperties.hasSelection, hasSelection);
        builder.put(SemanticProperties.tailAttached, activeAnchorColumnKey);
        if (hasSelection) {
            long selectedRow = selection.getValue();
            builder.put(SemanticProperties.selectedRowKey, selectedRow);
            // The selected column key comes from anchorRow.
            builder.put(SemanticProperties.selectedColumnKey, anchorRow);
        }
        builder.put(SemanticProperties.columnSortPresent, columnSortActive);
        // The sort key and direction are published only while a column sort is active.
        if (columnSortActive) {
            builder.put(SemanticProperties.sortedColumnKey, attachKey);
            builder.put(SemanticProperties.sortDirection, attachMode.getName());
        }
        builder.put(SemanticProperties.userColumnWidthCount, columnWidths.getSize());
        builder.put(SemanticProperties.firstVisibleRowIndex, firstRow);
        builder.put(SemanticProperties.firstVisibleColumnIndex, anchorColumnKey);
        builder.put(SemanticProperties.realizedRows, rowCount);
        builder.put(SemanticProperties.realizedColumns, columnCount);
        builder.put(SemanticProperties.realizedCells, activeSpanCount);
        // Shown keys are published only when the arranged arrays are valid for the current source
        // revision. This avoids announcing keys from an older revision.
        if (cellIndexValid && frameRevision == sourceRevision) {
            KeySequence shownRows = resolvePresentation(base, SemanticProperties.tableShownRowKeys, rowKeys, rowCount);
            KeySequence shownColumns = resolvePresentation(base, SemanticProperties.tableShownColumnKeys, activeColumnSourceKeys,
                    columnCount);
            builder.put(SemanticProperties.tableShownRowKeys, shownRows);
            builder.put(SemanticProperties.tableShownColumnKeys, shownColumns);
        }
        boolean textEditing = isDirty();
        builder.put(SemanticProperties.focused, textEditing);
        // The empty-table description is added only when there are no rows and the message is not
        // empty.
        if (rows == 0L && !emptyMessage.isBlank()) {
            String adviceText = emptyMessage.plain();
            builder.put(SemanticProperties.description, adviceText);
        }
        return builder.build();
    }

    /**
     * Reuses the base's key sequence when it already matches the given keys, else builds a new one.
     */
    private static KeySequence resolvePresentation(SemanticPropertyMap base, SemanticKey<KeySequence> key,
            long[] keys, int count) {
        // The existing sequence is reused when it matches, so equal key lists keep the same
        // instance.
        Optional<KeySequence> retained = base.find(key);
        if (retained.isPresent()) {
            KeySequence candidate = retained.get();
            if (candidate.matchesPrefix(keys, count)) {
                return candidate;
            }
        }
        return KeySequence.prefixOf(keys, count);
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        Set<SemanticRole> containerRoles = selectionBehavior.semanticRoles(this);
        // Without authored columns, the behavior's roles are published unchanged. With authored
        // columns, they are mapped through COMPATIBLE_COMMANDS.
        if (fixedChoiceEditors.isEmpty()) {
            return containerRoles;
        }
        return COMPATIBLE_COMMANDS.get(containerRoles);
    }

    /** Maps each cell role set to the same set with {@link SemanticRole#TABLE_CELL} added. */
    private static Map<Set<SemanticRole>, Set<SemanticRole>> roleSetExpansions() {
        // Set.copyOf and Map.copyOf below make both the expanded sets and the map unmodifiable.
        List<Set<SemanticRole>> control = List.of(
            EDITABLE_KINDS, EDITABLE_KINDS_WITH_TEXT, FIXED_CHOICE_KINDS, PARTIAL_DATE_KINDS, DATE_KINDS, TIME_KINDS,
            NUMERIC_KINDS, CHOICE_KINDS, BOOLEAN_KINDS, RANGE_KINDS, ALL_KINDS, GROUP_KINDS);
        Map<Set<SemanticRole>, Set<SemanticRole>> roles = new HashMap<>();
        for (Set<SemanticRole> role : control) {
            Set<SemanticRole> expanded = new java.util.HashSet<>(role);
            expanded.add(SemanticRole.TABLE_CELL);
            roles.put(role, Set.copyOf(expanded));
        }
        return Map.copyOf(roles);
    }

    @Override
    protected void addSemanticNodes(List<SemanticsNode> semanticNodes,
            List<SemanticRelationship> semanticRelationships) {
        SemanticId owner = tableSemanticId();
        for (ActiveTableCell cell : cellEditors) {
            int start = semanticNodes.size();
            cell.control.collectSemanticNodes(semanticNodes, semanticRelationships);
            // Each cell control must add exactly one node, because only the node at the start
            // position is rewritten below. Zero or several nodes would tag the wrong node or leave
            // extra nodes untagged, so this throws instead.
            if (semanticNodes.size() - start != 1) {
                throw new IllegalStateException(
                    "virtual table control cells currently require one semantic leaf node");
            }
            SemanticsNode node = semanticNodes.get(start);
            SemanticPropertyMap properties = node.properties()
                .with(SemanticProperties.tableCellOwnerId, owner)
                .with(SemanticProperties.tableCellRowKey, cell.rowKey)
                .with(SemanticProperties.tableCellColumnKey, cell.columnKey);
            semanticNodes.set(start, new SemanticsNode(node.id(),
                node.kind(), node.label(), node.enabled(), properties,
                node.flags()));
        }
    }

    /** Reports whether a control is realized for the cell at the given visible slots. */
    boolean containsCell(int rowSlot, int columnSlot) {
        assertHostAccess();
        checkRowSlot(rowSlot);
        checkColumnSlot(columnSlot);
        long rowKey = rowKeys[rowSlot];
        long columnKey = activeColumnSourceKeys[columnSlot];
        return cellCache.indexOf(rowKey, columnKey) >= 0;
    }

    /** Returns the number of realized cells, not counting the kept active cell. */
    public int cellEditorCount() {
        assertHostAccess();
        // The kept active cell is part of cellEditors, so it is subtracted here.
        int activeCount = hasActiveCell() ? 1 : 0;
        return cellEditors.size() - activeCount;
    }

    private boolean refreshWindow(long offset, long rowTotal, long columnTotal) {
        long oldFirstRow = firstRow;
        long oldAnchorColumn = anchorColumnKey;
        layoutWindow(source, offset, rowTotal, columnTotal, oldFirstRow, oldAnchorColumn);

        boolean noSelectionBit = !getBounds().isEmpty();
        boolean trackingSelection = layoutDirty && noSelectionBit;
        boolean rowFound = false, columnFound = false;
        long rowIndex = NO_INDEX;
        long columnIndex = NO_INDEX;
        if (trackingSelection) {
            // The row and column are looked up in the current source. A tracked cell whose row or
            // column is gone is not found and is not scrolled to.
            rowIndex = source.rowIndexOf(layoutRevision);
            columnIndex = source.columnIndexOf(cellSizes);
            rowFound = rowIndex >= 0L && rowIndex < rowTotal;
            columnFound = columnIndex >= 0L && columnIndex < columnTotal;
        }
        // Scrolls the tracked cell into view while both its row and column still exist.
        boolean bothFound = rowFound && columnFound;
        // If the tracked column is not among the placed columns, the anchor is moved to show it
        // and the columns are laid out again.
        if (bothFound && !containsRowKey(cellFocusState, columnIndex)) {
            oldAnchorColumn = computeFirstColumn(columnIndex);
            layoutWindow(source, offset, rowTotal, columnTotal, oldFirstRow, oldAnchorColumn);
        }

        long newFirstRow = cellFocusState.firstRow;
        if (bothFound) {
            newFirstRow = alignScroll(rowIndex, newFirstRow, rowTotal,
                spanWithin(cellFocusState, source, rowIndex, newFirstRow));
        }
        // This overrides the tracked-cell alignment above whenever activeAnchorColumnKey is set and the
        // view is not empty.
        if (activeAnchorColumnKey && noSelectionBit) {
            newFirstRow = alignDown(rowTotal, visibleSpanFor(cellFocusState, source));
        }
        boolean firstChanged = newFirstRow != cellFocusState.firstRow;
        boolean anchorChanged = oldAnchorColumn != cellFocusState.firstColumn;
        // A third layout runs only when the first row or the anchor actually moved.
        if (firstChanged || anchorChanged) {
            layoutWindow(source, offset, rowTotal, columnTotal, newFirstRow, oldAnchorColumn);
        }
        // This reports whether tracking was attempted, not whether the cell was found.
        return trackingSelection;
    }

    private int visibleRowLimit(TableLayoutBuffers buffers) {
        // The limit is the smaller of the rows that fit in the view and the rows the cell budget
        // allows for this many columns.
        return Math.min(getMinRowsInView(buffers.viewHeight, buffers.rowHeight,
            buffers.columnsFit),
            maxRowsForBudget(buffers.columnCount));
    }

    private int visibleSpanFor(TableLayoutBuffers buffers, OffsetMapper mapper) {
        int limit = visibleRowLimit(buffers);
        ColumnLocator locator = asRowModel(mapper);
        if (locator == null || buffers.rowTotal == 0L) {
            return limit;
        }
        int available = getAvailableHeight(buffers.viewHeight,
            buffers.headerHeight, buffers.columnsFit);
        return countRowsFitting(locator, buffers.rowTotal - 1L, limit,
            available);
    }

    private int spanWithin(TableLayoutBuffers buffers, OffsetMapper mapper,
            long targetRow, long topRow) {
        int limit = visibleRowLimit(buffers);
        ColumnLocator locator = asRowModel(mapper);
        if (locator == null) {
            return limit;
        }
        int min = Math.min(getMaxRowsInView(buffers.viewHeight,
            buffers.rowHeight, buffers.columnsFit),
            maxRowsForBudget(buffers.columnCount));
        int available = getAvailableHeight(buffers.viewHeight,
            buffers.headerHeight, buffers.columnsFit);
        return fitWindow(locator, targetRow, topRow,
            buffers.rowTotal,
            min, limit, available);
    }

    /**
     * This compares the placed column indexes, not keys, against the given value.
     */
    private static boolean containsRowKey(TableLayoutBuffers buffers, long key) {
        for (int i = 0; i < buffers.columnCount; i++) {
            if (buffers.columnIndices[i] == key) {
                return true;
            }
        }
        return false;
    }

    /** Fills {@link #cellFocusState} with the columns, then the rows, that fit in the view. */
    private void layoutWindow(OffsetMapper mapper, long offset, long rowTotal, long columnTotal,
            long newFirstRow, long newAnchor) {
        Rect bounds = getBounds();
        int rowHeight = getRowHeight();
        int viewWidth = bounds.width();
        int viewHeight = bounds.height();
        int visibleRows = extentBefore(mapper, rowTotal,
            getMinRowsInView(viewHeight, rowHeight, true),
            viewHeight, rowHeight, true);
        long columnWidthTotal = sumSizesUpTo(mapper, columnTotal,
            subtractInset(viewWidth, rowScrollRailPolicy.showsRail(rowTotal > visibleRows)));
        boolean verticalRail = isEdgeVisible(
            mapper, rowTotal, columnTotal, newAnchor, viewWidth, viewHeight, rowHeight,
            false, columnWidthTotal);
        int contentWidth = subtractInset(viewWidth, verticalRail);
        boolean columnsFit = isWithinBounds(columnTotal, contentWidth, columnWidthTotal);

        // When all columns fit, the layout starts at column 0 whatever the anchor is.
        long firstColumn = columnsFit ? 0L : newAnchor;
        int headerHeight = clampHeaderHeight(viewHeight, rowHeight);
        cellFocusState.reset(offset, rowTotal, columnTotal, newFirstRow,
            firstColumn, viewWidth, viewHeight, rowHeight,
            headerHeight, columnsFit, verticalRail);
        // The buffers are reset before this return, so an empty view or zero columns still records
        // the new totals and view size.
        if (bounds.isEmpty() || columnTotal == 0L) {
            return;
        }

        if (firstColumn < 0L || firstColumn >= columnTotal) {
            throw new IllegalStateException(
                "first visible column lies outside the source revision");
        }
        // The first-row check is skipped when there are no rows.
        if (rowTotal > 0L && (newFirstRow < 0L || newFirstRow >= rowTotal)) {
            throw new IllegalStateException(
                "first visible row lies outside the source revision");
        }

        int placed = 0;
        if (columnsFit) {
            // This throws if the column total exceeds the int range even though every column fits.
            int total = Math.toIntExact(columnTotal);
            cellFocusState.ensureColumnCapacity(total);
            placed = layoutRows(mapper, columnTotal, contentWidth,
                cellFocusState.columnIndices, cellFocusState.columnKeys,
                cellFocusState.columnOffsets, cellFocusState.columnWidths);
        } else {
            // At most 256 columns are placed from the first visible one.
            int limit = Math.toIntExact(Math.min(columnTotal - firstColumn, 256L));
            int usedWidth = 0;
            while (placed < limit && usedWidth < contentWidth) {
                long column = firstColumn + placed;
                int width = columnWidth(mapper, column);
                cellFocusState.ensureColumnCapacity(placed + 1);
                // The last column is clipped to the remaining width. For example, with content
                // width 300, 250 used and width 80, the clipped width is 50 and usedWidth becomes
                // 300, which ends the loop.
                int clipped = Math.min(contentWidth - usedWidth, width);
                long key = mapper.columnKeyAt(column);
                cellFocusState.columnIndices[placed] = column;
                cellFocusState.columnKeys[placed] = key;
                cellFocusState.columnOffsets[placed] = usedWidth;
                cellFocusState.columnWidths[placed] = clipped;
                // The sum is taken as a long so that a large width cannot overflow before the cap.
                usedWidth = Math.toIntExact(Math.min((long) usedWidth + width, contentWidth));
                placed++;
            }
            adjustTrailingRow(mapper, cellFocusState.columnIndices,
                cellFocusState.columnOffsets, cellFocusState.columnWidths, placed, firstColumn,
                columnTotal, contentWidth, usedWidth);
        }
        cellFocusState.columnCount = placed;
        // With no placed columns, no rows are filled.
        if (placed == 0) {
            return;
        }

        int maxRows = getMaxRowsInView(viewHeight, rowHeight, columnsFit);
        int fittingRows = extentBefore(mapper, rowTotal,
            getMinRowsInView(viewHeight, rowHeight, columnsFit),
            viewHeight, rowHeight, columnsFit);
        int budgetRows = maxRowsForBudget(placed);
        ViewportWindow span = ViewportWindow.fit(rowTotal, newFirstRow,
            maxRows, fittingRows, budgetRows);
        cellFocusState.firstRow = span.first();
        int rows = span.getRowCount();
        ColumnLocator locator = asRowModel(mapper);
        if (locator != null) {
            int available = getAvailableHeight(viewHeight,
                headerHeight, columnsFit);
            // The measured window ignores fittingRows and is bounded only by maxRows and the
            // budget.
            int limit = Math.min(maxRows, budgetRows);
            long top = cellFocusState.firstRow;
            rows = countRowsFittingIn(cellFocusState.measuredWindow,
                locator,
                top,
                rowTotal, limit, available);
            cellFocusState.windowMeasured = true;
        }
        cellFocusState.ensureRowCapacity(rows);
        RowLocator levels = asRowSource(mapper);
        for (int slot = 0; slot < rows; slot++) {
            long row = cellFocusState.firstRow + slot;
            long key = mapper.rowKeyAt(row);
            int level = levels == null ? 0 : levels.rowAt(row);
            cellFocusState.rowIndices[slot] = row;
            cellFocusState.rowKeys[slot] = key;
            cellFocusState.rowLevels[slot] = level;
        }
        cellFocusState.rowCount = rows;
        // This throws rather than wrapping if rows times columns overflows an int.
        cellFocusState.cellCount = Math.multiplyExact(rows, placed);
    }

    private BuildResult buildCells(TableLayoutBuffers buffers, OffsetMapper mapper, WindowRecord window,
            boolean editing) {
        return buildCells(buffers, mapper, window, editing, null, false);
    }

    private BuildResult buildCells(TableLayoutBuffers buffers, OffsetMapper mapper, WindowRecord window,
            boolean editing, SlideSpan slide) {
        return buildCells(buffers, mapper, window, editing, slide, false);
    }

    private BuildResult buildCells(TableLayoutBuffers buffers, OffsetMapper mapper, WindowRecord window,
            boolean editing, SlideSpan slide, boolean keepActive) {
        return buildCellsCore(buffers, mapper, window, editing, slide, keepActive);
    }

    private BuildResult buildCellsCore(TableLayoutBuffers buffers, OffsetMapper mapper,
            WindowRecord window,
            boolean editing, SlideSpan slide, boolean keepActive) {
        // The index is rebuilt from the current list so that indexOf returns positions valid for
        // cellEditors.get in the loop below.
        cellCache.rebuild(cellEditors);

        int presentColumns = countPresentCells(buffers);
        int cellCount = Math.multiplyExact(buffers.rowCount, presentColumns);
        // Only columns that have a presentation count toward the budget. The check throws before
        // any cell is created.
        if (cellCount > maxCellBudget) {
            throw new IllegalArgumentException("VirtualTable " + tableSemanticId()
                + " property maximumActiveCellControlCount has configured limit "
                + maxCellBudget + " and observed " + cellCount + " active cell controls");
        }
        ActiveTableCell kept = findEditorCell(buffers, mapper, keepActive);
        // The kept active cell is added beyond the budget, so the list may hold maxCellBudget plus
        // one cells.
        int capacity = Math.addExact(cellCount, kept == null ? 0 : 1);
        ArrayList<ActiveTableCell> list = new ArrayList<>(capacity);
        ArrayList<BaseControl> controls = new ArrayList<>(capacity);
        for (int rowSlot = 0; rowSlot < buffers.rowCount; rowSlot++) {
            long rowIndex = buffers.rowIndices[rowSlot];
            long rowKey = buffers.rowKeys[rowSlot];
            for (int columnSlot = 0; columnSlot < buffers.columnCount; columnSlot++) {
                long columnKey = buffers.columnKeys[columnSlot];
                ColumnPresentation column = findColumn(columnKey);
                if (column == null) {
                    continue;
                }
                long columnIndex = buffers.columnIndices[columnSlot];
                int existing = cellCache.indexOf(rowKey, columnKey);
                // The && binds tighter than the ||, so editing forces a rebuild of every cell, and
                // otherwise only cells inside the window are rebuilt.
                boolean rebuild = editing || window != null && window.containsCell(rowIndex, columnIndex);
                // An existing cell is reused unless it must be rebuilt or the slide does not carry it.
                ActiveTableCell cell;
                if (existing >= 0 && !rebuild) {
                    ActiveTableCell previous = cellEditors.get(existing);
                    if (matchesSlide(slide, previous.rowIndex, rowIndex,
                        previous.columnIndex, columnIndex)) {
                        // With a slide, the reused cell is moved to its new indexes and keys.
                        // Without one, the same instance is kept unchanged.
                        cell = slide != null ? previous.relocate(rowIndex, rowKey,
                            columnIndex, columnKey) : previous;
                    } else {
                        cell = createCell(column, mapper,
                            buffers.revision, rowIndex,
                            rowKey,
                            columnIndex,
                            columnKey);
                    }
                } else {
                    cell = createCell(column, mapper,
                        buffers.revision, rowIndex,
                        rowKey,
                        columnIndex,
                        columnKey);
                }
                list.add(cell);
                controls.add(cell.control);
            }
        }
        if (kept != null) {
            // Cells are added row by row in slot order, so the kept cell is inserted where it
            // keeps the list ordered by row, then column.
            int position = insertionIndex(list, kept.rowIndex, kept.columnIndex);
            list.add(position, kept);
            controls.add(position, kept.control);
        }
        // This must run while cellEditors still holds the old list, because firstFreeCell compares
        // the old cells against the new list.
        ActiveTableCell focusLoss = firstFreeCell(list);
        // This check runs after every cell is presented but before any field is assigned. If it
        // throws, the table still describes the previous build.
        if (revisionOf(mapper) != buffers.revision) {
            throw new IllegalStateException(
                "table source revision changed during active-cell creation");
        }
        List<ActiveTableCell> adopted = List.copyOf(list);
        pendingEditorState.rebuild(adopted);
        ensureColumnCapacity(buffers.columnCount);
        ensureRowAttributeCapacity(buffers.cellCount);
        // A failure while disposing is returned in the result rather than thrown, so the new cells
        // and buffers are still adopted.
        Throwable failure = proposeChildTopology(controls);
        cellEditors = adopted;
        if (kept == null) {
            resetEditorState();
        }
        adoptBuffers(buffers);
        // The spare index built from the adopted list becomes the live one, and the old index
        // becomes the spare for the next build. Neither map is reallocated.
        CellIndexMap previousIndex = cellCache;
        cellCache = pendingEditorState;
        pendingEditorState = previousIndex;
        if (kept != null) {
            reconcileCellEditor(kept);
        }
        return new BuildResult(failure, focusLoss);
    }

    /** Returns the active editor's cell moved to its new visible position, if it is still shown. */
    private ActiveTableCell findEditorCell(TableLayoutBuffers buffers, OffsetMapper mapper,
            boolean keepActive) {
        // A cell is kept only for the current source and for the revision the editor was created
        // under.
        if (!keepActive || !hasActiveCell() || mapper != source
                || buffers.revision != activeEditorRevision) {
            return null;
        }
        ActiveTableCell editor = findEditor(activeEditorId);
        if (editor == null) {
            // An active id with no matching cell means the list and the id disagree, so this fails
            // loudly rather than dropping the editor.
            throw new IllegalStateException("active cell editor lost its realized control");
        }
        for (int rowSlot = 0; rowSlot < buffers.rowCount; rowSlot++) {
            if (buffers.rowKeys[rowSlot] == editor.rowKey) {
                for (int columnSlot = 0; columnSlot < buffers.columnCount; columnSlot++) {
                    if (buffers.columnKeys[columnSlot] == editor.columnKey) {
                        long rowIndex = buffers.rowIndices[rowSlot];
                        long columnIndex = buffers.columnIndices[columnSlot];
                        return editor.relocate(rowIndex, editor.rowKey, columnIndex, editor.columnKey);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether a cell at the given earlier position may be carried to the new one.
     * Without a slide every cell may; with one, its row must have moved by the
     * slide's delta and its column must be unchanged.
     */
    private static boolean matchesSlide(SlideSpan slide,
            long previousRow, long rowIndex, long previousColumn,
            long columnIndex) {
        if (slide == null) {
            return true;
        }
        // Rows outside zero to the slide limit are never carried and are recreated instead.
        if (rowIndex < 0L || rowIndex >= slide.limit) {
            return false;
        }
        // For example, with delta 3, a cell now at row 10 is carried only if it was at row 13.
        // addExact throws rather than wrapping.
        return previousRow == Math.addExact(rowIndex, slide.delta)
            && previousColumn == columnIndex;
    }

    /** Returns the position that keeps the list ordered by row, then column. */
    private static int insertionIndex(List<ActiveTableCell> list,
            long rowIndex, long columnIndex) {
        for (int i = 0; i < list.size(); i++) {
            ActiveTableCell cell = list.get(i);
            boolean laterRow = cell.rowIndex > rowIndex;
            boolean laterColumn = cell.rowIndex == rowIndex && cell.columnIndex > columnIndex;
            if (laterRow || laterColumn) {
                return i;
            }
        }
        return list.size();
    }

    private ActiveTableCell createCell(ColumnPresentation column,
            OffsetMapper mapper,
            long revision, long rowIndex, long rowKey, long columnIndex, long columnKey) {
        long cellId = nextCellId();
        SemanticId semanticId = activeCellId(rowKey,
                columnKey, "control");
        CellControlKind kind = presentCell(
            column, mapper, revision, rowIndex, rowKey, columnIndex, columnKey);
        // A build that was begun but not finished is discarded.
        boolean begun = false;
        boolean finished = false;
        try {
            rowHandler.begin(cellId, semanticId, rowIndex, rowKey,
                columnIndex,
                columnKey);
            begun = true;
            kind.accept(rowHandler);
            ActiveTableCell cell = rowHandler.takePresentation();
            finished = true;
            return cell;
        } finally {
            if (begun && !finished) {
                rowHandler.releaseIfOpen();
            }
        }
    }

    private CellControlKind presentCell(ColumnPresentation column,
            OffsetMapper mapper,
            long revision, long rowIndex, long rowKey, long columnIndex, long columnKey) {
        OffsetMapper sectionSource = asSectionSource(mapper);
        long columnExtent = columnKeyFor(mapper,
            columnIndex);
        // The shared context is left in the finally block so the next cell can enter it even if
        // present throws.
        selectionState.enter(sectionSource, revision, rowIndex, rowKey, columnExtent,
            columnKey);
        try {
            return Objects.requireNonNull(
                column.cellSource()
                    .createCell(selectionState),
                "cell presentation source returned null");
        } finally {
            selectionState.exit();
        }
    }

    /** Swaps the arrays with the buffers and takes over their layout values. */
    private void adoptBuffers(TableLayoutBuffers buffers) {
        // The arrays are swapped, not copied. The buffers get back the previous arrays to refill
        // on the next layout, so the table must not keep references into the buffers after this.
        long[] previousRowIds = rowIds;
        long[] previousRowKeys = rowKeys;
        int[] previousRowLevels = rowLevels;
        long[] previousColumnIds = columnIds;
        long[] previousColumnKeys = activeColumnSourceKeys;
        int[] previousColumnOffsets = columnSlotStarts;
        int[] previousColumnWidths = columnSlotWidths;
        rowIds = buffers.rowIndices;
        rowKeys = buffers.rowKeys;
        this.rowLevels = buffers.rowLevels;
        columnIds = buffers.columnIndices;
        activeColumnSourceKeys = buffers.columnKeys;
        this.columnSlotStarts = buffers.columnOffsets;
        this.columnSlotWidths = buffers.columnWidths;
        buffers.rowIndices = previousRowIds;
        buffers.rowKeys = previousRowKeys;
        buffers.rowLevels = previousRowLevels;
        buffers.columnIndices = previousColumnIds;
        buffers.columnKeys = previousColumnKeys;
        buffers.columnOffsets = previousColumnOffsets;
        buffers.columnWidths = previousColumnWidths;

        OffsetWindow previousWindow = lastSize;
        lastSize = buffers.measuredWindow;
        buffers.measuredWindow = previousWindow;
        hasVariableHeights = buffers.windowMeasured;
        frameRevision = buffers.revision;
        lastVisibleRow = buffers.rowTotal;
        snapshotViewportRevision = buffers.columnTotal;
        frameRowStamp = buffers.rowTotal;
        frameColumnStamp = buffers.columnTotal;
        firstRow = buffers.firstRow;
        anchorColumnKey = buffers.firstColumn;
        rowCount = buffers.rowCount;
        columnCount = buffers.columnCount;
        activeSpanCount = buffers.cellCount;
        cachedWidth = buffers.viewWidth;
        cachedHeight = buffers.viewHeight;
        cachedScrollOffset = buffers.rowHeight;
        lastVisibleColumn = buffers.headerHeight;
        setAutoScrollFlag(buffers.verticalRail);
        setColumnRailVisible(!buffers.columnsFit);
        cellIndexValid = true;
        resetRowAttributes();
        // Keeps the largest counts seen so far.
        maxVisibleRowCount = Math.max(maxVisibleRowCount, rowCount);
        maxVisibleColumnCount = Math.max(maxVisibleColumnCount, columnCount);
        maxActiveSpanCount = Math.max(maxActiveSpanCount, activeSpanCount);
    }

    private void arrangeCells(LayoutContext layout) {
        Rect bounds = getBounds();
        int rowHeight = getRowHeight();
        int viewHeight = bounds.height();
        int headerHeight = clampHeaderHeight(viewHeight, rowHeight);
        int top = bounds.y();
        int rowsTop = top + headerHeight;
        int bottom = indexWithOffset(top, viewHeight);

        for (ActiveTableCell cell : cellEditors) {
            // Cell indexes are stored absolutely, so the slots are relative to the adopted first
            // row and column. The kept cell was found among the adopted slots, so it also maps to
            // a valid slot.
            int rowSlot = Math.toIntExact(cell.rowIndex - firstRow);
            int columnSlot = Math.toIntExact(cell.columnIndex - anchorColumnKey);
            int cellX = bounds.x() + columnSlotStarts[columnSlot];
            int cellY = rowsTop + getRowOffset(rowSlot, rowHeight);
            int cellWidth = columnSlotWidths[columnSlot];
            // Rows are clipped at the view bottom and never get a negative height. For example,
            // with bottom 200, cellY 190 and a row size of 16, the height is 10.
            int cellHeight = Math.max(0, Math.min(getRowSize(rowSlot, rowHeight), bottom - cellY));
            // The control is inset by one pixel on every side of its cell.
            int innerX = cellX + Math.min(1, cellWidth);
            int innerY = cellY + Math.min(1, cellHeight);
            int innerWidth = Math.max(0, cellWidth - 2);
            int innerHeight = Math.max(0, cellHeight - 2);
            Rect rect = new Rect(innerX, innerY,
                innerWidth, innerHeight);
            if (cell.retained) {
                rect = fitEditor(cell.control, columnSlot, cellX,
                    cellWidth, rect, layout);
            }
            cell.control.arrange(rect, layout);
        }
    }

    /** Sizes the control to its measured width and aligns it in the column, centred vertically. */
    private Rect fitEditor(BaseControl control,
            int columnSlot, int x, int width, Rect rect, LayoutContext layout) {
        int padding = cellPadding(layout.theme());
        // For example, with width 60 and padding 4, available is 52. If nothing is left, the inset
        // cell rectangle is used unchanged.
        int available = width - 2 * padding;
        if (available <= 0) {
            return rect;
        }
        int height = rect.height();
        Size size = control.measureWithin(layout,
            Constraints.ofHeight(height));
        int fitted = Math.min(size.width(), available);
        int controlHeight = size.height();
        int left = getColumnAlignment(columnSlot).alignOffset(
            x + padding, available, () -> fitted);
        // A control taller than the row gets a negative offset and starts above the row.
        int controlTop = rect.y() + (height - controlHeight) / 2;
        return new Rect(left, controlTop, fitted, controlHeight);
    }

    private int countPresentCells(TableLayoutBuffers buffers) {
        int count = 0;
        for (int i = 0; i < buffers.columnCount; i++) {
            if (findColumn(buffers.columnKeys[i]) != null) {
                count++;
            }
        }
        return count;
    }

    private ColumnPresentation findColumn(long key) {
        for (ColumnPresentation column : columns) {
            if (column.key() == key) {
                return column;
            }
        }
        return null;
    }

    private EditorSource fixedChoiceSource(long key) {
        for (FixedChoiceCellEditor editor : fixedChoiceEditors) {
            if (editor.key() == key) {
                return new FixedChoiceEditorSource(editor);
            }
        }
        return null;
    }

    private EditorSource editorSource(long key) {
        // Fixed-choice editors win, then partial-date editors, then text editors. Within each
        // list, the first matching key wins.
        EditorSource fixedChoice = fixedChoiceSource(key);
        if (fixedChoice != null) {
            return fixedChoice;
        }
        for (PartialDateCellEditor editor : columnDefs) {
            if (editor.key() == key) {
                return new PartialDateEditorProvider(editor);
            }
        }
        for (TextCellEditor editor : filters) {
            if (editor.key() == key) {
                return new TextEditorProvider(editor);
            }
        }
        return null;
    }

    private boolean hasActiveCell() {
        // Zero means no active cell. nextCellId never returns zero.
        return activeEditorId != 0L;
    }

    boolean isEditorActive() {
        return hasActiveCell();
    }

    boolean hasActiveEditor() {
        return hasActiveCell();
    }

    private boolean hasCellEditorDefs() {
        return !fixedChoiceEditors.isEmpty() || !columnDefs.isEmpty()
            || !filters.isEmpty();
    }

    private boolean hasEditor() {
        return hasCellEditorDefs();
    }

    /** Whether any column presents controls or an active cell is kept. */
    private boolean hasColumnsOrActive() {
        return !columns.isEmpty() || hasActiveCell();
    }

    private ActiveTableCell findCell(BaseControl control) {
        for (ActiveTableCell cell : cellEditors) {
            if (cell.control == control) {
                return cell;
            }
        }
        return null;
    }

    private ActiveTableCell cellFor(long rowKey, long columnKey) {
        int index = cellCache.indexOf(rowKey, columnKey);
        return index < 0 ? null : cellEditors.get(index);
    }

    /** Returns the first current cell that is left out of the list while it holds or contains focus. */
    private ActiveTableCell firstFreeCell(List<ActiveTableCell> list) {
        for (ActiveTableCell cell : cellEditors) {
            if (containsCellId(list, cell.cellId)
                || !cell.control.hasFocus() && !containsControl(cell.control)) {
                continue;
            }
            return cell;
        }
        return null;
    }

    private static boolean containsCellId(
            List<ActiveTableCell> list, long id) {
        for (ActiveTableCell cell : list) {
            if (cell.cellId == id) {
                return true;
            }
        }
        return false;
    }

    private void releaseCell(ActiveTableCell released) {
        if (released == null) {
            return;
        }

        // Prefers the control now shown for the released cell's keys, else the table itself.
        ActiveTableCell replacement = cellFor(released.rowKey, released.columnKey);
        BaseControl control = replacement == null ? null : replacement.control;
        boolean showing = control != null && control.isShowing();
        boolean enabled = control != null && control.isEnabled();
        boolean accepts = control != null
            && control.acceptsInput();
        if (showing && enabled && accepts) {
            canFocus(control);
            return;
        }

        boolean tableShowing = isShowing();
        boolean tableEnabled = isEnabled();
        if (tableShowing && tableEnabled && acceptsInput()) {
            // The table's layout is refreshed only when no replacement control can take input and
            // the table itself is showing, enabled and accepting input.
            refreshLayout();
        }
    }

    private static long nextCellId() {
        long id = nextTableId.getAndIncrement();
        // A value of zero or below means the counter has wrapped past Long.MAX_VALUE.
        if (id <= 0L) {
            throw new IllegalStateException(
                "active table cell realization identity is exhausted");
        }
        return id;
    }

    SemanticId activeCellId(long rowKey, long columnKey, String part) {
        // Path segments are activeCell, rowKey, the row key, columnKey, the column key, then part.
        return semanticId().child("activeCell").child("rowKey").child(Long.toString(rowKey))
                .child("columnKey").child(Long.toString(columnKey)).child(part);
    }

    private void refreshVisibleRange(long first, int rows, boolean fullLayout) {
        if (fullLayout) {
            anchorColumnKey = 0L;
            // layoutRows writes first entries from index 0, so capacity must be ensured
            // beforehand.
            ensureColumnCapacity(Math.toIntExact(first));
            columnCount = layoutRows(source, first, rows, columnIds, activeColumnSourceKeys, columnSlotStarts, columnSlotWidths);
            onWindowLaidOut();
            return;
        }

        int last = fillVisibleRows(first, rows);
        // The window reaches the end but leaves space: slide it back to fill.
        if (anchorColumnKey + columnCount == first && last < rows && anchorColumnKey > 0L) {
            long start = scanBackward(first - 1L, rows);
            if (start < anchorColumnKey) {
                anchorColumnKey = start;
                last = fillVisibleRows(first, rows);
            }
        }
        adjustTrailingRow(source, columnIds, columnSlotStarts, columnSlotWidths, columnCount, anchorColumnKey, first, rows, last);
        onWindowLaidOut();
    }

    private boolean fitsWithin(OffsetMapper source, long first, int rows) {
        return isWithinBounds(first, rows, sumSizesUpTo(source, first, rows));
    }

    private static boolean isWithinBounds(long first, int rows, long total) {
        // A total of -1 marks that the entries did not fit, and the total >= 0 check rejects it.
        return total >= 0L && first <= rows && total <= rows;
    }

    private long sumSizesUpTo(OffsetMapper source, long endExclusive, int rows) {
        // 256 matches the window cap used by fillVisibleRows and scanBackward.
        if (endExclusive > 256L || endExclusive > rows) {
            return -1L;
        }
        if (columnFitting) {
            return sumSizesCapped(source, endExclusive, rows);
        }

        long total = 0L;
        for (long i = 0L; i < endExclusive; i++) {
            total += columnWidth(source, i);
            if (total > rows) {
                return -1L;
            }
        }
        return total;
    }

    private long sumSizesCapped(OffsetMapper source, long endExclusive, int rows) {
        // With no cell model the sizes count as 0, so any range within the limits fits.
        if (rowLayoutOf(source) == null) {
            return 0L;
        }

        long total = 0L;
        for (long i = 0L; i < endExclusive; i++) {
            total += minColumnWidth(source, i);
            if (total > rows) {
                return -1L;
            }
        }
        return total;
    }

    private void setWrapped(boolean wrapped) {
        if (cellIndex.activeIndex != -1) {
            int width = getBounds().width();
            // A cached press is stale once size, revision, first column or wrap mode changes.
            boolean widthChanged = cellIndex.activeExtent != width;
            boolean revisionChanged = cellIndex.activeStamp != frameRevision;
            boolean columnChanged = cellIndex.activeVersion != anchorColumnKey;
            boolean wrapChanged = followLive != wrapped &&
                            !cellIndex.layoutTracked && (columnFitting || allowSorting);
            if (widthChanged || revisionChanged || columnChanged || wrapChanged) {
                cellIndex.finishResize(false);
            }
        }
        followLive = wrapped;
        if (!wrapped) {
            return;
        }
        anchorColumnKey = 0L;
        columnRail.refresh();
    }

    private int layoutRows(OffsetMapper source, long first, int rows, long[] indices,
                           long[] sourceRows, int[] offsets, int[] sizes) {
        // Lays out every entry from 0, so first must fit an int and the arrays must already hold
        // first slots.
        int count = Math.toIntExact(first);
        long total = 0L;
        for (int i = 0; i < count; i++) {
            total += columnWidth(source, i);
        }
        long cumulative = 0L;
        int start = 0;
        // Direct layout places entries at their cumulative sizes and stretches the last one to
        // rows. Otherwise the ends are scaled to rows by clampStart and then adjusted by
        // distributeWidths.
        boolean directLayout = (!columnFitting && !allowSorting)
                || (columnFitting && !stretchColumns && total <= rows);
        for (int i = 0; i < count; i++) {
            long row = i;
            long sourceRow = source.columnKeyAt(row);
            cumulative += columnWidth(source, row);
            int end = clampStart(cumulative, total, i + 1, count, rows);
            if (directLayout) {
                end = i == count - 1 ? rows : Math.toIntExact(cumulative);
            }
            indices[i] = row;
            sourceRows[i] = sourceRow;
            offsets[i] = start;
            sizes[i] = end - start;
            start = end;
        }
        if (directLayout) {
            clampLastRow(source, indices, sizes, count);
        } else {
            distributeWidths(source, indices, offsets, sizes, count, rows);
        }
        return count;
    }

    private void distributeWidths(OffsetMapper source, long[] indices,
                                  int[] offsets, int[] sizes, int count,
                                  int rows) {
        if (rowLayoutOf(source) == null) {
            return;
        }
        columnSortState.ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            long row = indices[i];
            int required = columnWidth(source, row);
            int current = minColumnWidth(source, row);
            int ceiling = maxColumnWidth(source, row);
            columnSortState.setEntry(i, required, current, ceiling);
        }
        // Sizes are left as computed when the distributor reports nothing to do.
        if (!columnSortState.isOutOfRange(sizes, count)) {
            return;
        }
        columnSortState.distribute(offsets, sizes, count, rows);
    }

    private void clampLastRow(OffsetMapper source, long[] indices, int[] sizes, int count) {
        // The last entry is capped at its span. With no entries or no cell model, sizes stay as
        // laid out.
        if (count == 0 || rowLayoutOf(source) == null) {
            return;
        }
        int last = count - 1;
        sizes[last] = Math.min(maxColumnWidth(source, indices[last]), sizes[last]);
    }

    /**
     * Proportional end of an entry, kept so that every earlier entry gets at
     * least one unit and every later one still fits.
     */
    static int clampStart(long cumulative, long total, int previous, int count, int rows) {
        // The end of entry i is kept at least i + 1, so every earlier entry has one unit. It is
        // kept at most rows - (count - i - 1), so each later entry can still get one. Example:
        // sizes 1, 1, 2 over 8 rows give ends 2, 4, 8.
        return Math.min(rows - (count - previous), Math.max(previous,
                scaledFloor(cumulative, rows, total)));
    }

    /** Returns {@code floor(numerator * scale / denominator)} without overflowing the product. */
    static int scaledFloor(long numerator, int scale, long denominator) {
        // Binary long multiplication over the bits of scale, so numerator * scale is never formed.
        // Bits 30 to 0 cover every non-negative int. Because numerator <= denominator, the
        // remainder stays below three times the denominator and the quotient never exceeds scale.
        // Example: 3 * 10 / 4 gives 7. A zero denominator or a numerator above it throws instead.
        if (numerator >= 0L && numerator <= denominator && scale >= 0 && denominator > 0L) {
            long quotient = 0L;
            long remainder = 0L;
            for (int bit = 30; bit >= 0; bit--) {
                quotient *= 2L;
                remainder *= 2L;
                if ((scale & 1 << bit) != 0) {
                    remainder += numerator;
                }
                if (remainder >= denominator) {
                    quotient += remainder / denominator;
                    remainder %= denominator;
                }
            }
            return Math.toIntExact(quotient);
        }
        throw new IllegalArgumentException("scaled floor requires a bounded non-negative ratio");
    }

    /**
     * Gives the unused space at the end of a window that reaches the last
     * entry either to all entries in proportion or to the trailing one.
     */
    private void adjustTrailingRow(OffsetMapper source, long[] indices,
                                   int[] offsets, int[] sizes, int count,
                                   long previous, long first, int rows, int used) {
        if (count == 0 || used >= rows) {
            return;
        }
        // Only a window that ends at the last entry gets the unused space.
        if (previous + count != first) {
            return;
        }
        // Only a window covering every entry from 0 is spread proportionally. Any other window
        // gives all the leftover space to its trailing entry, capped at that entry's span.
        boolean pure = previous == 0L && count == first;
        if (allowSorting && pure) {
            redistribute(offsets, sizes, count, rows, used);
            distributeWidths(source, indices, offsets, sizes, count, rows);
        } else {
            sizes[count - 1] += rows - used;
            clampLastRow(source, indices, sizes, count);
        }
    }

    /**
     * Spreads the free space over all entries in proportion to their sizes,
     * rounding on the running total so no space is lost.
     */
    static void redistribute(int[] offsets, int[] sizes, int count,
                             int rows, int used) {
        int freeSpace = rows - used;
        long width = 0L;
        long left = 0L;
        long line = 0L;
        for (int i = 0; i < count; i++) {
            offsets[i] = Math.toIntExact(line);
            int inherent = sizes[i];
            width += inherent;
            // Rounds on the running prefix, not per entry, so the added amounts sum exactly to
            // freeSpace once width reaches used. Example: sizes 2, 3 with used 5 and rows 8 become
            // 3 and 5, at offsets 0 and 3.
            long prefix = freeSpace * width / used;
            long size = inherent + (prefix - left);
            sizes[i] = Math.toIntExact(size);
            left = prefix;
            line += size;
        }
    }

    private int fillVisibleRows(long first, int rows) {
        // At most 256 entries are filled. Each entry is cut to the space left, and used never
        // exceeds rows. columnSlotStarts holds each entry's offset.
        int limit = Math.toIntExact(Math.min(first - anchorColumnKey, 256L));
        int used = 0;
        int columns = 0;
        while (columns < limit && used < rows) {
            long absolute = anchorColumnKey + columns;
            int next = columnWidth(source, absolute);
            ensureColumnCapacity(columns + 1);
            int size = Math.toIntExact(Math.min(rows - used, next));
            long sourceRow = source.columnKeyAt(absolute);
            columnIds[columns] = absolute;
            activeColumnSourceKeys[columns] = sourceRow;
            columnSlotStarts[columns] = Math.toIntExact(used);
            columnSlotWidths[columns] = size;
            used = Math.toIntExact(Math.min((long) used + next, rows));
            columns++;
        }
        columnCount = columns;
        return used;
    }

    void refreshLayout() {
        invalidateLayout();
    }

    private Outcome invalidateLayout() {
        layoutPending = true;
        // dirty is cleared while the layout is marked pending.
        dirty = false;
        accessibilityHelper.reset();
        return Outcome.RELAYOUT;
    }

    private int computeFullRows() {
        return getMinRowsInView(getBounds().height(), rowHeight(), followLive);
    }

    final int visibleRowCount() {
        int full = computeFullRows();
        // The row cap applies only while sorting is active and the window has columns.
        // visibleRowCount counts full rows, while visibleRowsCapacity counts partial ones.
        if (columnSortActive && columnCount != 0) {
            return Math.min(full, pinnedRowLimit());
        }
        return full;
    }

    private int computeExactRows() {
        return getMaxRowsInView(getBounds().height(), rowHeight(), followLive);
    }

    int visibleRowsCapacity() {
        int exact = computeExactRows();
        if (columnSortActive && columnCount != 0) {
            return Math.min(exact, pinnedRowLimit());
        }
        return exact;
    }

    private int pinnedRowLimit() {
        return maxRowsForBudget(columnCount);
    }

    private int maxRowsForBudget(int cols) {
        int denominator = Math.max(1, cols);
        int rows = cellBudget() / denominator;
        if (!columns.isEmpty()) {
            int boundedCols = Math.min(denominator, columns.size());
            rows = Math.min(rows, maxCellBudget / boundedCols);
        }
        if (!retainsAllRows()) {
            return rows;
        }
        // Keeps the retained node count below 65535.
        return Math.min(rows, Math.max(1, Math.min(rows, 65_535 / (denominator + 2)) - 2));
    }

    private void updateScrollAnchor(long selected, long selectedColumn, long first) {
        if (getBounds().isEmpty()) {
            // Without bounds, remember the cell by key and re-anchor once laid out.
            captureAnchor(selected, selectedColumn);
            return;
        }

        hasPendingAnchor = false;

        // Checked before the scroll state changes. anchorColumnKey is only recomputed when the column
        // was off-window.
        boolean alreadyVisible = containsActiveColumn(selectedColumn);
        int requested = visibleRowsCapacity();
        int scrollRows = requested;
        ColumnLocator runtime = asRowModel(source);
        if (runtime != null) {
            int cappedRows = visibleRowCount();
            int viewportSize = computeViewportSize();
            scrollRows = fitWindow(runtime, selected, firstRow, first,
                    cappedRows, scrollRows, viewportSize);
        }
        firstRow = alignScroll(selected, firstRow, first, scrollRows);
        if (!alreadyVisible) {
            anchorColumnKey = computeFirstColumn(selectedColumn);
        }
    }

    private static long alignScroll(long selected, long scroll, long first, int rows) {
        // Reveal is given at least one row even when no rows fit.
        return clampToCount(RevealMath.topRowFor(selected, scroll, Math.max(1, rows)), first);
    }

    private long alignedStart(long row) {
        return alignDown(row, offsetAt(row));
    }

    private static long alignDown(long row, int span) {
        if (row <= 0L) {
            return 0L;
        }
        // Moves back one span from row and clamps to 0. Example: row 10 with span 3 gives 7. A
        // span below 1 counts as 1.
        return clampToCount(row - 1L - Math.max(1, span) + 1L, row);
    }

    private long resolveScrollOffset(long scroll, long first) {
        Rect bounds = getBounds();
        if (activeAnchorColumnKey && !bounds.isEmpty()) {
            // Attached to the tail: keep the last rows in view.
            return alignedStart(first);
        }
        return scroll;
    }

    private long applyAnchoredWindow(
            OffsetMapper source,
            long revision,
            long first,
            long requestedColumns,
            long firstLineRow,
            long column
    ) {
        layoutWindow(source, revision, first, requestedColumns, firstLineRow, column);
        Rect bounds = getBounds();
        if (activeAnchorColumnKey && !bounds.isEmpty()) {
            // Attached to the tail: realign once the window knows the tail's span.
            long tailRow = alignDown(first, visibleSpanFor(cellFocusState, source));
            if (tailRow != cellFocusState.firstRow) {
                layoutWindow(source, revision, first, requestedColumns, tailRow, column);
            }
            return cellFocusState.firstRow;
        }
        return cellFocusState.firstRow;
    }

    private void applyScrollAnchor(long first) {
        firstRow = resolveScrollOffset(firstRow, first);
    }

    private void captureAnchor(long selected, long selectedColumn) {
        hasPendingAnchor = true;
        pendingAnchorKey = source.rowKeyAt(selected);
        pendingColumnStableId = source.columnKeyAt(selectedColumn);
    }

    private void restoreAnchor(long first, long columnCount) {
        if (!hasPendingAnchor || getBounds().isEmpty()) {
            return;
        }

        hasPendingAnchor = false;
        long restoredRow = source.rowIndexOf(pendingAnchorKey);
        long restoredColumn = source.columnIndexOf(pendingColumnStableId);
        // A key whose index is gone (-1) or now out of range drops the anchor silently.
        if (restoredRow >= 0L && restoredRow < first
                && restoredColumn >= 0L && restoredColumn < columnCount) {
            updateScrollAnchor(restoredRow, restoredColumn, first);
        }
    }

    private long computeFirstColumn(long selected) {
        long columnTotal = liveColumnCount();
        int width = clampRowCount(getBounds().width());
        if (fitsWithin(source, columnTotal, width)) {
            return 0L;
        }

        // If every column fits, the window starts at 0. A column left of the window becomes the
        // first one. Otherwise the scan back makes the selected column the last that fits.
        if (selected <= anchorColumnKey) {
            return selected;
        }
        return scanBackward(selected, width);
    }

    private long scanBackward(long selected, int rows) {
        return scanBackward(source, selected, rows);
    }

    private long scanBackward(OffsetMapper source, long selected, int rows) {
        long total = 0L;
        long row = selected;
        for (int i = 0; i < 256; i++) {
            total += columnWidth(source, row);
            if (total > rows) {
                // Starts just after the entry that overflowed, but never after selected. A single
                // entry wider than rows still starts at itself. Example: sizes 2, 2, 2, rows 5 and
                // selected 2 give a start of 1.
                return Math.min(selected, Math.addExact(row, 1L));
            }
            if (row == 0L) {
                return 0L;
            }
            row--;
        }
        // 256 entries fitted without overflow, so the window starts at the last one counted.
        return Math.addExact(row, 1L);
    }

    // Selection ------------------------------------------------------------

    /** Selects a cell for a gesture of the given kind. */
    private Outcome selectCellWithKind(
            long row, long column, SelectionOrigin selection
    ) {
        return selectionBehavior.select(this, row, column, selection, selection.name());
    }

    /** Selects a cell without a gesture. */
    private Outcome selectNamedCell(
            long row, long column, String role
    ) {
        return selectionBehavior.select(this, row, column, null, role);
    }

    /**
     * Moves the cell selection, scrolls it into view and, for a gesture,
     * schedules one selection intent.
     */
    Outcome applySelection(
            long selected, long selectedColumn, SelectionOrigin kind, String role
    ) {
        long first = liveRowCount();
        long cols = liveColumnCount();
        // Both indices are validated before any state changes, so a bad index leaves the selection
        // untouched.
        long requestedRow = requireRowIndex(selected, first);
        long requestedColumn = requireColumnIndex(selectedColumn, cols);
        boolean previousSelected = selection.isPresent();
        long previousRow = selection.getValue();
        long previousColumn = this.anchorRow;
        long previousFirst = firstRow;
        long previousStart = anchorColumnKey;
        boolean pendingAnchor = hasPendingAnchor;
        long anchorStableKey = pendingAnchorKey;
        long anchorColumnStableId = pendingColumnStableId;

        selection.setValue(selected);
        this.anchorRow = selectedColumn;
        animateSelection(previousSelected, previousRow, selected);
        if (!suppressSelectionScroll) {
            updateScrollAnchor(requestedRow, requestedColumn, first);
        }

        boolean changed = !previousSelected
                || previousRow != selected
                || previousColumn != selectedColumn
                || previousFirst != firstRow
                || previousStart != anchorColumnKey;
        // A call without a gesture that moved nothing skips the window rebuild and the intent.
        if (kind == null && !changed) {
            return Outcome.NONE;
        }
        if (hasLiveRange()) {
            BuildResult presentation;
            // Selection, scroll and anchor were already changed above. Any failure while
            // rebuilding the window is rolled back to the snapshot taken before, including the
            // pending anchor that updateScrollAnchor may have set or cleared.
            try {
                long revision = liveRevision();
                layoutWindow(source, revision, first, cols, firstRow, anchorColumnKey);
                presentation = buildCells(
                        cellFocusState, source, null, false);
            } catch (RuntimeException | Error repairFailure) {
                // Restore the previous selection and window before rethrowing.
                firstRow = previousFirst;
                anchorColumnKey = previousStart;
                selection.set(previousSelected, previousRow);
                accessibilityHelper.reset();
                this.anchorRow = previousColumn;
                hasPendingAnchor = pendingAnchor;
                pendingAnchorKey = anchorStableKey;
                pendingColumnStableId = anchorColumnStableId;
                throw repairFailure;
            }
            // The build is finished only after both the window and the cells have succeeded.
            finishBuild(presentation);
        }
        if (kind != null) {
            // The selection handler takes the selected row key.
            TreeIntentHandler handler = selectionHandler;
            TreeIntentRunnable event =
                    new TreeIntentRunnable(handler, new TreeIntent(selected));
            enqueueIntent("selectCell:" + role, selected, event);
        }
        return previousFirst == firstRow && previousStart == anchorColumnKey ? currentRange() : movedRange();
    }

    /** Detaches the window from the tail and reports it. */
    Outcome warnStaleWrite(String role) {
        // Only a table that is attached reports a change and enqueues the detach intent.
        if (!activeAnchorColumnKey) {
            return Outcome.NONE;
        }
        activeAnchorColumnKey = false;
        enqueueIntent("tailAttachment:" + role, 0L,
                new IntentRunnable(
                        tailAttachment,
                        tailAttachmentIntent(false)));
        return Outcome.CHANGED;
    }

    private Outcome attachTailSemantic() {
        if (activeAnchorColumnKey) {
            return Outcome.NONE;
        }
        // The handler is read before setTailActive, so the intent goes to the handler that was
        // current when the call began.
        IntentHandler previous = tailAttachment;
        Outcome outcome = setTailActive(true);
        enqueueIntent("tailAttachment:semantic", 0L,
                new IntentRunnable(
                        previous,
                        tailAttachmentIntent(true)));
        return outcome;
    }

    Outcome setTailActive(boolean active) {
        if (activeAnchorColumnKey == active) {
            return Outcome.NONE;
        }
        activeAnchorColumnKey = active;
        // Detaching never scrolls. Attaching scrolls only when the tail start differs from the
        // current row, and reports CHANGED either way.
        if (!active) {
            return Outcome.CHANGED;
        }
        long first = liveRowCount();
        long topRow = resolveScrollOffset(firstRow, first);
        if (topRow == firstRow) {
            return Outcome.CHANGED;
        }
        long cols = liveColumnCount();
        return moveCellSelection(topRow, anchorColumnKey, first, cols)
                .and(Outcome.CHANGED);
    }

    /** Commits pending edits and, with a selection, republishes it. */
    final Outcome flushEdits() {
        // The active editor is committed before pending edits are drained, so its value is
        // included.
        commitActiveEditor();
        Outcome outcome = drainPendingEdits();
        if (!selection.isPresent()) {
            return outcome;
        }
        selection.finish();
        accessibilityHelper.reset();
        return defaultRange().and(outcome);
    }

    Outcome setColumnWidth2(long column, int width) {
        // The width is checked before the key, so a width below the minimum throws even for an
        // unknown column.
        if (width < minColumnWidth) {
            throw new IllegalArgumentException(
                    "column width must be at least the authored minimum "
                            + minColumnWidth + ": " + width);
        }
        checkColumnKey(column);
        return applyColumnWidth(column, resolveColumnWidth(column, width));
    }

    /** The requested width of a column held within its bounds. */
    int newWidthFor(long columnKey, int width) {
        return clampWidth(source, columnKey, width);
    }

    int resolveColumnWidth(long columnKey, int width) {
        return newWidthFor(columnKey, width);
    }

    /** Records a user width for a column and relays out. */
    Outcome resizeColumnTo(long columnKey, int width) {
        return selectCellAt(columnKey, width);
    }

    Outcome applyColumnWidth(long columnKey, int width) {
        return resizeColumnTo(columnKey, width);
    }

    /** Applies the current column order and hidden set to a source. */
    private OffsetMapper resolveRevision(OffsetMapper source) {
        ReorderedTable wrapped = ReorderedTable.createWithHidden(source, columnKeys, columnOrder);
        // A null result means no wrapper is needed, so the raw source is used.
        return wrapped == null ? source : wrapped;
    }

    private static VirtualColumnOrder columnKeysOf(OffsetMapper source) {
        return source instanceof ReorderedTable reordered ? reordered.getViewOrder() : VirtualColumnOrder.empty();
    }

    /**
     * Returns the key itself while it is still visible, else the nearest
     * visible key after it in the source order, else the nearest before it.
     */
    private static long nearestVisibleKey(ReorderedTable previous, long oldKey) {
        // Example: when a hidden key has visible neighbours on both sides in the source order, the
        // one after it wins. A key missing from the source order is returned unchanged.
        if (previous.columnIndexOf(oldKey) != -1L) {
            return oldKey;
        }

        VirtualColumnOrder sourceOrder = previous.getSourceOrder();
        int width = sourceOrder.size();
        int position = 0;
        while (position < width && sourceOrder.getColumnKey(position) != oldKey) {
            position++;
        }
        if (position == width) {
            return oldKey;
        }
        for (int i = position + 1; i < width; i++) {
            long key = sourceOrder.getColumnKey(i);
            if (previous.columnIndexOf(key) != -1L) {
                return key;
            }
        }
        for (int i = position - 1; i >= 0; i--) {
            long key = sourceOrder.getColumnKey(i);
            if (previous.columnIndexOf(key) != -1L) {
                return key;
            }
        }
        return oldKey;
    }

    private void checkColumnKey(long key) {
        OffsetMapper source = rawSource();
        // Checked against rawSource(), not the current reordered view.
        if (findColumnIndex(source, key, columnCountOf(source)) != -1L) {
            return;
        }
        throw new InvalidSemanticArgumentException(
                "unknown column key: " + key
                        + " in live source revision " + liveRevision());
    }

    /** For a reordered source, widens the rectangle to every column of the view. */
    private static WindowRecord withColumnKey(
            WindowRecord frozen, OffsetMapper provider, long column) {
        if (!(provider instanceof ReorderedTable)) {
            return frozen;
        }
        long selected = frozen.rowStart();
        long originalColumn = frozen.rowSpan();
        // The rows are kept; the columns start at 0 and span the given column count.
        return new WindowRecord(selected, originalColumn, 0L, column);
    }

    /**
     * Sets a new column order and hidden set. When the visible columns change,
     * the window, selection and presentation are rebuilt against the new view.
     */
    Outcome updateColumnModel(VirtualColumnOrder order, HiddenColumnSet hidden) {
        if (order.equals(columnKeys) && hidden.equals(columnOrder)) {
            return Outcome.NONE;
        }
        OffsetMapper previous = rawSource();
        ReorderedTable replacement = ReorderedTable.createWithHidden(previous, order, hidden);
        OffsetMapper next = replacement == null ? previous : replacement;
        // Compared against the current view rather than the raw source, so a change to the hidden
        // set alone can still rebuild.
        VirtualColumnOrder previousOrder = columnKeysOf(source);
        VirtualColumnOrder nextOrder = columnKeysOf(next);

        columnKeys = order;
        columnOrder = hidden;
        // The column order and hidden set are stored even when the visible order is unchanged. In
        // that case only the source is replaced and no window is rebuilt.
        if (nextOrder.equals(previousOrder)) {
            // Same visible columns: only the source is swapped.
            source = next;
            accessibilityHelper.reset();
            return Outcome.NONE;
        }

        // A header resize or drag in progress is released while the window is rebuilt against the
        // next source, and the header hover is dropped once headers and body are rebuilt.
        Outcome released = cellIndex.finishResize(false);
        cellIndex.clearDrag();
        long rowRevision = revisionOf(next);
        long rowTotal = rowCountOf(next);
        long cols = columnCountOf(next);
        // Keeps the first column within the new column count, or at 0 when no columns remain.
        long firstColumn = cols == 0L ? 0L : Math.min(anchorColumnKey, cols - 1L);
        long selected = resolveSelectedColumn(next);
        boolean hasSelection = hasSelectedCell(next, selected, rowTotal, cols);
        BuildResult presentation = null;
        if (hasLiveRange()) {
            layoutWindow(next, rowRevision, rowTotal, cols, firstRow, firstColumn);
            presentation = buildCells(cellFocusState, next, null, true);
        }
        // The presentation is resolved against next before the source is swapped. It is applied
        // only after headers and body have been rebuilt.
        source = next;

        Outcome range = refreshRange();
        rebuildHeaders();
        rebuildBody();
        accessibilityHelper.reset();
        cellIndex.clearHoverIndex();
        anchorColumnKey = firstColumn;
        anchorRow = selected;
        selection.setPresent(hasSelection);
        if (columns.isEmpty()) {
            columnSortActive = false;
            headerRowCount = 0;
            columnCount = 0;
            dragView = 0;
        }
        if (presentation != null) {
            finishBuild(presentation);
        }

        return currentRange()
                .and(range)
                .and(released);
    }

    /** Serves a pending range request by re-applying the current window. */
    final Outcome refreshRange() {
        if (rangeRequest.isEmpty()) {
            return Outcome.NONE;
        }
        // The request is cleared before any work, so a failure below does not leave it pending.
        rangeRequest.clear();
        if (!hasLiveRange()) {
            return defaultRange();
        }
        long first = liveRowCount();
        long cols = liveColumnCount();
        long revision = liveRevision();
        layoutWindow(source, revision, first, cols, firstRow, anchorColumnKey);
        finishBuild(buildCells(cellFocusState, source, null, false));
        return Outcome.REFRESHED;
    }

    /** Sets or clears the pending attach on a column. */
    Outcome setPendingAttach(
            boolean active, long sourceKey, SortDirection kind
    ) {
        if (!active) {
            // Clearing when nothing is pending changes nothing.
            if (!activeEventHandler) {
                return Outcome.NONE;
            }
            activeEventHandler = false;
            return defaultRange();
        }

        // The key is validated before activation and throws InvalidSemanticArgumentException when
        // unknown. A repeat of the same key and mode is a no-op.
        checkColumnKey(sourceKey);
        if (activeEventHandler && activeSourceKey == sourceKey
                && attachMode == kind) {
            return Outcome.NONE;
        }
        activeEventHandler = true;
        activeSourceKey = sourceKey;
        attachMode = kind;
        return defaultRange();
    }

    private void acceptRevision(OffsetMapper source) {
        // The tail is unwrapped first, so the retarget and the key lookup see the underlying
        // source.
        source = unwrapTail(source);
        if (!rangeRequest.isEmpty()) {
            rangeRequest.retarget(source);
        }
        if (!activeEventHandler) {
            return;
        }
        // Drop the pending attach once its column is gone.
        if (source.columnIndexOf(activeSourceKey) == -1L) {
            activeEventHandler = false;
        }
    }

    /**
     * Every check and every derived value is computed before the first field write at source =
     * resolved. A rejected replacement therefore leaves the table exactly as it was. Cell editor
     * failures are held back and rethrown only after the new source is committed.
     */
    Outcome replaceSource(OffsetMapper next) {
        OffsetMapper current = source;
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        long currentRevision = revisionOf(current);
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        long anchorRowValue = computeAnchorRow(resolved, resolvedRows);
        long anchorColumnValue = computeAnchorColumn(resolved, resolvedColumns);
        long selectedColumn = resolveSelectedColumn(resolved);
        boolean selectionPresent = hasSelectedCell(resolved, selectedColumn, resolvedRows, resolvedColumns);
        // The revisions are re-read after the anchor and selection lookups, which call into both
        // sources. A source whose revision moved during those reads is rejected before anything is
        // committed.
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "");
        BuildResult editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            firstRowValue = applyAnchoredWindow(resolved, resolvedRevision, resolvedRows, resolvedColumns, anchorRowValue, anchorColumnValue);
            editor = buildCells(cellFocusState, resolved, null, true);
        } else {
            firstRowValue = resolveScrollOffset(anchorRowValue, resolvedRows);
        }
        source = resolved;
        Outcome outcome = invalidateLayout();
        acceptRevision(resolved);
        // A full replacement leaves no base for incremental comparison, so both previous-source
        // records are cleared.
        clearPreviousSource();
        clearRetiredSource();
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        anchorColumnKey = anchorColumnValue;
        // anchorRow holds the selected column key here. isSelectionRetained resolves it with
        // findColumnIndex.
        anchorRow = selectedColumn;
        selection.setPresent(selectionPresent);
        // With no cell editors left, the snapshot is marked invalid and its counts zeroed. The
        // checks gated on cellIndexValid then skip the stale arrays.
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        // Focus leaves a dropped cell, and a failure disposing the old controls surfaces, only once
        // the new source is committed.
        if (editor != null) { finishBuild(editor); }
        return currentRange().merge(outcome);
    }

    /**
     * The caller must name the exact current revision. An update prepared against an older
     * revision is refused rather than merged.
     */
    Outcome applyStrictSource(StrictSourceUpdate update) {
        OffsetMapper current = source;
        long currentRevision = revisionOf(current);
        if (update.revision() != currentRevision) {
            throw new IllegalArgumentException("strict source update expected revision "
                    + update.revision() + " but current revision is " + currentRevision);
        }
        OffsetMapper next = update.source();
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long currentRows = rowCountOf(current);
        long currentColumns = columnCountOf(current);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        // The unresolved replacement's column count is compared with the previous source's tail,
        // not with the resolved count.
        long previousColumnsOfTail = columnCountOf(unwrapTail(current));
        long nextColumns = columnCountOf(next);
        // A strict update rewrites cells in place and may not change the row or column count.
        if (resolvedRows != currentRows || resolvedColumns != currentColumns
                || nextColumns != previousColumnsOfTail) {
            throw new IllegalArgumentException("strict source update cannot change table dimensions");
        }
        WindowRecord changed = update.changedRectangle();
        checkChangedRectangle(changed, resolvedRows, nextColumns);
        WindowRecord changedRect = withColumnKey(changed, resolved, resolvedColumns);
        checkStrictActiveMappings(current, resolved, currentRevision);
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "strict ");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "strict ");
        if (auditsSourceUpdates()) {
            columnRegistry.recordChange(resolved, current, currentRevision, changedRect);
            checkStrictControlCells(current, currentRevision, resolved, resolvedRevision, changedRect);
        }
        long previousFirst = firstRow;
        BuildResult editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            // Rows keep their positions in a strict update, so the current top row is reused as
            // the anchor.
            firstRowValue = applyAnchoredWindow(resolved, resolvedRevision, resolvedRows, resolvedColumns, previousFirst, anchorColumnKey);
            editor = buildCells(cellFocusState, resolved, changedRect, false);
        } else {
            firstRowValue = resolveScrollOffset(previousFirst, resolvedRows);
        }
        source = resolved;
        Outcome outcome = invalidateLayout();
        acceptRevision(resolved);
        clearRetiredSource();
        // The replaced source, its revision and the changed rectangle are kept. Only a retired
        // slide record is cleared.
        strictPreviousSource = current;
        strictPreviousRevision = currentRevision;
        strictChangedRect = changedRect;
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        if (editor != null) { finishBuild(editor); }
        return currentRange().merge(outcome);
    }

    /**
     * A slide drops droppedHead rows from the front and appends rows at the end. Every retained
     * previous row r must appear at r - droppedHead. For example, 100 rows with 10 dropped and 25
     * appended must yield exactly 115 rows, with previous rows 10..99 at 0..89.
     */
    Outcome applyRowsSlidSource(RowSlide update) {
        OffsetMapper current = source;
        long currentRevision = revisionOf(current);
        if (update.revision() != currentRevision) {
            throw new IllegalArgumentException("rows-slid source update expected revision "
                    + update.revision() + " but current revision is " + currentRevision);
        }
        OffsetMapper next = update.source();
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long currentRows = rowCountOf(current);
        long currentColumns = columnCountOf(current);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        long droppedHead = update.droppedHeadRowCount();
        long appended = update.appendedRowCount();
        // This also keeps retainedRows non-negative, which the overlap checks below rely on.
        if (droppedHead > currentRows)
            throw new IllegalArgumentException("droppedHeadRowCount exceeds the previous row count");
        long retainedRows = currentRows - droppedHead;
        long addedExact;
        // An overflowing declared count is reported as a bad argument rather than an
        // ArithmeticException.
        try { addedExact = Math.addExact(retainedRows, appended); }
        catch (ArithmeticException e1) { throw new IllegalArgumentException("rows-slid replacement row count exceeds the long domain", e1); }
        if (resolvedRows != addedExact)
            throw new IllegalArgumentException("rows-slid replacement row count does not match its declared slide");
        if (resolvedColumns != currentColumns)
            throw new IllegalArgumentException("rows-slid source update cannot change the column count");
        applySlidRowMappings(current, resolved, currentRows, currentColumns, droppedHead, retainedRows);
        remapActiveSlots(current, resolved, currentRevision, currentRows, resolvedRows, droppedHead, retainedRows);
        long anchorRowValue = slideAnchorRow(current, resolved, currentRevision, currentRows, resolvedRows, droppedHead, retainedRows);
        long anchorColumnValue = computeAnchorColumn(resolved, resolvedColumns);
        boolean selectionRetained = isSelectionRetained(current, resolved, currentRows, resolvedRows, currentColumns, droppedHead, retainedRows);
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "rows-slid ");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "rows-slid ");
        if (auditsSourceUpdates()) {
            columnRegistry.recordRowsSlid(resolved, current, currentRevision, droppedHead);
            checkSlidControlCells(current, currentRevision, resolved, resolvedRevision, droppedHead);
        }
        BuildResult editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            firstRowValue = applyAnchoredWindow(resolved, resolvedRevision, resolvedRows, resolvedColumns, anchorRowValue, anchorColumnValue);
            SlideSpan slide = new SlideSpan(droppedHead, retainedRows);
            editor = buildCells(cellFocusState, resolved, null, false, slide);
        } else {
            firstRowValue = resolveScrollOffset(anchorRowValue, resolvedRows);
        }
        source = resolved;
        Outcome outcome = invalidateLayout();
        acceptRevision(resolved);
        clearPreviousSource();
        // The previous source and its slide parameters are kept for later comparison. Any record
        // from a strict update is cleared, so at most one of the two records is set.
        retiredSource = current;
        retiredRevision = currentRevision;
        retiredDroppedHead = droppedHead;
        retiredRetainedRows = retainedRows;
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        anchorColumnKey = anchorColumnValue;
        selection.setPresent(selectionRetained);
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        if (editor != null) { finishBuild(editor); }
        return currentRange().merge(outcome);
    }

    /**
     * Only the ends of the retained overlap are checked here; active rows are checked in
     * remapActiveSlots. With 100 previous rows and 10 dropped, previous row 10 must map to next
     * row 0 and previous row 99 to next row 89. The first and last columns must keep their keys.
     */
    private void applySlidRowMappings(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long previousColumnCount, long droppedHeadRowCount,
            long retainedRowCount) {
        if (retainedRowCount != 0) {
            checkRowEndpoints(previous, next, droppedHeadRowCount, 0);
            if (retainedRowCount > 1) {
                checkRowEndpoints(previous, next, previousRowCount - 1, retainedRowCount - 1);
            }
        }
        if (previousColumnCount != 0) {
            checkColumnEndpoints(previous, next, 0, previous.getLineStart(0));
            if (previousColumnCount > 1) {
                long lastColumn = previousColumnCount - 1;
                checkColumnEndpoints(previous, next, lastColumn,
                        previous.getLineStart(lastColumn));
            }
        }
    }

    /**
     * Each row must round-trip through its key in its own source, and both rows must carry the
     * same key.
     */
    private static void checkRowEndpoints(OffsetMapper previous, OffsetMapper next,
            long previousRow, long nextRow) {
        long previousLocal = previous.toLocalOffset(previousRow);
        long previousGlobal = previous.toGlobalOffset(previousLocal);
        long nextLocal = next.toLocalOffset(nextRow);
        long nextGlobal = next.toGlobalOffset(nextLocal);
        if (previousGlobal != previousRow || nextGlobal != nextRow || nextLocal != previousLocal)
            throw new IllegalArgumentException("rows-slid source update changed a retained row endpoint mapping");
    }

    /**
     * This runs only when the frame snapshot was built from the current revision. The results of
     * remapRowKey are discarded; the calls are made for the exceptions they throw on any broken
     * mapping.
     */
    private void remapActiveSlots(OffsetMapper previous, OffsetMapper next, long frameRev,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows) {
        if (!cellIndexValid || frameRevision != frameRev) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                    retainedRows, rowIds[i1], rowKeys[i1]);
        }
        for (int i1 = 0; i1 < columnCount; i1++) {
            checkColumnEndpoints(previous, next, columnIds[i1], activeColumnSourceKeys[i1]);
        }
        for (ActiveTableCell cell : cellEditors) {
            remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                    retainedRows, cell.rowIndex, cell.rowKey);
            checkColumnEndpoints(previous, next, cell.columnIndex, cell.columnKey);
        }
    }

    /** Maps a previous row to its index in the next source, or -1 when it was dropped. */
    private static long remapRowKey(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows,
            long previousRow, long previousKey) {
        checkRowIndex(previousRow, previousRowCount);
        long previousLocal = previous.toLocalOffset(previousRow);
        long previousGlobal = previous.toGlobalOffset(previousKey);
        if (previousLocal != previousKey || previousGlobal != previousRow)
            throw new IllegalArgumentException("rows-slid source update found an invalid previous row mapping");
        // A dropped row's key must not resolve in the next source. Otherwise a different row would
        // silently inherit its identity.
        if (previousRow < droppedHead) {
            if (findRowIndex(next, previousKey, nextRowCount) != -1)
                throw new IllegalArgumentException("rows-slid source update recycled a dropped row key");
            return -1;
        }
        // Example: with droppedHead 10, previous row 25 must sit at next row 15 under the same
        // key.
        long retainedRow = previousRow - droppedHead;
        if (retainedRow >= retainedRows)
            throw new IllegalArgumentException("rows-slid source update retained a row outside its overlap");
        long nextLocal = next.toLocalOffset(retainedRow);
        long nextGlobal = next.toGlobalOffset(previousKey);
        if (nextLocal != previousKey || nextGlobal != retainedRow)
            throw new IllegalArgumentException("rows-slid source update changed a retained row mapping");
        return retainedRow;
    }

    /**
     * Callers pass the column index as previousColumn and the column key as nextColumn. Both
     * sources must map index to key through getLineStart and key back to index through getLineEnd.
     * The width must be positive and unchanged, and range, format and flags must be kept.
     */
    private static void checkColumnEndpoints(OffsetMapper previous, OffsetMapper next,
            long previousColumn, long nextColumn) {
        long previousStart = previous.getLineStart(previousColumn);
        long previousEnd = previous.getLineEnd(nextColumn);
        long nextStart = next.getLineStart(previousColumn);
        long nextEnd = next.getLineEnd(nextColumn);
        if (previousStart != nextColumn || previousEnd != previousColumn
                || nextStart != nextColumn || nextEnd != previousColumn)
            throw new IllegalArgumentException("rows-slid source update changed a column mapping");
        int previousWidth = previous.getLineIndex(previousColumn);
        int nextWidth = next.getLineIndex(previousColumn);
        boolean range = sameBounds(previous, next, previousColumn);
        boolean format = sameWidthSpec(previous, next, previousColumn);
        boolean flags = sameExclusion(previous, next, previousColumn);
        if (previousWidth <= 0 || nextWidth != previousWidth || !range || !format || !flags)
            throw new IllegalArgumentException("rows-slid source update changed a column width");
    }

    /**
     * The top row moves up by droppedHead and is clamped. A top row that was dropped becomes 0.
     * Example: firstRow 25 with droppedHead 10 gives 15; firstRow 5 gives 0.
     */
    private long slideAnchorRow(OffsetMapper previous, OffsetMapper next, long frameRev,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows) {
        if (nextRowCount == 0) return 0;
        long clamped = clampToCount(firstRow < droppedHead ? 0 : firstRow - droppedHead, nextRowCount);
        if (!cellIndexValid || frameRevision != frameRev || rowCount == 0) return clamped;
        long rowId = rowIds[0];
        // The key is used only when the first visible slot really is the top row.
        if (rowId != firstRow) return clamped;
        long remapped = remapRowKey(previous, next, previousRowCount, nextRowCount,
                droppedHead, retainedRows, rowId, rowKeys[0]);
        return remapped == -1 ? 0 : remapped;
    }

    /**
     * A selection whose row or column key does not resolve in the current source breaks the
     * selection invariant, so this throws instead of clearing it. The selection survives only when
     * its row was not dropped.
     */
    private boolean isSelectionRetained(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long nextRowCount, long previousColumnCount,
            long droppedHead, long retainedRows) {
        if (!selection.isPresent()) return false;
        long selectedRow = selection.getValue();
        long rowIndex = findRowIndex(previous, selectedRow, previousRowCount);
        if (rowIndex == -1) throw new IllegalStateException("selected row key is absent from the current table source");
        long columnIndex = findColumnIndex(previous, anchorRow, previousColumnCount);
        if (columnIndex == -1) throw new IllegalStateException("selected column key is absent from the current table source");
        checkColumnEndpoints(previous, next, columnIndex, anchorRow);
        return remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                retainedRows, rowIndex, selectedRow) != -1;
    }

    /**
     * A slide promises unchanged contents for retained rows, so any difference in a visible
     * control cell rejects the update. Dropped rows are skipped.
     */
    private void checkSlidControlCells(OffsetMapper previous, long previousRevision,
            OffsetMapper next, long nextRevision, long droppedHead) {
        if (columns.isEmpty() || !cellIndexValid || frameRevision != previousRevision) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            if (rowIndex < droppedHead) continue;
            long retainedIndex = rowIndex - droppedHead;
            long rowKey = rowKeys[i1];
            for (int i2 = 0; i2 < columnCount; i2++) {
                long columnKey = activeColumnSourceKeys[i2];
                ColumnPresentation presentation = findColumn(columnKey);
                if (presentation == null) continue;
                long columnId = columnIds[i2];
                String diff = presentCell(presentation, previous, previousRevision,
                        rowIndex, rowKey, columnId, columnKey).describeChange(presentCell(presentation,
                        next, nextRevision, retainedIndex, rowKey, columnId, columnKey));
                if (diff != null) {
                    throw new IllegalStateException("rows-slid source update changed retained control cell at rowKey "
                            + rowKey + ", columnKey " + columnKey + " (" + diff + ")");
                }
            }
        }
    }

    /**
     * Every visible row and column must keep its index-to-key mapping in both directions, and
     * every visible column its width and format.
     */
    private void checkStrictActiveMappings(OffsetMapper previous, OffsetMapper next,
            long frameRev) {
        if (!cellIndexValid || frameRevision != frameRev) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            long rowKey = rowKeys[i1];
            if (next.toLocalOffset(rowIndex) != rowKey
                    || next.toGlobalOffset(rowKey) != rowIndex) {
                throw new IllegalArgumentException("strict source update changed an active row mapping");
            }
        }
        for (int i1 = 0; i1 < columnCount; i1++) {
            long columnIndex = columnIds[i1];
            long columnKey = activeColumnSourceKeys[i1];
            if (next.getLineStart(columnIndex) != columnKey
                    || next.getLineEnd(columnKey) != columnIndex) {
                throw new IllegalArgumentException("strict source update changed an active column mapping");
            }
            int previousWidth = previous.getLineIndex(columnIndex);
            int nextWidth = next.getLineIndex(columnIndex);
            boolean range = sameBounds(previous, next, columnIndex);
            boolean format = sameWidthSpec(previous, next, columnIndex);
            boolean flags = sameExclusion(previous, next, columnIndex);
            if (previousWidth <= 0 || nextWidth != previousWidth || !range || !format || !flags)
                throw new IllegalArgumentException("strict source update changed an active column width");
        }
    }

    /**
     * Visible cells inside the declared rectangle may change. Every other visible cell must
     * compare equal, so the rectangle has to cover every visible change.
     */
    private void checkStrictControlCells(OffsetMapper previous, long previousRevision,
            OffsetMapper next, long nextRevision, WindowRecord changed) {
        if (columns.isEmpty() || !cellIndexValid || frameRevision != previousRevision) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            long rowKey = rowKeys[i1];
            for (int i2 = 0; i2 < columnCount; i2++) {
                long columnKey = activeColumnSourceKeys[i2];
                ColumnPresentation presentation = findColumn(columnKey);
                if (presentation == null) continue;
                long columnId = columnIds[i2];
                if (changed.containsCell(rowIndex, columnId)) continue;
                String diff = presentCell(presentation, previous, previousRevision,
                        rowIndex, rowKey, columnId, columnKey).describeChange(presentCell(presentation,
                        next, nextRevision, rowIndex, rowKey, columnId, columnKey));
                if (diff != null) {
                    throw new IllegalStateException(
                            "strict table source update declared changed rectangle "
                                    + changed + " under-covered the actual source change: "
                                    + "retained control cell differs at rowKey " + rowKey
                                    + ", columnKey " + columnKey + " (" + diff + ")");
                }
            }
        }
    }

    /**
     * A null rectangle throws NullPointerException, and an overflowing end throws
     * ArithmeticException. The end is exclusive, so a rectangle ending exactly at the row or
     * column count is accepted.
     */
    private static void checkChangedRectangle(WindowRecord changed, long rows, long columns) {
        WindowRecord rect = Objects.requireNonNull(changed, "change");
        long rowEnd = Math.addExact(rect.rowStart(), rect.rowSpan());
        long columnEnd = Math.addExact(rect.columnStart(), rect.columnSpan());
        if (rowEnd > rows || columnEnd > columns)
            throw new IllegalArgumentException("strict changed rectangle lies outside the replacement source");
    }

    private void clearPreviousSource() {
        strictPreviousSource = null;
        strictPreviousRevision = 0;
        strictChangedRect = null;
    }

    private void clearRetiredSource() {
        retiredSource = null;
        retiredRevision = 0;
        retiredDroppedHead = 0;
        retiredRetainedRows = 0;
    }

    /**
     * The top row is kept by key when the first visible slot is the top row. Otherwise the old
     * index is clamped. Example: firstRow 50 in a 20-row source gives 19. An empty source gives 0.
     */
    private long computeAnchorRow(OffsetMapper previous, long rowCountValue) {
        if (rowCountValue == 0) return 0;
        long clamped = clampToCount(firstRow, rowCountValue);
        if (!cellIndexValid || rowCount == 0) return clamped;
        if (rowIds[0] != firstRow) return clamped;
        long found = findRowIndex(previous, rowKeys[0], rowCountValue);
        return found == -1 ? clamped : clampToCount(found, rowCountValue);
    }

    /**
     * Example: anchor 12 in a 5-column source gives 4.
     */
    private long computeAnchorColumn(OffsetMapper previous, long columnCountValue) {
        if (columnCountValue == 0) return 0;
        long min = Math.min(anchorColumnKey, columnCountValue - 1);
        if (!cellIndexValid || columnCount == 0) return min;
        // anchorColumnKey is compared with columnIds, so it holds a column index.
        if (columnIds[0] != anchorColumnKey) return min;
        long found = findColumnIndex(previous, activeColumnSourceKeys[0], columnCountValue);
        return found == -1 ? min : found;
    }

    /**
     * Both the selected row key and the given column key must resolve; an empty table never has a
     * selected cell.
     */
    private boolean hasSelectedCell(OffsetMapper previous, long columnKey,
            long rowCountValue, long columnCountValue) {
        if (!selection.isPresent() || rowCountValue == 0 || columnCountValue == 0)
            return false;
        long rowIndex = findRowIndex(previous, selection.getValue(), rowCountValue);
        long columnIndex = findColumnIndex(previous, columnKey, columnCountValue);
        return rowIndex != -1 && columnIndex != -1;
    }

    /** Resolves the selected column key against the replacement source. */
    private long resolveSelectedColumn(OffsetMapper previous) {
        // Only a reordered source remaps the key; any other source keeps it unchanged.
        if (!selection.isPresent() || !(previous instanceof ReorderedTable reordered))
            return anchorRow;
        return nearestVisibleKey(reordered, anchorRow);
    }

    private long resolveSourceColumn(long columnKey) {
        return source instanceof ReorderedTable reordered
                ? nearestVisibleKey(reordered, columnKey) : columnKey;
    }

    private long requireRowIndex(long rowKey, long rowCountValue) {
        long rowIndex = findRowIndex(source, rowKey, rowCountValue);
        if (rowIndex == -1) {
            throw new InvalidSemanticArgumentException(
                    "unknown row key: " + rowKey + " in live source revision " + liveRevision());
        }
        return rowIndex;
    }

    long requireColumnIndex(long columnKey, long columnCountValue) {
        long columnIndex = findColumnIndex(source, columnKey, columnCountValue);
        if (columnIndex == -1) {
            throw new InvalidSemanticArgumentException(
                    "unknown column key: " + columnKey + " in live source revision " + liveRevision());
        }
        return columnIndex;
    }

    /**
     * -1 means the key is absent. A found index must lie inside the table and map back to the same
     * key, or this throws.
     */
    static long findRowIndex(OffsetMapper previous, long rowKey,
            long rowCountValue) {
        long rowIndex = previous.toGlobalOffset(rowKey);
        if (rowIndex == -1) return -1;
        checkRowIndex(rowIndex, rowCountValue);
        if (previous.toLocalOffset(rowIndex) != rowKey) {
            throw new IllegalStateException("row key lookup is not its declared inverse");
        }
        return rowIndex;
    }

    static long findColumnIndex(OffsetMapper previous, long columnKey,
            long columnCountValue) {
        // Column keys resolve through getLineEnd and map back through getLineStart.
        long columnIndex = previous.getLineEnd(columnKey);
        if (columnIndex == -1) return -1;
        checkColumnIndex(columnIndex, columnCountValue);
        if (previous.getLineStart(columnIndex) != columnKey) {
            throw new IllegalStateException("column key lookup is not its declared inverse");
        }
        return columnIndex;
    }

    long liveRevision() {
        return revisionOf(source);
    }

    long getLiveRowCount() {
        return liveRowCount();
    }

    long getLiveColumnCount() {
        return liveColumnCount();
    }

    /** Live counterparts of frameRevision, lastVisibleRow and snapshotViewportRevision. */
    long currentFrameRevision() {
        return liveRevision();
    }

    long currentLastVisibleRow() {
        return liveRowCount();
    }

    long currentSnapshotViewportRevision() {
        return liveColumnCount();
    }

    boolean isRtlOrientation() {
        return rightToLeft;
    }

    /**
     * Negative revisions are rejected, so the revision checks never see one.
     */
    private static long revisionOf(OffsetMapper mapper) {
        long revision = mapper.revision();
        if (revision < 0) throw new IllegalStateException("source revision must not be negative: " + revision);
        return revision;
    }

    long liveRowCount() {
        return rowCountOf(source);
    }

    private static long rowCountOf(OffsetMapper mapper) {
        long rows = mapper.rowCount();
        if (rows < 0) throw new IllegalStateException("rowCount must not be negative: " + rows);
        return rows;
    }

    long liveColumnCount() {
        return columnCountOf(source);
    }

    static long columnCountOf(OffsetMapper mapper) {
        long columns = mapper.columnCount();
        if (columns < 0) throw new IllegalStateException("columnCount must not be negative: " + columns);
        return columns;
    }

    private static void checkRowIndex(long rowIndex, long rowCountValue) {
        if (rowIndex < 0 || rowIndex >= rowCountValue)
            throw new IndexOutOfBoundsException("row index lies outside the table");
    }

    private static void checkColumnIndex(long columnIndex, long columnCountValue) {
        if (columnIndex < 0 || columnIndex >= columnCountValue)
            throw new IndexOutOfBoundsException("column index lies outside the table");
    }

    private void checkRowSlot(int slot) {
        if (slot < 0 || slot >= rowCount)
            throw new IndexOutOfBoundsException("row slot lies outside the viewport");
    }

    private void checkColumnSlot(int slot) {
        if (slot < 0 || slot >= columnCount)
            throw new IndexOutOfBoundsException("column slot lies outside the viewport");
    }

    private void checkHeaderText(int slot) {
        if (columnOffsets[slot] < 0)
            throw new IllegalStateException("header text has not been appended to the frame");
    }

    private void checkCellText(int slot) {
        if (cellTextOffsets[slot] < 0)
            throw new IllegalStateException("cell text has not been appended to the frame");
    }

    private void checkHeaderTextSlot(int slot) {
        checkHeaderText(slot);
    }

    private void checkCellTextSlot(int slot) {
        checkCellText(slot);
    }

    private boolean containsActiveColumn(long columnIndex) {
        for (int i1 = 0; i1 < columnCount; i1++) if (columnIds[i1] == columnIndex) return true;
        return false;
    }

    /**
     * Each slot covers the half-open span from its start to start plus width. For example, start
     * 40 and width 60 cover x 40 to 99. The first match wins, and -1 means no column.
     */
    int columnAt(long x) {
        if (x < 0) return -1;
        for (int i1 = 0; i1 < columnCount; i1++) {
            int start = columnSlotStarts[i1];
            int end = start + columnSlotWidths[i1];
            if (x >= start && x < end) return i1;
        }
        return -1;
    }

    /**
     * Example: value 12 with count 5 gives 4, and -3 gives 0. A count of 0 always gives 0.
     */
    static long clampToCount(long value, long count) {
        if (count == 0) return 0;
        return Math.max(0, Math.min(value, count - 1));
    }

    static long clampToLast(long value, long count) {
        if (count == 0) return 0;
        return Math.max(0, Math.min(value, count - 1));
    }

    static long clampRow(long row, long rows) {
        return clampToCount(row, rows);
    }

    static long clampColumn(long column, long columns) {
        return clampToCount(column, columns);
    }

    static long offsetBy(long value, int delta) {
        return addSaturated(value, delta);
    }

    /** Keeps the first visible row and column inside the source counts. */
    private void clampScroll(long rows, long columns) {
        firstRow = clampRow(firstRow, rows);
        anchorColumnKey = clampColumn(anchorColumnKey, columns);
    }

    /**
     * Example: Long.MAX_VALUE - 1 plus 5 saturates at Long.MAX_VALUE instead of wrapping.
     */
    static long addSaturated(long value, int delta) {
        try { return Math.addExact(value, delta); }
        catch (ArithmeticException e1) { return delta > 0 ? Long.MAX_VALUE : Long.MIN_VALUE; }
    }

    private static Outcome defaultRange() { return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS); }

    /**
     * With a live range, nothing extra is invalidated; otherwise paint and semantics are
     * invalidated.
     */
    private Outcome currentRange() { return hasLiveRange() ? Outcome.UNCHANGED : defaultRange(); }

    /**
     * After the anchors moved: a live range was rebuilt at once, so nothing extra is invalidated;
     * otherwise the next layout pass rebuilds the window from them, so a layout is asked for too.
     */
    private Outcome movedRange() { return hasLiveRange() ? Outcome.UNCHANGED : invalidateLayout().combine(defaultRange()); }

    /**
     * Rethrows an Exception or Error without declaring it. A null failure is a no-op.
     */
    private static void rethrowChecked(Throwable failure) {
        try { if (failure instanceof Exception exception) throw exception; if (failure instanceof Error error) throw error; }
        catch (Throwable undeclared) { throw rethrowUnchecked(undeclared); }
    }

    /**
     * Unchecked failures propagate as they are. A checked one is wrapped, and null does nothing.
     */
    private static void rethrowCleanupFailure(Throwable failure) {
        if (failure instanceof RuntimeException runtime) throw runtime;
        if (failure instanceof Error error) throw error;
        if (failure != null) throw new IllegalStateException("active table cell cleanup failed", failure);
    }

    private void presentViewport() {
        updateScrollAnchors();
        reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "tableCells", activeSpanCount);
        if (sourceListener.captureIfChanged()) {
            refreshSnapshot();
        }
        ScrollListener listener = viewportHandler;
        Rect bounds = getBounds();
        if (listener == null || bounds.isEmpty()) return;
        long revision = liveRevision();
        // Report only when the revision, first row or row count changed since the last report.
        if (revision == focusRowRevision && firstRow == activeRow
                && rowCount == activeColumn) {
            return;
        }
        FocusState viewportState = new FocusState(revision, firstRow, rowCount);
        SnapshotUpdater updater = new SnapshotUpdater(this, listener, viewportState);
        postDiagnosticTask("viewport", firstRow, updater);
    }

    /** Rejects a source without row-selection support when source row selection is enabled. */
    private void validateSource(OffsetMapper source) {
        OffsetMapper unwrapped = unwrapTail(source);
        // Checked on the unwrapped leaf, so a wrapper around a capable source still passes.
        if (allowsSort && !(unwrapped instanceof VirtualRowEnabledSource)) {
            throw new IllegalArgumentException("source row selection requires VirtualTableRowSelectionSource");
        }
    }

    /** Presents the current viewport and fails if the source revision moved meanwhile. */
    private void presentCells(long cols) {
        columnRegistry.presentLayout(source, cols,
                rowIds, rowKeys, rowCount,
                columnIds, activeColumnSourceKeys, columnCount,
                strictPreviousSource, strictPreviousRevision, strictChangedRect, retiredSource, retiredRevision, retiredDroppedHead,
                retiredRetainedRows);
        // Layout is presented against revision cols. If the source moved meanwhile, presentation
        // throws rather than keeping a mixed snapshot.
        if (liveRevision() != cols) {
            throw new IllegalStateException("table source revision changed during presentation");
        }
    }

    private void ensureRowCapacity(int required) {
        if (required <= rowIds.length) return;
        // All three row arrays grow together so they stay index-parallel. The budget of MAX_ROWS -
        // 1 (65535) makes any larger request throw.
        int capacity = grownCapacity(rowIds.length, required, MAX_ROWS - 1);
        rowIds = Arrays.copyOf(rowIds, capacity);
        rowKeys = Arrays.copyOf(rowKeys, capacity);
        rowLevels = Arrays.copyOf(rowLevels, capacity);
    }

    private static RowLocator asRowSource(OffsetMapper source) {
        // Each as*Source helper tests only the unwrapped leaf. It returns null when the leaf does
        // not implement the interface.
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof RowLocator rs ? rs : null;
    }

    private static VirtualCellSource asColumnSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellSource cs ? cs : null;
    }

    private static CellPaintSource asCellSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof CellPaintSource pps ? pps : null;
    }

    static VirtualCellTextSource asSectionSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellTextSource st ? st : null;
    }

    static VirtualCellControlSource asHeaderSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellControlSource ps ? ps : null;
    }

    static VirtualTableBaseListener asFooterSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualTableBaseListener fs ? fs : null;
    }

    boolean hasSelectionSource() {
        return asFilterSource(source) != null;
    }

    private static RowLayoutSource asFilterSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof RowLayoutSource rss ? rss : null;
    }

    static VirtualTextSource asRangeSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualTextSource vs ? vs : null;
    }

    private static IconKeyPredicate asSortSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof IconKeyPredicate ss ? ss : null;
    }

    static ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellSource asGroupSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellSource gs ? gs : null;
    }

    private static VirtualColumnAlignmentSource asTreeSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualColumnAlignmentSource als ? als : null;
    }

    private int indexOfRow(long key) {
        // Linear scan over the presented rows only. It returns the first match, or -1 when the key
        // is not presented.
        for (int j = 0; j < rowCount; j++) if (rowIds[j] == key) return j;
        return -1;
    }

    private int indexOfColumn(long key) {
        for (int i = 0; i < columnCount; i++) if (columnIds[i] == key) return i;
        return -1;
    }

    /** Whether the cell at presented row {@code r}, column {@code c} has an editor. */
    boolean isCellSelected(int r, int c) {
        // Looked up by source keys, not presented ids, so the editor index is keyed the same way
        // it was built.
        long _sr = rowKeys[r];
        long _sc = activeColumnSourceKeys[c];
        return cellCache.indexOf(_sr, _sc) >= 0;
    }

    private void ensureColumnCapacity(int required) {
        if (required <= columnIds.length) return;
        // The six column arrays grow together and stay index-parallel. More than 256 columns
        // throws.
        int capacity = grownCapacity(columnIds.length, required, 256);
        columnIds = Arrays.copyOf(columnIds, capacity);
        activeColumnSourceKeys = Arrays.copyOf(activeColumnSourceKeys, capacity);
        columnSlotStarts = Arrays.copyOf(columnSlotStarts, capacity);
        columnSlotWidths = Arrays.copyOf(columnSlotWidths, capacity);
        columnLeftsPx = Arrays.copyOf(columnLeftsPx, capacity);
        columnOffsets = Arrays.copyOf(columnOffsets, capacity);
    }

    private void ensureRowAttributeCapacity(int required) {
        if (required <= cellLefts.length) return;
        // Both per-span arrays grow together within the same 65535 budget as rows.
        int capacity = grownCapacity(cellLefts.length, required, MAX_ROWS - 1);
        cellLefts = Arrays.copyOf(cellLefts, capacity);
        cellTextOffsets = Arrays.copyOf(cellTextOffsets, capacity);
    }

    private void resetRowAttributes() {
        resetRowLayoutIndex();
        // -1 marks an unset text offset for each active span. Column offsets are cleared the same
        // way first.
        Arrays.fill(cellTextOffsets, 0, activeSpanCount, -1);
    }

    private void resetRowLayoutIndex() {
        Arrays.fill(columnOffsets, 0, columnCount, -1);
    }

    /** Flat index of row {@code j}, column {@code i}; throws on overflow. */
    int cellIndex(int j, int i) {
        // multiplyExact and addExact throw ArithmeticException on int overflow instead of
        // wrapping. Example: row 2, column 3 with 5 columns gives 2*5+3 = 13.
        return Math.addExact(Math.multiplyExact(j, columnCount), i);
    }

    /** Grows by about half, at least to {@code required} and at most to {@code budget}. */
    static int grownCapacity(int current, int required, int budget) {
        // Required is checked against the budget first, so a request beyond it throws instead of
        // being clamped.
        if (required > budget) {
            throw new IllegalArgumentException("viewport capacity exceeds its explicit budget");
        }
        // Grows by half plus one, never below 8, clamped to budget, and never below required.
        // Examples: current 0, required 1, budget 256 gives 8. Current 16, required 17 gives 25.
        // Current 200, required 201 gives 256.
        return Math.max(required, Math.min(Math.max(8, current + (current >> 1) + 1), budget));
    }

    private void copyHeaderText(TextSink destination) {
        TextSink target = Objects.requireNonNull(destination, "destination");
        int start = columnRegistry.startOfRow(headerTextColumn);
        int end = columnRegistry.endOfRow(headerTextColumn);
        target.begin();
        columnRegistry.writeRange(start, end, target);
    }

    private void copyCellText(TextSink destination) {
        TextSink target = Objects.requireNonNull(destination, "destination");
        int start = columnRegistry.startOfColumn(cellTextIndex);
        int end = columnRegistry.endOfColumn(cellTextIndex);
        target.begin();
        columnRegistry.writeRange(start, end, target);
    }

    private CellEditOutcome beginCellEdit(long rowKey, long columnKey, UnmodifiedControlKey key) {
        EditorSource editor = editorSource(columnKey);
        if (editor == null) {
            return CellEditOutcome.NOT_HANDLED;
        }
        long rows = liveRowCount();
        long columns = liveColumnCount();
        return openCellEditor(editor, requireRowIndex(rowKey, rows), rowKey,
                requireColumnIndex(columnKey, columns), columnKey, key, false);
    }

    /**
     * Looks up an editor for the cell and, when one is offered and enabled, installs it in place of
     * the active one. With {@code strict}, a declined or disabled editor throws instead of returning.
     */
    private CellEditOutcome openCellEditor(EditorSource editor, long rowIndex, long rowKey,
                                           long columnIndex, long columnKey,
                                           UnmodifiedControlKey key, boolean strict) {
        long revision = liveRevision();
        Optional found = findCellEditor(editor, source, revision, rowIndex, rowKey,
                columnIndex, columnKey);
        if (liveRevision() != revision) {
            throw new IllegalStateException("table source revision changed during cell-editor lookup");
        }
        if (found.isEmpty()) {
            if (strict) {
                throw new UnsupportedOperationException("the fixed-choice editor source declined the requested cell");
            }
            return CellEditOutcome.NOT_HANDLED;
        }
        EditorSession session = (EditorSession) found.get();
        if (!allowsCellEditing() || !session.hasChanges()) {
            if (strict) {
                throw new UnsupportedOperationException("the requested fixed-choice editor is disabled");
            }
            return CellEditOutcome.REFUSED;
        }
        refreshEditorHost();
        // The previous active editor is committed before the new id is allocated, so at most one
        // editor is active at a time.
        Outcome outcome = commitActiveEditor();

        long editorId = nextCellId();
        EditorRegistration registration = new EditorRegistration(this, editorId,
                rowIndex, rowKey, columnIndex, columnKey);
        session.attach(registration);
        ActiveTableCell created = registration.toActiveCell();
        // addExact makes an overflowing editor count throw instead of wrapping to a negative
        // capacity.
        List<ActiveTableCell> nextCells = new ArrayList<>(Math.addExact(cellEditors.size(), 1));
        nextCells.addAll(cellEditors);
        nextCells.add(insertionIndex(nextCells, rowIndex, columnIndex), created);
        // The list passed to closeCells holds the control of every editor, including the new one.
        List<BaseControl> closing = new ArrayList<>(nextCells.size());
        for (ActiveTableCell cell : nextCells) closing.add(cell.control);
        List<ActiveTableCell> next = List.copyOf(nextCells);
        // The next index is built into the spare map first. The committed map is only swapped in
        // after closeCells returns, so a failure leaves it unchanged.
        pendingEditorState.rebuild(next);
        activeEditorId = editorId;
        activeEditorRevision = revision;
        editorFocusable = session.isComplete();
        anchorOffset = editorId;
        // Clearing the last-notified id lets a return notification be posted for the new editor.
        returnNotifiedEditorId = 0L;
        Throwable failure;
        try {
            failure = proposeChildTopology(closing);
            cellEditors = next;
            CellIndexMap retired = cellCache;
            cellCache = pendingEditorState;
            pendingEditorState = retired;
        } catch (RuntimeException | Error e) {
            resetEditorState();
            throw e;
        }
        // A cleanup failure reported by closeCells is rethrown only after the new state is
        // committed.
        rethrowCleanupFailure(failure);
        notifyCellEditorAction(editorId, key);
        return new CellEditOutcome(true,
                Outcome.CHANGED.combine(outcome));
    }

    private Optional<EditorSession> findCellEditor(
            EditorSource editor, OffsetMapper source, long revision,
            long rowIndex, long rowKey, long columnIndex, long columnKey) {
        OffsetMapper body = unwrapTail(source);
        long position = columnKeyFor(source, columnIndex);
        selectionState.enter(body, revision, rowIndex, rowKey, position, columnKey);
        try {
            // A null from the editor source throws NullPointerException with this message instead
            // of surfacing later as a bare unboxing failure.
            return Objects.requireNonNull(editor.findSource(selectionState), "cell editor source returned null");
        } finally {
            // The shared context is exited in finally, so a throwing editor source never leaves it
            // entered for the next lookup.
            selectionState.exit();
        }
    }

    private void notifyCellEditorAction(long editorId, UnmodifiedControlKey key) {
        scheduleWrite(diagnosticPrefix() + ".cellEditorAction", new CellActivationAction(this, editorId, key));
    }

    /** Posts a return notification for the editor, once per editor id. */
    private void notifyCellEditorReturn(long editorId) {
        // Posts at most once per editor id. The guard is reset to 0 when an editor opens or the
        // editor state is cleared. An editorId of 0 is skipped while the guard is already 0.
        if (returnNotifiedEditorId == editorId) return;
        returnNotifiedEditorId = editorId;
        scheduleWrite(diagnosticPrefix() + ".cellEditorReturn", new RowRefreshAction(this, editorId));
    }

    /** Requests a return for an editor other than the anchored one that is not to be kept. */
    private void notifyAnchorChanged(ActiveTableCell cell) {
        long revision = cell.cellId;
        // Editor ids are matched against cellId, as in findEditor. The editor whose id
        // is held in anchorOffset never gets a return request here.
        if (revision == anchorOffset) return;
        if (shouldRetainEditor(cell.control)) return;
        notifyCellEditorReturn(revision);
    }

    private boolean shouldRetainEditor(BaseControl touched) {
        // A focusable editor is also kept while it holds focus. Otherwise only containment of the
        // subtree keeps it.
        if (editorFocusable) return touched.isFocused() || containsSubtree(touched);
        return containsSubtree(touched);
    }

    /** Removes the active editor, keeping the other editors. */
    final Outcome commitActiveEditor() {
        if (!isEditorActive()) return Outcome.NONE;
        long active = activeEditorId;
        // The active id must match a live editor. Reaching here without one throws rather than
        // silently dropping state.
        if (findEditor(active) == null) {
            throw new IllegalStateException("active cell editor lost its realized control");
        }
        // Clamped at 0 so an empty editor list never yields a negative ArrayList capacity.
        int survivorCount = Math.max(0, cellEditors.size() - 1);
        List<ActiveTableCell> survivors = new ArrayList<>(survivorCount);
        List<BaseControl> closing = new ArrayList<>(survivorCount);
        for (ActiveTableCell cell : cellEditors) {
            if (cell.cellId == active) continue;
            survivors.add(cell);
            closing.add(cell.control);
        }
        List<ActiveTableCell> next = List.copyOf(survivors);
        pendingEditorState.rebuild(next);
        // The cell is picked from the survivor list before the swap and released only after
        // resetEditorState, so release sees no active editor.
        ActiveTableCell cell = pickActiveCell(next);
        Throwable failure = proposeChildTopology(closing);
        cellEditors = next;
        CellIndexMap retired = cellCache;
        cellCache = pendingEditorState;
        pendingEditorState = retired;
        resetEditorState();
        releaseCell(cell);
        // As in openCellEditor, a close failure is rethrown only after the index swap and reset
        // have completed.
        rethrowCleanupFailure(failure);
        return Outcome.CHANGED;
    }

    /** Attaches the editor presenter to the active editor's text field, if it has one. */
    final void refreshEditorHost() {
        EditorPresenter host = anchorInfo;
        if (host == null || !isEditorActive()) return;
        ActiveTableCell cell = findEditor(activeEditorId);
        if (cell != null && cell.control instanceof TextField field) {
            host.attachTo(field, cell.rowIndex, cell.columnIndex);
        }
    }

    private void detachEditorHost() {
        EditorPresenter host = anchorInfo;
        if (host != null) host.detach();
    }

    private void resetEditorState() {
        anchorInfo = null;
        activeEditorId = 0L;
        activeEditorRevision = 0L;
        editorFocusable = false;
        anchorOffset = 0L;
        returnNotifiedEditorId = 0L;
    }

    void deliverPointerEvent(long rowKey, CheckBoxHandler handler,
                                     CheckState value) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        boolean before = value.isChecked();
        boolean after = value.isIndeterminate();
        CheckBoxIntent event = new CheckBoxIntent(revision, cell.rowIndex,
                cell.columnIndex, before, after);
        try {
            handler.handle(event);
        } finally {
            // Reconciliation is posted in finally, so the cell is reconciled even when the handler
            // throws.
            reconcileActiveCell(rowKey, new CheckBoxReconciler(before));
        }
    }

    void deliverSemanticsEvent(long rowKey, FixedChoiceHandler handler,
                                       StepEvent event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        SemanticId before = event.previous();
        SemanticId after = event.selected();
        FixedChoiceIntent semanticsEvent = new FixedChoiceIntent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(semanticsEvent);
        } finally {
            reconcileActiveCell(rowKey, new FixedChoiceReconciler(before));
        }
    }

    void deliverGestureEvent(long rowKey, DateSelectorHandler handler,
                                     DateSelectionIntent event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        DateSelectorValue before = event.previous();
        DateSelectorValue after = event.selected();
        DateSelectorIntent cellEvent = new DateSelectorIntent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(cellEvent);
        } finally {
            reconcileActiveCell(rowKey, new DateSelectorReconciler(before));
        }
    }

    void deliverFocusEvent(long rowKey, IntentEventHandler handler,
                                   DateChange event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        PartialDate before = event.previous();
        PartialDate after = event.value();
        IntentEvent cellEvent = new IntentEvent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(cellEvent);
        } finally {
            // Posted in finally, like the other reconcilers, so a throwing handler still leaves
            // the cell reconciled.
            reconcileActiveCell(rowKey, new ValueIntent(before));
        }
    }

    void deliverActionEvent(long rowKey, CellHandler handler) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        // Unlike the other deliveries, no reconciliation is posted after an action event.
        handler.handle(new CellControlContext(revision, cell.rowIndex, cell.columnIndex));
    }

    /** Delivers a text intent with the field's current text, then terminates the editor. */
    void deliverTextIntent(long rowKey, SelectionListener handler, String action) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        if (!(cell.control instanceof TextField field)) {
            // A text intent is only valid for a TextField editor. Any other control type throws.
            throw new IllegalStateException("text intent delivery lost its active field");
        }
        long revision = liveRevision();
        String text = readEditorText(field);
        SelectionChange event = new SelectionChange(revision,
                cell.rowIndex, cell.columnIndex, action, text);
        try {
            handler.accept(event);
        } finally {
            // The editor is terminated even if the handler throws. Termination is posted as a
            // task, not run inline.
            terminateCellEditor(rowKey);
        }
    }

    private String readEditorText(TextField field) {
        RunWriter projection  = field.getStorage();
        // toIntExact throws ArithmeticException if the text size does not fit in an int.
        int length = Math.toIntExact(projection.size());
        textBuffer.begin();
        projection.write(0L, length, textBuffer);
        String snapshot = new String(textBuffer.getBuffer(),
                textBuffer.offset(), textBuffer.length());
        // The shared buffer is cleared again after the copy, so its text does not linger until the
        // next read.
        textBuffer.begin();
        return snapshot;
    }

    final void terminateCellEditor(long rowKey) {
        scheduleWrite(diagnosticPrefix() + ".cellEditorTerminate", new RowRefreshAction(this, rowKey));
    }

    private void reconcileActiveCell(long rowKey, ControlVisitor visitor) {
        scheduleWrite(diagnosticPrefix() + ".activeCellReconcile", new ActiveCellReconcileAction(this, rowKey, visitor));
    }

    final ActiveTableCell findEditor(long rowKey) {
        for (ActiveTableCell cell : cellEditors) {
            if (cell.cellId == rowKey) return cell;
        }
        return null;
    }

    /** Cancels header interaction, resets presentation and drops retained sources. */
    final Outcome releaseResources() {
        Outcome result = cellIndex.finishResize(false);
        cellIndex.clearDrag();
        clipRegions.dragRails();
        cellIndex.clearHoverIndex();
        pendingChanges.setIndex(-1);
        focusedRowIndex = NO_ROW;
        focusedColumnIndex = NO_ROW;
        clipRegions.updateRails();
        // Header drag, resize, hover and focus indexes are cleared before presentation is reset
        // and retained sources are dropped. The combined result always includes CHANGED.
        Outcome presentation = resetPresentation();
        clearPreviousSource();
        clearRetiredSource();
        accessibilityHelper.reset();
        return result.combine(presentation).combine(Outcome.CHANGED);
    }

    /** Whether the selected row lies within the currently visible rows. */
    final boolean isPointerOverRow() {
        if (!selection.isPresent() || !cellIndexValid) return false;
        long rows = liveRowCount();
        long cr = selection.getValue();
        long row = findRowIndex(source, cr, rows);
        if (row < 0L) return false;
        // Defaults to the exact-row count. When the source offers a ColumnLocator, it is replaced
        // by the count measured from firstRow.
        int visible = computeExactRows();
        ColumnLocator locator = asRowModel(source);
        if (locator != null) {
            int fullRows = computeFullRows();
            int capacity = computeViewportSize();
            countRowsFittingIn(cellMeasure, locator, firstRow, rows, fullRows, capacity);
            visible = cellMeasure.count();
        }
        // Written as a difference so the upper bound needs no firstRow + visible sum.
        return row >= firstRow && row - firstRow < visible;
    }

    final void selectPointerRange() {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long cr = selection.getValue();
        long row = findRowIndex(source, cr, rows);
        long column = findColumnIndex(source, anchorRow, columns);
        if (row < 0L || column < 0L) return;
        captureAnchor(row, column);
    }


    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The unchecked cast is erased, so a checked throwable passes through when T is inferred
        // as RuntimeException. The return type lets callers write throw rethrowUnchecked(t). The
        // method never returns normally.
        throw (T) throwable;
    }

    // Layout and window layer ----------------------------------------------

    /** Hands focus on from a cell the build dropped, then surfaces a failure raised while disposing the old controls. */
    private void finishBuild(BuildResult built) {
        releaseCell(built.focusLoss);
        rethrowCleanupFailure(built.failure);
    }

    /** Whether the table holds a source whose window the arrange pass lays out. */
    private boolean hasSource() {
        return source != null;
    }

    /**
     * Whether a window with control cells is laid out, so a scroll or source change must realize
     * the new window at once instead of leaving it to the next arrange.
     */
    private boolean hasLiveRange() {
        return hasColumnsOrActive() && cellIndexValid && !getBounds().isEmpty();
    }

    /** Rows of column headers: one while column headers are shown. */
    private int headerRows() {
        return columnHeadersVisible ? 1 : 0;
    }

    /** The header strip along the top of the table, as tall as the visible header. */
    private Rect headerStrip() {
        Rect bounds = getBounds();
        return new Rect(bounds.x(), bounds.y(), bounds.width(),
                clampHeaderHeight(bounds.height(), getRowHeight()));
    }

    /** The authored minimum column width, scaled by the theme percentage and rounded half up. */
    private int columnMinWidth(Theme theme) {
        return Math.toIntExact(((long) minColumnWidth * ThemeMetrics.scalePercent(theme) + 50L) / 100L);
    }

    /** The space between a cell's edge and a control aligned to its content, scaled by the theme. */
    private static int cellPadding(Theme theme) {
        return Math.toIntExact(((long) DEFAULT_CELL_PADDING * ThemeMetrics.scalePercent(theme) + 50L) / 100L);
    }

    /** Spans the per-span arrays can hold, the same budget as ensureRowAttributeCapacity. */
    private static int cellBudget() {
        return MAX_ROWS - 1;
    }

    /** The most rows one page may hold while every row keeps a span slot for each visible column. */
    private int computeMaxPageCount() {
        return cellBudget() / Math.max(1, columnCount);
    }

    /** Whether every realized control cell counts as a retained semantic node. */
    private boolean retainsAllRows() {
        return !columns.isEmpty();
    }

    /**
     * The page size that reveals {@code targetRow} with measured rows: the rows that fit whole from
     * {@code topRow} while the target is among them, else the rows that fit back from the target.
     * The result lies between 1 and {@code limit}.
     */
    private int fitWindow(ColumnLocator locator, long targetRow, long topRow, long rowTotal,
            int maxRows, int limit, int available) {
        countRowsFittingIn(cellMeasure, locator, topRow, rowTotal, maxRows, available);
        int wholeFromTop = cellMeasure.firstEndingAfter(available);
        if (targetRow >= topRow && targetRow - topRow < wholeFromTop) {
            return Math.max(1, Math.min(limit, wholeFromTop));
        }
        return Math.max(1, Math.min(limit, countRowsFitting(locator, targetRow, maxRows, available)));
    }

    /** Shows or hides the column rail; a compact table has none. */
    private void setColumnRailVisible(boolean visible) {
        compact = !visible;
        if (!visible) {
            clipRegions.refreshColumnRail();
        }
    }

    /** Runs after the visible columns were laid out: their header text and the column rail are stale. */
    private void onWindowLaidOut() {
        resetRowLayoutIndex();
        columnRail.refresh();
    }

    /** Starts a layout pass: counts it and drops the accessibility tree of the previous window. */
    private void beginLayoutPass() {
        layoutPasses = Math.addExact(layoutPasses, 1);
        accessibilityHelper.reset();
    }

    /** The live row count must still be the one the pass read, or the pass throws. */
    private void checkRowCount(long rows) {
        if (rows != liveRowCount()) {
            throw new IllegalStateException("table source row count changed during layout");
        }
    }

    /** Forgets the realized window after unmount: counts, measured rows and the cell index. */
    private void clearViewportState() {
        rowCount = 0;
        columnCount = 0;
        activeSpanCount = 0;
        hasVariableHeights = false;
        cellIndexValid = false;
        compact = false;
        cellCache.rebuild(cellEditors);
    }

    /** Makes sure the cached content top and row height match the current bounds before a row is read. */
    private void reserveRow(int rowIndex) {
        checkRowSlot(rowIndex);
        updateViewportCache();
    }

    /** Drops the presented window so the next pass presents it afresh. */
    private Outcome resetPresentation() {
        cellIndexValid = false;
        resetRowAttributes();
        return invalidateLayout();
    }

    /** Rebuilds the header text and sizes of the visible columns against the current source. */
    private void rebuildHeaders() {
        resetRowLayoutIndex();
        columnRail.refresh();
    }

    /** Rebuilds the body text of the visible cells against the current source. */
    private void rebuildBody() {
        resetRowAttributes();
        invalidateLayout();
    }

    /** Republishes the accessibility snapshot after the source changed under it. */
    private void refreshSnapshot() {
        accessibilityHelper.reset();
        requestRepaint();
    }

    /** Whether the width cache has a render context to measure with. */
    private boolean hasCellRenderContext() {
        return cellRenderContext != null && renderContext != null;
    }

    /** Whether this table holds focus in the active window. */
    boolean isLiveFocusTarget() {
        return hasFocus() && isWindowActive();
    }

    /** Whether a selected row exists while this table holds focus. */
    private boolean isSelectionActive() {
        return selection.isPresent() && hasFocus();
    }

    /** Whether cell editors may open: the table is enabled and shown. */
    private boolean allowsCellEditing() {
        return isEnabled() && isChainShown();
    }

    /** Whether a source update is checked against the presented window: only while one is laid out. */
    private boolean auditsSourceUpdates() {
        return cellIndexValid && activeSpanCount > 0;
    }

    /** Finishes a header column drag, placing the dragged column where it was dropped. */
    private Outcome headerPlacement() {
        return cellIndex.finishDrag();
    }

    /** The control of the active cell editor, or null. */
    private BaseControl currentCellControl() {
        ActiveTableCell cell = findEditor(activeEditorId);
        return cell == null ? null : cell.control;
    }

    /** Whether a text editor is open, whose typed text the field holds until it is committed. */
    private boolean hasEditChanges() {
        return currentCellControl() instanceof TextField;
    }

    /** Drops the pending activation of the active editor, so its edits are not delivered. */
    private void discardEditChanges() {
        anchorOffset = 0L;
        returnNotifiedEditorId = activeEditorId;
    }

    /** Starts the edit a double click left waiting for its release, if any. */
    private Outcome drainPendingEdits() {
        if (!hasPendingRow) {
            return Outcome.NONE;
        }
        long rowKey = lastMeasureTime;
        long columnKey = contentHeight;
        clearPendingRow();
        return beginCellEdit(rowKey, columnKey, null).outcome;
    }

    /** Whether any descendant control has layout or paint work pending. */
    private boolean hasDirtySubtree(ContainerElement root) {
        for (BaseControl child : root.getChildren()) {
            if (child.isDirty()) {
                return true;
            }
            if (child instanceof ContainerElement container && hasDirtySubtree(container)) {
                return true;
            }
        }
        return false;
    }

    /** Reconciles a kept editor with its cell: reattaches the presenter and asks for a return when it lost focus. */
    private void reconcileCellEditor(ActiveTableCell cell) {
        refreshEditorHost();
        notifyAnchorChanged(cell);
    }

    /** The cell of {@code cells} on the active editor's row and column, else the active editor's own cell. */
    private ActiveTableCell pickActiveCell(List<ActiveTableCell> cells) {
        ActiveTableCell active = findEditor(activeEditorId);
        for (ActiveTableCell cell : cells) {
            if (active != null && cell.rowKey == active.rowKey && cell.columnKey == active.columnKey) {
                return cell;
            }
        }
        return active;
    }

    /** Hands a key to a cell control and returns its result. */
    static ActionResult computeDeferredAction(BaseControl control, UnmodifiedControlKey key) {
        return dispatchKeyStatic(control, key);
    }

    /** Lays out the source's window and realizes its cells, as an arrange pass does. */
    private void layoutSourceCells() {
        refreshWindow(liveRevision(), liveRowCount(), liveColumnCount());
        finishBuild(buildCells(cellFocusState, source, null, false, null, true));
    }

    /** Drops the selected cell; the window stays where it is. */
    Outcome clearCellSelection() {
        if (!selection.isPresent()) {
            return Outcome.NONE;
        }
        selection.clear();
        selection.finish();
        accessibilityHelper.reset();
        return defaultRange();
    }

    /** The intent a tail attachment change reports: the row count followed, with width 1 when now attached, else 0. */
    private Intent tailAttachmentIntent(boolean attached) {
        return new Intent(NO_KEY, liveRowCount(), attached ? 1 : 0);
    }

    /**
     * The row the row-selection handler is told about: the row an add or remove names, or the
     * no-row key for clearing or selecting all, in the selected column.
     */
    private RowActivation rowSelectionIntent(RowSelectionOperation operation, OptionalLong row) {
        long rowKey = row.isPresent() && operation != RowSelectionOperation.CLEAR
                && operation != RowSelectionOperation.ALL ? row.getAsLong() : NO_ROW_KEY;
        return new RowActivation(rowKey, anchorRow, Modifiers.none());
    }

    /** Whether the active editor keeps focus after its activation, so it stays open. */
    boolean keepsEditorFocus(BaseControl editor) {
        return shouldRetainEditor(editor);
    }

    /** Finishes the activation of a focusable editor by moving focus into it. */
    Outcome finishActivation(BaseControl editor) {
        return canFocus(editor);
    }

    /** Hands a semantic command to a cell control and returns its outcome. */
    static Outcome computeSemanticOutcome(BaseControl control, Identified command) {
        return dispatchSemanticAction(control, command);
    }

    /** Applies a theme style name to the table; false when the table already has it. */
    boolean applyKey(String styleName) {
        return setStyleName(styleName);
    }

    /** Presents the current window again for a buffered content revision. */
    Outcome flushPendingRevision() {
        return refreshRange();
    }

    /** Scrolls the rows by {@code delta}, as a navigation key with selection disabled does. */
    Outcome scrollRows(int delta) {
        return scrollByLines(delta);
    }

    /** Makes {@code row} the first visible row. */
    Outcome scrollToRow(int row) {
        long rows = liveRowCount();
        if (rows == 0L) {
            return Outcome.NONE;
        }
        return scrollRows(clampRow(row, rows), rows, "scrollToRow");
    }

    /** Scrolls just far enough that {@code row} of {@code rowTotal} rows becomes visible. */
    Outcome revealRow(long row, long rowTotal, String cause) {
        long top = alignScroll(row, firstRow, rowTotal, visibleRowsCapacity());
        if (top == firstRow) {
            return Outcome.NONE;
        }
        return scrollRows(top, rowTotal, cause);
    }

    /** The bounds of the selected row, which the skin treats as the table's content. */
    Rect getLayoutBounds() {
        return getContentBounds();
    }

    float getFocusScale() {
        return focusScale();
    }

    /** Whether the hovered row key equals {@code key}. */
    boolean hasEntry(long key) {
        return hasPendingFor(key);
    }

    /** Whether a control is realized for the cell at the given visible slots. */
    boolean isInRange(int rowSlot, int columnSlot) {
        return containsCell(rowSlot, columnSlot);
    }

    /** Selected cells get no tooltip. */
    boolean isCellTooltipSuppressed(int row, int column) {
        return isCellSelected(row, column);
    }

    /** The resolved width of a column of {@code mapper}. */
    int styleOf(OffsetMapper mapper, long column) {
        return columnWidth(mapper, column);
    }

    /** The rows that fit the view when the last of them is {@code row}. */
    int getRowOffsetAt(long row) {
        return offsetAt(row);
    }

    /** Whether a press on the row rail's track moves the thumb under the pointer: a scroller rail does. */
    boolean isAnchorVisible() {
        return getRailPlacement().isScroller();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult queryRows(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest request,
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest cursor) {
        return query(request, cursor);
    }
}
