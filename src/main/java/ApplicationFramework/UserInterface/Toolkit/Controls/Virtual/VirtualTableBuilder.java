/*
 * Collects the settings for a virtual table, then build turns them into a VirtualTableConfig and a
 * VirtualTable in one pass. Each setter first calls ensureOpen, so nothing can change once build
 * has run. List options are stored as immutable copies, and handler options start as shared
 * VirtualTable constants. Some setters set several flags at once: column presentations also size
 * the active cell-control budget, a minimum column width enables resizing, and a copy column
 * enables copying. The three column-fitting modes refuse to be combined. The tail-attached flag
 * bypasses the config and is set on the finished table.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;

/**
 * Build-scoped construction object for the virtual-table control.
 *
 * Options may be assigned only while the builder is open. build() closes the builder and
 * constructs the control.
 */
public final class VirtualTableBuilder {
    private final SemanticId semanticId;

    private final String semanticName;

    /**
     * Required; the constructor rejects a null source, just as it rejects a null identity and a
     * null or blank name.
     */
    private final OffsetMapper source;

    /**
     * These list defaults are shared VirtualTable constants; setters replace them with fresh
     * immutable copies rather than changing them.
     */
    private List<ColumnPresentation> columnPresentations = VirtualTable.EMPTY_COLUMNS;

    private List<FixedChoiceCellEditor> fixedChoiceCellEditors = VirtualTable.NO_FIXED_CHOICE_EDITORS;

    private List<PartialDateCellEditor> partialDateCellEditors = VirtualTable.NO_PARTIAL_DATE_EDITORS;

    private List<TextCellEditor> textCellEditors = VirtualTable.NO_TEXT_EDITORS;

    /**
     * Stays zero until a columnPresentations overload sets it; no other setter touches it.
     */
    private int maximumActiveCellControlCount;

    /**
     * True only when the count was derived by the one-argument columnPresentations; the
     * two-argument form clears it.
     */
    private boolean autoControlSlots;

    private int visibleRowCount;

    private boolean copyEnabled;

    /**
     * Meaningful only together with copyEnabled, which copyColumnKey sets at the same time.
     */
    private long copyColumnKey;

    /**
     * Defaults to true and goes into the config, unlike allowSorting, a separate flag that
     * defaults to false and goes to the VirtualTable constructor.
     */
    private boolean sortable = true;

    private TreeIntentHandler treeIntentHandler = VirtualTable.NO_SELECTION_HANDLER;

    private IntentHandler intentHandler = VirtualTable.NO_TAIL_ATTACHMENT;

    /**
     * hasCellEventHandler compares against this default constant by identity to tell whether a
     * handler was supplied.
     */
    private CellEventHandler cellEventHandler = VirtualTable.DEFAULT_STRATEGY;

    private RowActivationHandler dispatchIntentHandler = VirtualTable.NO_EDITOR_FACTORY;

    private CellChangeListener cellChangeListener = VirtualTable.DEFAULT_ADAPTER;

    private boolean columnsReorderable;

    private GridIntentHandler gridIntentHandler = VirtualTable.DEFAULT_CONSTRAINTS;

    /**
     * Like viewportHandler and listIntentHandler, stays null unless set; all three setters reject
     * null, so null here always means never set.
     */
    private RowEventListener rowListener;

    private boolean columnsResizable;

    private int minimumColumnWidth;

    private boolean fillAvailableWidth;

    private boolean proportional;

    private boolean rowSelectionEnabled;

    /**
     * selectionDisabled is the only setter, replacing this default with DEFAULT_HEADER_TAIL.
     */
    private SelectionBehavior selectionBehavior = VirtualTable.DEFAULT_TAIL;

    private boolean fixedHeader;

    private boolean rowDividers;

    private boolean columnDividers;

    private ScrollListener viewportHandler;

    private ListIntentHandler listIntentHandler;

    /**
     * Together with proportionalExpansion this encodes the fitting mode. columnFitting false means
     * no fitting. True with proportionalExpansion true means expandProportionally; true with false
     * means fitToContent. proportionalExpansion starts true, so the config receives true even when
     * no fitting was chosen.
     */
    private boolean columnFitting;

    private boolean proportionalExpansion = true;

    private boolean focusTraversable = true;

    private int minimumRowHeight;

    private boolean columnHeadersVisible = true;

    private RailPolicy scrollRailPolicy = RailPolicy.DEFAULT;

    private boolean allowSorting;

    private TextSource emptyText = EmptyState.EMPTY;

    private Alignment alignment = Alignment.DEFAULT;

    private ControlSkinInstance<ControlFacade> skin;

    private boolean open = true;

    /**
     * Not part of the config; build copies it onto the finished table.
     */
    private boolean tailAttached;

    VirtualTableBuilder(SemanticId semanticId, String semanticName, OffsetMapper source) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");

        if (semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");

        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
    }

    /**
     * An empty list gives a budget of 0 active cell controls, and any non-empty list gives
     * Character.MAX_VALUE, 65535. List.copyOf throws on a null element and keeps later changes to
     * the caller's list out of the builder.
     */
    public VirtualTableBuilder columnPresentations(List<ColumnPresentation> columnPresentations) {
        ensureOpen();

        this.columnPresentations = List.copyOf(
                Objects.requireNonNull(columnPresentations, "value"));
        this.maximumActiveCellControlCount = this.columnPresentations.isEmpty()
                ? 0
                : Character.MAX_VALUE;
        this.autoControlSlots = true;

        return this;
    }

    /**
     * Uses the caller's count as given, with no range check here, and marks the slot count as not
     * automatic.
     */
    public VirtualTableBuilder columnPresentations(
            List<ColumnPresentation> columnPresentations,
            int maximumActiveCellControlCount) {
        ensureOpen();

        this.columnPresentations = List.copyOf(
                Objects.requireNonNull(columnPresentations, "value"));
        this.maximumActiveCellControlCount = maximumActiveCellControlCount;
        this.autoControlSlots = false;

        return this;
    }

    /**
     * Copied like the presentations: a null list or element throws, and the stored list is
     * immutable.
     */
    public VirtualTableBuilder fixedChoiceCellEditors(
            List<FixedChoiceCellEditor> editors) {
        ensureOpen();

        this.fixedChoiceCellEditors = List.copyOf(
                Objects.requireNonNull(editors, "value"));

        return this;
    }

    public VirtualTableBuilder partialDateCellEditors(
            List<PartialDateCellEditor> editors) {
        ensureOpen();

        this.partialDateCellEditors = List.copyOf(
                Objects.requireNonNull(editors, "value"));

        return this;
    }

    public VirtualTableBuilder textCellEditors(
            List<TextCellEditor> editors) {
        ensureOpen();

        this.textCellEditors = List.copyOf(
                Objects.requireNonNull(editors, "value"));

        return this;
    }

    public VirtualTableBuilder visibleRowCount(int visibleRowCount) {
        ensureOpen();

        this.visibleRowCount = visibleRowCount;

        return this;
    }

    /**
     * Stores the argument as the minimum row height, which stays zero if this is never called.
     */
    public VirtualTableBuilder minimumRowHeight(int cellControlSlotCount) {
        ensureOpen();

        this.minimumRowHeight = cellControlSlotCount;

        return this;
    }

    public VirtualTableBuilder columnHeadersVisible(boolean visible) {
        ensureOpen();

        this.columnHeadersVisible = visible;

        return this;
    }

    public VirtualTableBuilder focusTraversable(boolean focusTraversable) {
        ensureOpen();

        this.focusTraversable = focusTraversable;

        return this;
    }

    /**
     * Also turns copying on; no setter turns it off again.
     */
    public VirtualTableBuilder copyColumnKey(long columnKey) {
        ensureOpen();

        this.copyEnabled = true;
        this.copyColumnKey = columnKey;

        return this;
    }

    public VirtualTableBuilder sortable(boolean sortable) {
        ensureOpen();

        this.sortable = sortable;

        return this;
    }

    public VirtualTableBuilder treeIntentHandler(TreeIntentHandler handler) {
        ensureOpen();

        this.treeIntentHandler = Objects.requireNonNull(handler, "value");

        return this;
    }

    public VirtualTableBuilder cellEventHandler(
            CellEventHandler handler) {
        ensureOpen();

        this.cellEventHandler = Objects.requireNonNull(
                handler,
                "value");

        return this;
    }

    /**
     * True only if a handler other than the default constant was passed; passing that same
     * constant back still reports false.
     */
    boolean hasCellEventHandler() {
        return cellEventHandler != VirtualTable.DEFAULT_STRATEGY;
    }

    /**
     * True once a non-empty list has been given through either columnPresentations overload.
     */
    boolean hasColumnPresentations() {
        return !columnPresentations.isEmpty();
    }

    public VirtualTableBuilder dispatchIntentHandler(RowActivationHandler factory) {
        ensureOpen();

        this.dispatchIntentHandler = Objects.requireNonNull(factory, "value");

        return this;
    }

    /**
     * Any call, even with zero, makes the columns resizable; the width itself is stored unchecked
     * here.
     */
    public VirtualTableBuilder minimumColumnWidth(int rowHeight) {
        ensureOpen();

        this.columnsResizable = true;
        this.minimumColumnWidth = rowHeight;

        return this;
    }

    /**
     * The minimum width a user may resize a column to; setting one makes the columns resizable.
     * The width is validated by the config.
     */
    public VirtualTableBuilder setMinimumColumnWidth(int minimumWidth) {
        return minimumColumnWidth(minimumWidth);
    }

    /** Records whether dividers show between columns; the table draws its column lines either way. */
    public VirtualTableBuilder setColumnDividers(boolean dividers) {
        ensureOpen();

        this.columnDividers = dividers;

        return this;
    }

    /** Whether the table starts attached to its tail, following rows appended at the end. */
    public VirtualTableBuilder setTailAttached(boolean attached) {
        ensureOpen();

        this.tailAttached = attached;

        return this;
    }

    /** Fits the columns to their content, sharing the width out in proportion; see {@link #expandProportionally()}. */
    public VirtualTableBuilder shrinkColumns() {
        // Has exactly the effect and the exclusions of expandProportionally, so it throws after
        // fitToContent or fillAvailableWidth.
        return expandProportionally();
    }

    /** Selects whole rows; see {@link #proportionalColumns()}, the option it sets. */
    public VirtualTableBuilder selectRows() {
        // Sets only the proportional flag and leaves rowSelectionEnabled untouched.
        return proportionalColumns();
    }

    /** Lets the source own row selection, which implies row selection; see {@link #proportionalColumnsWithFill()}. */
    public VirtualTableBuilder rowSelection() {
        // Sets both proportional and rowSelectionEnabled; proportionalColumnsWithFill is the only
        // setter here that enables row selection.
        return proportionalColumnsWithFill();
    }

    public VirtualTableBuilder cellChangeListener(
            CellChangeListener listener) {
        ensureOpen();

        this.cellChangeListener = Objects.requireNonNull(
                listener,
                "value");

        return this;
    }

    /**
     * Sets only columnsReorderable, and no setter clears it again.
     */
    public VirtualTableBuilder markInteractive() {
        ensureOpen();

        this.columnsReorderable = true;

        return this;
    }

    public VirtualTableBuilder gridIntentHandler(GridIntentHandler constraintResolver) {
        ensureOpen();

        this.gridIntentHandler = Objects.requireNonNull(
                constraintResolver,
                "value");

        return this;
    }

    public VirtualTableBuilder rowListener(RowEventListener listener) {
        ensureOpen();

        this.rowListener = Objects.requireNonNull(listener, "value");

        return this;
    }

    /**
     * Stores the policy as given; a null value is passed on to the config unchanged.
     */
    public VirtualTableBuilder scrollRailPolicy(RailPolicy railPolicy) {
        ensureOpen();

        this.scrollRailPolicy = railPolicy;

        return this;
    }

    /**
     * Throws once either fitting mode has been chosen, matching the checks in expandProportionally
     * and fitToContent; calling it twice is allowed.
     */
    public VirtualTableBuilder fillAvailableWidth() {
        ensureOpen();

        if (columnFitting) {
            throw new IllegalStateException(
                    "fitted and proportionally expanded columns are mutually exclusive");
        }

        this.fillAvailableWidth = true;

        return this;
    }

    public VirtualTableBuilder selectionDisabled() {
        ensureOpen();

        this.selectionBehavior = VirtualTable.DEFAULT_HEADER_TAIL;

        return this;
    }

    public VirtualTableBuilder proportionalColumns() {
        ensureOpen();

        this.proportional = true;

        return this;
    }

    public VirtualTableBuilder proportionalColumnsWithFill() {
        ensureOpen();

        this.proportional = true;
        this.rowSelectionEnabled = true;

        return this;
    }

    public VirtualTableBuilder fixedHeader() {
        ensureOpen();

        this.fixedHeader = true;

        return this;
    }

    public VirtualTableBuilder rowDividers() {
        ensureOpen();

        this.rowDividers = true;

        return this;
    }

    public VirtualTableBuilder listIntentHandler(ListIntentHandler handler) {
        ensureOpen();

        this.listIntentHandler = Objects.requireNonNull(handler, "handler");

        return this;
    }

    public VirtualTableBuilder viewportHandler(ScrollListener handler) {
        ensureOpen();

        this.viewportHandler = Objects.requireNonNull(handler, "handler");

        return this;
    }

    /**
     * Fits columns to content and expands them proportionally. Cannot be combined with
     * {@link #fillAvailableWidth()} or {@link #fitToContent()}.
     */
    public VirtualTableBuilder expandProportionally() {
        // After fitToContent, columnFitting is true and proportionalExpansion is false, so this
        // call throws. Calling it again after itself passes, since both flags are already true.
        ensureOpen();

        if (fillAvailableWidth || (columnFitting && !proportionalExpansion)) {
            throw new IllegalStateException(
                    "column fitting choices are mutually exclusive");
        }

        this.columnFitting = true;
        this.proportionalExpansion = true;

        return this;
    }

    /**
     * Fits columns to content without proportional expansion.
     */
    public VirtualTableBuilder fitToContent() {
        // Rejects any earlier fitting choice, including an earlier fitToContent, so unlike
        // expandProportionally it cannot be called twice.
        ensureOpen();

        if (fillAvailableWidth || columnFitting) {
            throw new IllegalStateException(
                    "column fitting choices are mutually exclusive");
        }

        this.columnFitting = true;
        this.proportionalExpansion = false;

        return this;
    }

    /**
     * Kept separate from sortable: this flag skips the config and goes straight to the
     * VirtualTable constructor.
     */
    public VirtualTableBuilder allowSorting(boolean allowSorting) {
        ensureOpen();

        this.allowSorting = allowSorting;

        return this;
    }

    public VirtualTableBuilder intentHandler(IntentHandler intentHandler) {
        ensureOpen();

        this.intentHandler = Objects.requireNonNull(intentHandler, "value");

        return this;
    }

    public VirtualTableBuilder emptyText(TextSource value) {
        ensureOpen();

        this.emptyText = Objects.requireNonNull(value, "value");

        return this;
    }

    public VirtualTableBuilder alignment(Alignment alignment) {
        ensureOpen();

        this.alignment = Objects.requireNonNull(alignment, "value");

        return this;
    }

    public VirtualTableBuilder skin(ControlSkinInstance<ControlFacade> skin) {
        ensureOpen();

        this.skin = Objects.requireNonNull(skin, "value");

        return this;
    }

    /**
     * The builder closes before the config is built. If the config rejects a value, the builder
     * stays closed and a new one is needed.
     */
    public VirtualTable build() {
        ensureOpen();

        this.open = false;

        VirtualTableConfig configuration = new VirtualTableConfig(
                semanticId,
                semanticName,
                source,
                columnPresentations,
                fixedChoiceCellEditors,
                partialDateCellEditors,
                textCellEditors,
                maximumActiveCellControlCount,
                visibleRowCount,
                copyEnabled,
                copyColumnKey,
                columnsResizable,
                minimumColumnWidth,
                fillAvailableWidth,
                proportional,
                columnFitting,
                proportionalExpansion,
                rowSelectionEnabled,
                fixedHeader,
                viewportHandler,
                listIntentHandler,
                selectionBehavior,
                scrollRailPolicy,
                minimumRowHeight,
                columnHeadersVisible,
                focusTraversable,
                autoControlSlots,
                sortable,
                columnsReorderable,
                gridIntentHandler,
                rowDividers,
                rowListener);

        // Handlers, the sorting permission, empty text, alignment and skin go to the table
        // directly rather than through the config.
        VirtualTable table = new VirtualTable(
                configuration,
                treeIntentHandler,
                intentHandler,
                cellEventHandler,
                dispatchIntentHandler,
                cellChangeListener,
                allowSorting,
                emptyText,
                alignment,
                skin);
        // Assigned after construction, so the table constructor itself never sees the
        // tail-attached choice.
        table.activeAnchorColumnKey = tailAttached;
        return table;
    }

    /**
     * Guards every setter and build itself, so a second build call also throws.
     */
    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("virtual-table builder is closed");
        }
    }
}
