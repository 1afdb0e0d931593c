package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemSchema;
import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.PressState;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.StyleSheetBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibleItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClearCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandA;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollToCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;

public final class VirtualList extends BaseControl
		implements
			ValueProvider,
			TimedValueProvider,
			HitTester,
			SpanSource {
	/** Selection of this list and its reveal animation. */
	final RowAnchor anchor = new RowAnchor();

	private void checkAccess() {
		assertHostAccess();
	}

	boolean isInteractive() {
		return isChainShown() && effectiveVisibility().isVisible();
	}

	private UiFuture<Long> setAsync(String key, ControlAction action) {
		return scheduleWrite(key, action);
	}

	private void setInBatch(UiBatch batch, String key, ControlAction action) {
		writeInBatch(batch, key, action);
	}

	private static final ItemSchema schema = createSchema();
	private static ItemSchema createSchema() {
		StyleSheetBuilder builder = ItemSchema.builder();
		builder.addState(ControlState.HOVER);
		builder.addState(ControlState.SELECTED);
		builder.addInterpolatedToken(ThemeTokens.ROW_BACKGROUND, SelectionOverlayInterpolator.LINEAR);
		builder.addToken(ThemeTokens.ROW_FOREGROUND);
		builder.addToken(ThemeTokens.ROW_BORDER);
		builder.addToken(ThemeTokens.ROW_FOCUS_RING);
		builder.addToken(ThemeTokens.ROW_HIGHLIGHT);
		ControlStateSet selectedSet = ControlStateSet.of(new ControlState[]{ControlState.SELECTED});
		ControlStateSet hoverSet = ControlStateSet.of(new ControlState[]{ControlState.HOVER});
		builder.addOverride(ThemeTokens.ROW_BACKGROUND, selectedSet, ControlStateSet.NONE);
		builder.addOverride(ThemeTokens.ROW_FOREGROUND, hoverSet, selectedSet);
		builder.addOverride(ThemeTokens.ROW_HIGHLIGHT, selectedSet, ControlStateSet.NONE);
		return builder.build();
	}

	@Override
	protected SkinFamily<?> getSkinFamily() {
		return FAMILY;
	}

	/** Skin family of this list: model type, model factory and style schema. */
	public static final SkinFamily<ListItemModel> FAMILY = new SkinFamily<>(
			"virtualList",
			VirtualList.class,
			ListItemModel.class,
			ListItemModel::new,
			schema);

	/** The skin family under the name the other controls use for theirs. */
	public static final SkinFamily<ListItemModel> TYPE = FAMILY;

	public static final int STEP = 1;
	/** Most rows a frame presents or reports. */
	public static final int MAX_ROWS = 4096;
	public static final int CACHE_ROWS = 16;
	public static final int PADDING = 8;
	private static final int CAPACITY_HINT = 64;
	/** Smallest capacity of the row buffers once they grow. */
	private static final int GROWTH_FLOOR = 8;
	/** Most rows a compact layout measures. */
	private static final int PRESENT_DEPTH = 3;
	/**
	 * These are installed on unmount, so reports posted after that reach an inert receiver.
	 */
	static final SelectionHandler NO_OP_SELECTION
			= new NoOpVirtualListHandler();
	/**
	 * Handlers are compared by identity with these instances. A list whose activation handler is
	 * NO_OP_ACTIVATION offers no ACTIVATE action, ignores the activating click, and posts no
	 * activation.
	 */
	static final ActivationHandler NO_OP_ACTIVATION
			= new NoOpVirtualListListener();

	/** Slot lookup that found no row. */
	private static final int UNSET_INDEX = -1;
	private static final int PAIR_COUNT = 2;

	/** Semantic actions of a list without an activation handler. */
	private static final Set<SemanticRole> BASE_ROLES = Set.of(
			SemanticRole.SELECT,
			SemanticRole.CLEAR_SELECTION,
			SemanticRole.SCROLL_INTO_VIEW,
			SemanticRole.SHOW_ON_SCREEN);
	/** Semantic actions of a list with an activation handler. */
	private static final Set<SemanticRole> FOCUS_ROLES = Set.of(
			SemanticRole.SELECT,
			SemanticRole.CLEAR_SELECTION,
			SemanticRole.SCROLL_INTO_VIEW,
			SemanticRole.SHOW_ON_SCREEN,
			SemanticRole.ACTIVATE);
	/** Data backing this list. */
	ItemSource source;

	/** Rows shown at once; zero reads the theme default. */
	private final int visibleRows;
	/** Minimum row height, in percent of the theme row gap. */
	private final int minRowHeight;
	/** When the scrollbar rail is drawn. */
	private final RailPolicy railPolicy;
	/** Whether the skin's minimum size governs the row height. */
	private final boolean useSkinMinimum;
	/** Whether a secondary pointer press may select a row. */
	private final boolean secondaryAllowed;

	/** Set while a secondary pointer press selects, so the list does not scroll. */
	private boolean secondaryInFlight;
	/** Whether selection is read from the source. */
	private final boolean sourceSelection;
	/** Cause attached to the selection reports of the input being handled. */
	private SelectionCause pendingCause = SelectionCause.NONE;

	/** Text source that writes the text of the most recently requested item. */
	private final TextSource textSource;
	/** Builder for row title text. */
	private final TextBuilder rowTextBuilder = new TextBuilder(64,
			65536);
	/** Builder for row help text. */
	private final TextBuilder iconTextBuilder = new TextBuilder(64,
			65536);
	/** Presentation of the rows of the current frame. */
	private final RowPresenter rowPresenter = new RowPresenter();
	/** Realized rows describing the current frame. */
	private ArrayList<RealizedRow> rows = new ArrayList<>();
	/** Rows reported for the frame being built; swapped into {@link #rows}. */
	private ArrayList<RealizedRow> nextRows = new ArrayList<>();
	/** Owner of selection notifications. */
	SelectionHandler selectionHandler;
	/** Owner of activation notifications. */
	ActivationHandler activationHandler;

	/** Pressed row and marked slot. */
	private final SelectionState selectionState = new SelectionState();

	/** Optional receiver of row moves. */
	private RowEventListener textValue;

	/** State of a pointer press that may move a row. */
	private final PressTracker pressTracker = new PressTracker();

	/** Item indices of the presented rows. */
	private long[] indices = new long[0];
	/** Keys parallel to {@link #indices}, read from the source. */
	private long[] keys = new long[0];
	/** Text start of each presented row, in lockstep with {@link #indices}. */
	private int[] rowX = new int[0];
	/** Text length of each presented row, in lockstep with {@link #indices}. */
	private int[] rowY = new int[0];
	/** Item index of the most recent {@link #textAt} request. */
	private long lastTextIndex;
	/** Item index of the first visible row. */
	long firstIndex;
	/** Whether a scroll anchor waits to be resolved to a first row. */
	boolean anchorPending;
	/** Key of the row the pending anchor scrolls to. */
	private long anchorKey;

	/** Rows realized in the last committed frame. */
	private int realizedCount;
	/** High-water {@link #realizedCount}. */
	private int peakRealized;

	/** First index of the most recent frame snapshot. */
	private long snapshotStart;
	/** Row count of the most recent frame snapshot. */
	private int snapshotCount;
	/** Row count of the current presentation. */
	private int presentedCount;
	/** Row slots valid in the most recent frame snapshot. */
	private int snapshotLimit;
	/** Content-area top at snapshot time. */
	private int snapshotTop;
	/** Effective row height at snapshot time. */
	private int snapshotRowHeight;
	/** Whether the snapshot source is a {@link RowHeightSource}. */
	private boolean variableHeights;

	/** Row offsets of the frame snapshot. */
	private final OffsetWindow offsetWindow = new OffsetWindow();
	/** Row offsets for queries outside the frame snapshot, so
	 *  {@link #offsetWindow} stays the snapshot. */
	final OffsetWindow scratchOffsets = new OffsetWindow();
	/** Shared row counter over a height source. */
	private final VirtualListRowCounter rowCounter = new VirtualListRowCounter();
	/** Whether the viewport was prepared for this frame. */
	private boolean snapshotReady;
	/** Whether the presentation was produced for this frame. */
	private boolean presentReady;
	/** Whether the presentation was appended to this frame. */
	private boolean appended;

	/** Scrollbar rail and its pointer handling. */
	private final ViewportHost viewport = new ViewportHost(this);
	private final KeyNavigator keyNavigator
			= new KeyNavigator(this);
	/** Entry progress of a floating rail, driving {@link #currentScale()}. */
	private final PressState pressState = new PressState();
	/** Text shown while the list is empty. */
	final EmptyState emptyState;

	/**
	 * Creates a list with default handlers and presentation.
	 *
	 * @param identity the list's stable identity
	 * @param label    shown to sighted users; also the accessible name
	 * @param source   the data backing this list
	 */
	public VirtualList(
			SemanticId identity,
			String label,
			ItemSource source) {
		this(
				new VirtualListSpec(
						identity,
						label,
						source,
						0,
						0,
						RailPolicy.AUTOMATIC,
						EmptyState.EMPTY),
				NO_OP_SELECTION,
				NO_OP_ACTIVATION,
				/* canvas */Alignment.DEFAULT,
				/* style */ null,
				/* skinMin */false,
				/* anchorKey */ null,
				/* sourceSel */false,
				/* secondary */ false,
				/* textValue */ null);
	}

	public static VirtualListBuilder builder(
			SemanticId identity,
			String label,
			ItemSource source) {
		return new VirtualListBuilder(identity, label, source);
	}

	VirtualList(
			VirtualListSpec spec,
			SelectionHandler selectionHandler,
			ActivationHandler activationHandler,
			Alignment canvas,
			ControlSkinInstance<ListItemModel> style,
			boolean skinMin,
			Long anchorKey,
			boolean sourceSel,
			boolean secondary,
			RowEventListener textValue) {
		super(spec.semanticId, spec.semanticName, canvas, style);
		registerSkinFamily(FAMILY);
		// This must be set before checkSource runs, since checkSource reads it to demand a
		// SelectionSource.
		sourceSelection = sourceSel;
		source = checkSource(spec.source);
		visibleRows = spec.visibleRowCount;
		minRowHeight = spec.minimumRowHeight;
		railPolicy = spec.scrollRailPolicy;
		emptyState = new EmptyState(spec.emptyText);
		useSkinMinimum = skinMin;
		secondaryAllowed = secondary;
		this.textValue = textValue;
		// An initial key is validated at once and throws if the source does not hold it. Its
		// reveal is deferred, because the bounds are still empty during construction.
		if (anchorKey != null) {
			long count = source.itemCount();
			resolveKey(anchorKey, count);
			anchor.select(anchorKey);
			this.anchorKey = anchorKey;
			anchorPending = true;
		}
		this.selectionHandler = Objects.requireNonNull(
				selectionHandler,
				"selectionHandler");
		this.activationHandler = Objects.requireNonNull(
				activationHandler,
				"activationHandler");
		// The text source does not capture an index. It writes whichever item textAt named last,
		// at the moment the text is read.
		textSource = this::writeText;
	}

	/** The data backing this list. */
	public ItemSource getSource() {
		checkAccess();
		return source;
	}

	/** Rows shown at once, as configured; zero reads the theme default. */
	public int getVisibleRowCount() {
		return visibleRows;
	}

	Size measureCore(
			LayoutContext context,
			Constraints constraints) {
		Objects.requireNonNull(context, "context");
		Objects.requireNonNull(constraints, "constraints");
		Theme theme = context.resolvedTheme();
		// Width is the theme minimum; height covers the visible rows.
		Integer minWidth = theme.get(ThemeTokens.MIN_WIDTH);
		int rows = resolveVisibleRows(theme);
		if (context.isCompact()) rows = Math.min(rows, PRESENT_DEPTH);
		// The height is the row height times the row count, checked for int overflow. Rows of 24
		// with 10 visible rows give 240. A compact layout caps the count at PRESENT_DEPTH, which
		// gives 72.
		int minHeight = Math.toIntExact(
				(long)resolveRowHeight(theme) * rows);
		return constraints.constrain(minWidth.intValue(), minHeight);
	}

	/** Rows shown at once — the configured count, else the theme default. */
	private int resolveVisibleRows(Theme theme) {
		if (visibleRows > 0) return visibleRows;
		return theme.get(ThemeTokens.VISIBLE_ROWS).intValue();
	}

	/** The current revision of the source. */
	public long getRevision() {
		checkAccess();
		return revision();
	}

	/** Whether a row is selected. */
	public boolean hasSelection() {
		checkAccess();
		return anchor.hasSelection();
	}

	/** Key of the selected row. */
	public long getSelectedKey() {
		checkAccess();
		if (!anchor.hasSelection())
			throw new IllegalStateException(
					"the list has no selection");
		return anchor.selectedKey();
	}

	/** Whether the row presented in a slot is selected. */
	boolean isSlotSelected(int slot) {
		checkAccess();
		return isSelectedRow(rowIndexAt(slot), rowKeyAt(slot));
	}

	/** Whether the source owns the selection. */
	public boolean isSelectionSourced() {
		return sourceSelection;
	}

	/**
	 * A cast is valid here because checkSource rejects a source without selection when source
	 * selection is on.
	 */
	private boolean isSelectedRow(long index, long key) {
		if (!sourceSelection) return anchor.matches(key);
		return ((SelectionSource)source).isSelected(index);
	}

	private ItemSource checkSource(ItemSource source) {
		if (sourceSelection && !(source instanceof SelectionSource))
			throw new IllegalArgumentException(
				"a list with source selection needs a VirtualItemSelectionSource");
		return source;
	}

	/** Item index of the first visible row. */
	long getFirstIndex() {
		checkAccess();
		return firstIndex;
	}

	/** Rows realized in the last committed frame. */
	int getRealizedCount() {
		checkAccess();
		return realizedCount;
	}

	/** High-water {@link #getRealizedCount}. */
	public int getPeakRealized() {
		checkAccess();
		return peakRealized;
	}

	@Override
	public boolean acceptsInput() {
		return true;
	}

	@Override
	public boolean isSemanticRoot() {
		return true;
	}

	/** Clears this control's handlers and transient state so it can be reused. */
	@Override
	protected void onUnmount() {
		// The handlers go back to the no-op instances and the row-move receiver is dropped, so an
		// unmounted list posts no activation, selection or row move.
		selectionHandler = NO_OP_SELECTION;
		activationHandler = NO_OP_ACTIVATION;
		textValue = null;
		pressTracker.cancel();
		selectionState.reset();
		viewport.reset();
		pressState.reset();
	}

	/** Text shown while the list is empty. */
	public TextSource getEmptyText() {
		checkAccess();
		return emptyState.text();
	}

	/** Whether the list is empty and has empty text to show. */
	boolean isEmptyDisplay() {
		checkAccess();
		// Empty text shows only when some text is set and the source holds no items.
		return !emptyState.isBlank() && itemCount() == 0L;
	}

	/** Assistive hint for the empty-text area. */
	TextSource getEmptyHint() {
		checkAccess();
		return emptyState.display();
	}

	/** Replaces the empty-state text during the next commit. */
	public UiFuture<Long> setEmptyText(
			TextSource value) {
		final TextSource owned
				= Objects.requireNonNull(value, "value");
		return setAsync(
				semanticId() + ".emptyText",
				new VirtualListTextGate(this, owned));
	}

	/** Replaces the empty-state text within a batch. */
	public void setEmptyTextIn(
			UiBatch batch,
			TextSource value) {
		final UiBatch frame
				= Objects.requireNonNull(batch, "batch");
		final TextSource owned
				= Objects.requireNonNull(value, "value");
		setInBatch(
				frame,
				semanticId() + ".emptyText",
				new VirtualListTextGate(this, owned));
	}

	/** Replaces the selection receiver during the next commit. */
	public UiFuture<Long> setSelectionHandler(
			SelectionHandler value) {
		final SelectionHandler owned
				= Objects.requireNonNull(value, "handler");
		return setAsync(
				semanticId() + ".selectionHandler",
				new SetSelectionHandlerCommand(this, owned));
	}

	/** Replaces the selection receiver within a batch. */
	public void setSelectionHandlerIn(
			UiBatch batch,
			SelectionHandler value) {
		final UiBatch frame
				= Objects.requireNonNull(batch, "batch");
		final SelectionHandler owned
				= Objects.requireNonNull(value, "handler");
		setInBatch(
				frame,
				semanticId() + ".selectionHandler",
				new SetSelectionHandlerCommand(this, owned));
	}

	/** Replaces the activation receiver during the next commit. */
	public UiFuture<Long> setActionHandler(
			ActivationHandler value) {
		final ActivationHandler owned
				= Objects.requireNonNull(value, "handler");
		return setAsync(
				semanticId() + ".activationHandler",
				new ChartModeChange(this, owned));
	}

	/** Replaces the activation receiver within a batch. */
	public void setActionHandlerIn(
			UiBatch batch,
			ActivationHandler value) {
		final UiBatch frame
				= Objects.requireNonNull(batch, "batch");
		final ActivationHandler owned
				= Objects.requireNonNull(value, "handler");
		setInBatch(
				frame,
				semanticId() + ".activationHandler",
				new ChartModeChange(this, owned));
	}

	/** Replaces the item source during the next commit. */
	public UiFuture<Long> setSource(
			ItemSource value) {
		final ItemSource owned
				= Objects.requireNonNull(value, "replacement");
		return setAsync(
				semanticId() + ".source",
				new ReplaceSeriesCommand(this, owned));
	}

	/** Replaces the item source within a batch. */
	public void setSourceIn(
			UiBatch batch,
			ItemSource value) {
		final UiBatch frame
				= Objects.requireNonNull(batch, "batch");
		final ItemSource owned
				= Objects.requireNonNull(value, "replacement");
		setInBatch(
				frame,
				semanticId() + ".source",
				new ReplaceSeriesCommand(this, owned));
	}

	/** Selects a row during the next commit phase. */
	public UiFuture<Long> selectItem(
			long value) {
		// selectItem, selectItemIn and deselect all use the same ".selection" key.
		return setAsync(
				semanticId() + ".selection",
				new SelectionCommand(this, value, false, "programmatic"));
	}

	/** Selects a row within a batch. */
	public void selectItemIn(
			UiBatch batch,
			long value) {
		Objects.requireNonNull(batch, "batch");
		setInBatch(
				batch,
				semanticId() + ".selection",
				new SelectionCommand(this, value, false, "programmatic"));
	}

	/** Clears the selection during the next commit phase. */
	public UiFuture<Long> deselect() {
		return setAsync(
				semanticId() + ".selection",
				new DeselectCommand(this));
	}

	/** Re-reads the source during the next commit phase, after its items changed in place. */
	public UiFuture<Long> refresh() {
		return setAsync(
				semanticId() + ".refresh",
				new VirtualListRefreshGate(this));
	}

	/**
	 * Keeps the first visible row within the current items and drops a selection whose key the
	 * source no longer holds; run by {@link VirtualListRefreshGate}.
	 */
	Outcome refreshOutcome() {
		long count = itemCount();
		firstIndex
				= clampFirst(
						firstIndex,
						count);
		if (anchor.hasSelection()
				&& indexOfKey(source, anchor.selectedKey(), count) == -1L) {
			anchor.clear();
			anchor.finish();
		}
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT,
				InvalidationKind.SEMANTICS);
	}

	/** Scrolls to a row during the next commit phase. */
	public UiFuture<Long> scrollTo(
			long value) {
		return setAsync(
				semanticId() + ".scroll",
				new RevealSeriesCommand(this, value));
	}

	// ------------------------------------------------------------------ geometry

	/** The theme-resolved height of a fixed-height row. */
	int currentRowHeight() {
		checkAccess();
		return resolveRowHeight(getHostLayoutContext().theme());
	}

	/** Vertical span one row of a height source occupies. */
	private static int spanOf(
			RowHeightSource rows,
			long index,
			int rowHeight,
			int rowGap) {
		return OffsetWindow.spanSize(
				rows.rowHeightAt(index),
				rowHeight,
				rowGap);
	}

	/** {@link #spanOf} with the current theme geometry. */
	private int spanOfRow(
			RowHeightSource rows,
			long index) {
		Theme theme = getHostLayoutContext().theme();
		return spanOf(
				rows,
				index,
				resolveRowHeight(theme),
				ThemeMetrics.rowGap(theme));
	}

	/** Rows of a height source that fit the bounds, counted from one start. */
	private int countRowsFitting(RowHeightSource rows, long start) {
		Theme theme = getHostLayoutContext().theme();
		int rowHeight = resolveRowHeight(theme);
		int rowGap = ThemeMetrics.rowGap(theme);
		int maxExtent = getBounds().height();
		// The resolved row height must be positive, since it divides the bounds height here and in
		// the fixed-height counts.
		int maxCount = Math.min(MAX_ROWS, maxExtent / rowHeight);
		return OffsetWindow.countFitting(
				rowCounter.bind(rows),
				start,
				rowHeight,
				rowGap,
				maxCount,
				maxExtent);
	}

	/** Measures the rows from {@code firstVisible} into {@code window}. */
	private int countWithin(
			OffsetWindow window,
			RowHeightSource rows,
			long firstVisible,
			long count) {
		Theme theme = getHostLayoutContext().theme();
		int rowHeight = resolveRowHeight(theme);
		int rowGap = ThemeMetrics.rowGap(theme);
		int maxExtent = getBounds().height();
		int maxWindow = maxWindowRows();
		return window.fill(
				rowCounter.bind(rows),
				firstVisible,
				count,
				rowHeight,
				rowGap,
				maxWindow,
				maxExtent);
	}

	/** Rows that fit the bounds counted from the row before {@code index};
	 *  the fixed-height count otherwise. */
	private int rowsBefore(long index) {
		// A start at or before item 0 has no previous row, so the fixed-height count applies.
		if (!(source instanceof RowHeightSource rows) || index <= 0L)
			return fallbackRowCount();
		return countRowsFitting(rows, index - 1);
	}

	/** Rows that fit the bounds from the first visible row. */
	final int visibleWindowCount() {
		if (source instanceof RowHeightSource rows) {
			long count = itemCount();
			countWithin(scratchOffsets, rows, firstIndex, count);
			int maxExtent = getBounds().height();
			return scratchOffsets.firstEndingAfter(maxExtent);
		}
		return fallbackRowCount();
	}

	/** Theme row height, raised to the skin's minimum when enabled and
	 *  to the configured minimum. */
	private int resolveRowHeight(Theme theme) {
		Integer rowHeight = theme.get(ThemeTokens.ROW_HEIGHT);
		if (useSkinMinimum)
			rowHeight = VirtualListSkin.getMinSize(
					theme,
					rowHeight.intValue());
		/* The minimum is a percentage of the row gap, rounded half-up. */
		int rowGap = ThemeMetrics.rowGap(theme);
		// The minimum height is a percentage of the row gap, rounded half-up in long arithmetic.
		// minRowHeight 125 with a gap of 6 gives (750 + 50) / 100 = 8. A minimum of 0 leaves the
		// theme height as it is.
		int minimum = Math.toIntExact(
				(((long)minRowHeight * rowGap) + 50) / 100);
		return Math.max(rowHeight.intValue(), minimum);
	}

	/** Rows that touch the content region, bound by {@link #MAX_ROWS}. */
	public int maxWindowRows() {
		int rowHeight = currentRowHeight();
		// This counts rows that touch the region, rounding up. A height of 100 with rows of 24
		// gives (100 + 23) / 24 = 5. fallbackRowCount counts whole rows only and gives 4 for the
		// same sizes.
		return Math.toIntExact(Math.min(
				MAX_ROWS,
				(getBounds().height() + (long)rowHeight - 1) / rowHeight));
	}

	/** Whole fixed-height rows that fit the content region. */
	private int fallbackRowCount() {
		int rowHeight = currentRowHeight();
		return Math.toIntExact(Math.min(
				MAX_ROWS,
				(long)getBounds().height() / rowHeight));
	}

	/** Region the rows are drawn in, excluding the rail's column. */
	Rect contentRect() {
		checkAccess();
		return computeContentRect();
	}

	/** Region the rail occupies. */
	Rect railRect() {
		checkAccess();
		return computeRailRect();
	}

	/** Thumb within the rail. */
	Rect thumbRect() {
		checkAccess();
		return computeThumbRect();
	}

	/** Whether the rail is active. */
	boolean isRailActive() {
		checkAccess();
		return viewport.isRailHeld();
	}

	/** Whether a pointer is navigating with the rail. */
	boolean isPointerNavigating() {
		checkAccess();
		return viewport.isNavigating();
	}

	/** The rail's step region under the pointer, or null. */
	ScrollRailStep railStartStep() {
		checkAccess();
		return viewport.startStep();
	}

	/** The rail's step region held by a press, or null. */
	ScrollRailStep railEndStep() {
		checkAccess();
		return viewport.endStep();
	}

	/** The rail placement of the current theme. */
	ScrollRailPlacement getRailPlacement() {
		checkAccess();
		return railPlacement();
	}

	/** Fade of the overlay rail; shown while it is faded in. */
	FadeState railFade() {
		checkAccess();
		return viewport.fade();
	}

	/** Whether the pointer hovers the rail's thumb or one of its step regions. */
	boolean isRailHovered() {
		checkAccess();
		return viewport.isThumbHovered() || viewport.getHoverRegion() != null;
	}

	/** Whether the rail is shown. */
	boolean isRailVisible() {
		checkAccess();
		return isRailShown();
	}

	/** Content inset the leading rail currently applies. */
	float railLeadingShift() {
		checkAccess();
		boolean shown = isRailShown();
		return viewport.leadingShift(shown);
	}

	/** Content inset the trailing rail currently applies. */
	float railTrailingShift() {
		checkAccess();
		boolean shown = isRailShown();
		return viewport.trailingShift(shown);
	}

	/** Entry progress of a floating rail; one otherwise. */
	float currentScale() {
		checkAccess();
		return isFloatingActive() ? pressState.scale() : 1f;
	}

	/** Key of the selected row, or {@code -1} without a selection. */
	long focusedKey() {
		checkAccess();
		return anchor.hasSelection() ? anchor.selectedKey() : -1L;
	}

	/** Key of the row a pending scroll anchor reveals, or {@code -1}. */
	long anchorKey() {
		checkAccess();
		return anchorPending ? anchorKey : -1L;
	}

	/** Pixel offset of the first visible row from the first item. */
	int scrollOffset() {
		checkAccess();
		return firstIndex <= 0L ? 0 : (int)Math.min(Integer.MAX_VALUE, spanBetween(0L, firstIndex - 1L));
	}

	/** Pixel height of all items. */
	int contentHeight() {
		checkAccess();
		long count = itemCount();
		return count == 0L ? 0 : (int)Math.min(Integer.MAX_VALUE, spanBetween(0L, count - 1L));
	}

	/** Holds a pixel scroll offset between the top and the last page. */
	int clampOffset(int offset) {
		int limit = Math.max(0, contentHeight() - contentRect().height());
		return Math.max(0, Math.min(offset, limit));
	}

	/** Share of the scroll range before the first visible row, 0 to 1. */
	float scrollFraction() {
		checkAccess();
		long last = lastVisibleIndex(itemCount());
		return last <= 0L ? 0f : (float)((double)firstIndex / last);
	}

	/** Thumb length as a share of the rail, 0 to 1. */
	float thumbSize() {
		Rect rail = railRect();
		return rail.height() <= 0 ? 0f : (float)thumbRect().height() / rail.height();
	}

	/** Thumb start as a share of the rail, 0 to 1. */
	float thumbPosition() {
		Rect rail = railRect();
		return rail.height() <= 0 ? 0f : (float)(thumbRect().y() - rail.y()) / rail.height();
	}

	/** Whole fixed-height rows that fit a height. */
	int rowsIn(int height) {
		return Math.max(0, height / currentRowHeight());
	}

	/** Key of the row at a y in the list, or {@code -1} below the last row. */
	long keyAt(int y) {
		checkAccess();
		long count = itemCount();
		int relative = y - getBounds().y();
		if (count == 0L || relative < 0) return -1L;
		long offset = indexAtPosition(relative, count);
		return offset >= count - firstIndex ? -1L : source.keyAt(firstIndex + offset);
	}

	/** Key of the last row that ends within a height from the first visible row, or {@code -1}. */
	long lastKeyWithin(int height) {
		checkAccess();
		long count = itemCount();
		long last = Math.min(count, firstIndex + Math.max(1, rowsFitting(height, count))) - 1L;
		return last < firstIndex ? -1L : source.keyAt(last);
	}

	private int rowsFitting(int height, long count) {
		if (source instanceof RowHeightSource rows) {
			countWithin(scratchOffsets, rows, firstIndex, count);
			return scratchOffsets.firstEndingAfter(height);
		}
		return rowsIn(height);
	}

	/** Whether an item index is in the rows of the last prepared frame. */
	boolean isRowVisible(int index) {
		checkAccess();
		return index >= snapshotStart && index < snapshotStart + snapshotCount;
	}

	// ------------------------------------------------------------------ rail

	private void syncRevealState() {
		// Nothing is synced while animations are off or the list is detached. Without an overlay
		// rail, the fade is reset instead of advanced.
		if (!isHostBusy() || !isMounted()) return;
		FadeState fade = viewport.fade();
		if (!isOverlayActive()) {
			fade.reset();
			return;
		}
		syncLayout();
		boolean interactive = isInteractive();
		long now = getAnimationTime();
		boolean revealMoved
				= viewport.updateReveal(interactive, now);
		boolean pressed = fade.isPressed();
		pressState.update(pressed, now);
		if (revealMoved || pressState.needsCadence())
			startCadence();
	}

	// ------------------------------------------------------------------ events

	/** Routes the pointer to an overlay rail and advances a floating rail's entry. */
	@Override
	public Outcome hitTest(
			int localX,
			int localY) {
		// Pointer routing happens first. The floating rail's entry is advanced only while
		// animations are on, the list is attached and the rail is not empty.
		Outcome outcome = routePointer(localX, localY);
		if (!isHostBusy()) return outcome;
		if (!(isAttached() && isFloatingActive())) return outcome;
		if (computeRailRect().isEmpty()) return outcome;
		long now = getAnimationTime();
		boolean moved = pressState.advance(now);
		if (pressState.needsCadence())
			startCadence();
		if (pressState.isAnimating())
			startAnimation();
		return outcome.and(moved ? Outcome.HANDLED : Outcome.NONE);
	}

	/** Pointer routing to an overlay rail. */
	private Outcome routePointer(
			int localX,
			int localY) {
		if (!isOverlayActive()) return Outcome.NONE;
		syncLayout();
		Outcome routed
				= viewport.onPointer(localX, localY);
		syncRevealState();
		return routed;
	}

	private void syncPressIndex(long count) {
		if (!isHostBusy()) return;
		if (!isAttached()) return;
		if (!isFloatingActive()) return;
		// An empty list passes Long.MIN_VALUE in place of a row key.
		long key = Long.MIN_VALUE;
		if (count > 0) {
			key = source.keyAt(firstIndex);
		}
		long now = getAnimationTime();
		pressState.start(
				key,
				0L,
				now);
		if (pressState.needsCadence())
			startCadence();
		if (pressState.isAnimating())
			startAnimation();
	}

	@Override
	public Outcome valueAt(
			long value) {
		boolean busy = isHostBusy();
		boolean reveal
				= viewport.fade().onTick(
						value,
						busy);
		boolean press
				= pressState.onTick(
						value,
						busy);
		if (needsFrame())
			startAnimation();
		return !reveal && !press
				? Outcome.NONE
				: Outcome.REPAINT;
	}

	@Override
	public boolean isReady() {
		return viewport.fade().needsCadence()
				|| pressState.needsCadence();
	}

	@Override
	public Outcome advanceTo(
			long value) {
		anchor.seek(value);
		viewport.fade().seek(value);
		pressState.seek(value);
		return Outcome.REPAINT;
	}

	@Override
	protected void onArrange(
			LayoutContext context) {
		RailStyle style = railPlacement().style();
		final FadeState fade = viewport.fade();
		fade.applyStyle(style);
		pressState.applyStyle(style);
		if (!isOverlayActive())
			fade.reset();
		if (!isFloatingActive())
			pressState.reset();
	}

	@Override
	public boolean needsFrame() {
		FadeState fade = viewport.fade();
		return anchor.isAnimating()
				|| fade.isAnimating()
				|| pressState.isAnimating();
	}

	@Override
	public Outcome currentValue() {
		anchor.finish();
		viewport.fade().finish();
		pressState.finish();
		return Outcome.HANDLED;
	}

	/** Selection-reveal progress for a row. */
	float revealAt(long rowIndex) {
		checkAccess();
		return anchor.revealAt(rowIndex);
	}

	/** Press weight for a row. */
	float pressedAt(long rowIndex) {
		checkAccess();
		return anchor.pressedAt(rowIndex);
	}

	/** Whether a row is in flight between the previous and current selection. */
	boolean isAnchorAt(long rowIndex) {
		checkAccess();
		return anchor.isInFlight(rowIndex);
	}

	private void animateTransition(
			boolean anchorActive,
			long previousAnchor,
			long currentAnchor) {
		// Reselecting the key that is already selected starts no transition. With animations off,
		// the skin minimum in use, or a theme that does not animate selection, the transition is
		// finished at once.
		if (anchorActive && previousAnchor == currentAnchor)
			return;
		if (!isHostBusy()
				|| useSkinMinimum) {
			anchor.finish();
			return;
		}
		if (!DefaultSkin3.feedbackOf(
				getHostLayoutContext().theme()).animatesSelection()) {
			anchor.finish();
			return;
		}
		long now = getAnimationTime();
		anchor.startTransition(
				anchorActive,
				previousAnchor,
				currentAnchor,
				now);
		// The transition is kept running only while the host is busy. Otherwise it is finished
		// immediately.
		if (isHostBusy()) {
			startAnimation();
		} else {
			anchor.finish();
		}
	}

	/** Bounds minus the rail's reserved column. */
	private Rect computeContentRect() {
		Rect bounds = getBounds();
		int x = bounds.x();
		int y = bounds.y();
		int w = bounds.width();
		int h = bounds.height();
		int inset = railInset(w);
		return new Rect(
				x,
				y,
				w - inset,
				h);
	}

	/** Rail slot at the bounds' trailing edge. */
	private Rect computeRailRect() {
		Rect bounds = getBounds();
		int x = bounds.x();
		int y = bounds.y();
		int w = bounds.width();
		int h = bounds.height();
		int inset = railInset(w);
		int startX = Math.toIntExact(
				(long)x + (w - inset));
		Rect slot
				= new Rect(
						startX,
						y,
						inset,
						h);
		ScrollRailPlacement placement = railPlacement();
		if (placement.isOverlay()
					&& railConcealed()) {
			int width = Math.min(
					w,
					placement.railWidth(
							getHostLayoutContext().theme().get(
									ThemeTokens.RAIL_THICKNESS).intValue()));
			startX = Math.toIntExact(
					(long)x + w - width);
			slot = new Rect(
					startX,
					y,
					width,
					h);
		}
		return placement.place(slot);
	}

	/** Thumb geometry on the rail, or the empty rail. */
	private Rect computeThumbRect() {
		Rect rail = computeRailRect();
		if (rail.isEmpty())
			return rail;
		long count = itemCount();
		ScrollRailPlacement plan = railPlacement();
		int minSize = plan.thumbMinimum(
				getHostLayoutContext().theme().get(
						ThemeTokens.THUMB_MIN_LENGTH).intValue());
		Rect host = ScrollBarBase.trackArea(
				ScrollBarBase.VERTICAL,
				rail,
				plan);
		int x = rail.x();
		int w = rail.width();
		int trackY = host.y();
		int trackH = host.height();
		// The visible count is raised to at least 1 for the thumb length, so a viewport too short
		// for one row still gets a thumb.
		int thumbSize = ViewportMath.thumbLength(
				trackH,
				minSize,
				Math.max(1, rowsBefore(count)),
				count);
		int room = trackH - thumbSize;
		long last = lastVisibleIndex(count);
		int thumbY = Math.toIntExact(
				(long)trackY + ViewportMath.thumbOffset(
						room,
						firstIndex,
						last));
		return new Rect(
				x,
				thumbY,
				w,
				thumbSize);
	}

	// ------------------------------------------------------------------ layout

	/** Hands the current content and rail geometry to the viewport host. */
	private void syncLayout() {
		Rect content = computeContentRect();
		Rect rail = computeRailRect();
		ScrollRailPlacement placement
				= railPlacement();
		viewport.layout(
				content,
				rail,
				placement);
	}

	/** Column the rail withholds from the rows. */
	private int railInset(int width) {
		if (!railConcealed()) return 0;
		Integer thickness = getHostLayoutContext()
				.theme()
				.get(ThemeTokens.RAIL_THICKNESS);
		ScrollRailPlacement placement
				= railPlacement();
		boolean shown = isRailShown();
		return Math.min(
				width,
				placement.railInset(thickness.intValue(), shown));
	}

	/** Whether {@link #railPolicy} shows the rail for the current item count. */
	private boolean railConcealed() {
		// When the policy answers the same for a resting and an engaged rail, the item count does
		// not matter. Otherwise the engaged answer applies once there are more items than fit.
		boolean resting = railPolicy.isVisible(false);
		boolean engaged = railPolicy.isVisible(true);
		if (resting == engaged) return resting;
		long count = itemCount();
		return count > rowsBefore(count)
					? engaged : resting;
	}

	/** The rail placement of the current theme. */
	private ScrollRailPlacement railPlacement() {
		return PlatformStyle.fromTheme(
				getHostLayoutContext().theme()).scrollTraversal();
	}

	/** Whether the rail is always visible or the host flags it. */
	final boolean isRailShown() {
		return railPolicy.isVisible(false)
					|| isWindowFlagged();
	}

	/** Whether an overlay rail applies. */
	boolean isOverlayActive() {
		return railPlacement().isOverlay()
				&& !isRailShown();
	}

	/** Whether a floating rail applies. */
	private boolean isFloatingActive() {
		return railPlacement().isFloating()
				&& !isRailShown();
	}

	/**
	 * Clamping Long.MAX_VALUE yields the largest first index the clamp allows, that is, the first
	 * row of the last page.
	 */
	long lastVisibleIndex(long count) {
		return clampFirst(
				Long.MAX_VALUE,
				count);
	}

	// ------------------------------------------------------------------ frame

	/**
	 * Resolves a pending anchor, clamps the first visible row and takes
	 * the snapshot of the rows this frame shows.
	 */
	ViewportWindow prepareFrame() {
		// Order matters here. The pending anchor is resolved first, so a deferred reveal moves
		// firstIndex before the window is computed from it. The presentation flags are reset so
		// that slot queries fail until presentRows runs for this frame.
		checkAccess();
		long count = itemCount();
		resolveAnchor(count);
		ViewportWindow frameViewport
				= computeWindow(count);
		firstIndex = frameViewport.first();
		snapshotStart = frameViewport.first();
		snapshotCount = frameViewport.count();
		snapshotTop = getBounds().y();
		snapshotRowHeight
				= currentRowHeight();
		variableHeights = source instanceof RowHeightSource;
		snapshotLimit = frameViewport.count();
		snapshotReady = true;
		presentedCount = 0;
		presentReady = false;
		appended = false;
		syncPressIndex(count);
		return frameViewport;
	}

	/** First visible row and row count of the frame. */
	private ViewportWindow computeWindow(
			long count) {
		// Measuring into offsetWindow here is what rowTop and rowHeightAt read for the whole
		// frame. Other queries measure into scratchOffsets so they do not disturb this snapshot.
		if (source instanceof RowHeightSource rows) {
			long start = clampFirst(
					firstIndex,
					count);
			int size = countWithin(
					offsetWindow,
					rows,
					start,
					count);
			return new ViewportWindow(start, size);
		}
		int maxWindow = maxWindowRows();
		int fallback = fallbackRowCount();
		return ViewportWindow.fit(
				count,
				firstIndex,
				maxWindow,
				fallback,
				MAX_ROWS);
	}

	// ------------------------------------------------------------------ paint snapshot

	/** Top edge of a snapshot slot. */
	int rowTop(
			int rowSlot) {
		checkAccess();
		checkRowSlot(rowSlot);
		if (variableHeights)
			return snapshotTop
					+ offsetWindow.offsetAt(rowSlot);
		return snapshotTop
				+ rowSlot * snapshotRowHeight;
	}

	/** Height of a snapshot slot. */
	int rowHeightAt(
			int rowSlot) {
		checkAccess();
		checkRowSlot(rowSlot);
		if (variableHeights)
			return offsetWindow.sizeAt(rowSlot);
		return snapshotRowHeight;
	}

	private void checkRowSlot(int rowSlot) {
		// Slots are checked against the snapshot's row count, which a source replacement sets back
		// to 0.
		if (rowSlot < 0 || rowSlot >= snapshotLimit)
			throw new IndexOutOfBoundsException(
					"rowSlot: " + rowSlot);
	}

	/** Fills the indices and keys of the snapshot rows and presents them. */
	private void presentRows() {
		// Slots 0 to rows-1 of indices and keys are filled from the snapshot start, so slot i
		// always holds item snapshotStart + i. The presenter receives them only after the buffers
		// are grown to fit.
		int rows = snapshotCount;
		ensureRowCapacity(rows);
		for (int i = 0; i < rows; ++i) {
			long index = snapshotStart + i;
			indices[i] = index;
			keys[i] = source.keyAt(index);
		}
		presentedCount = rows;
		// The ready flag stays false until the presenter returns and the revision still matches. A
		// throwing presenter or a source that changed mid-call therefore leaves every slot query
		// failing, instead of reading half-filled arrays.
		presentReady = false;
		appended = false;
		long currentRevision = revision();
		rowPresenter.present(
				source,
				currentRevision,
				indices,
				keys,
				rows);
		// The revision is captured before presenting and compared after. Any change means the
		// indices and keys may no longer name the same items, so the frame is rejected.
		if (revision() != currentRevision)
			throw new IllegalStateException(
					"list source revision changed during presentation");
		presentReady = true;
	}

	/** Item index of a presented slot. */
	long rowIndexAt(
			int rowSlot) {
		checkAccess();
		checkPresented(rowSlot);
		return indices[rowSlot];
	}

	/** Key of a presented slot. */
	long rowKeyAt(
			int rowSlot) {
		checkAccess();
		checkPresented(rowSlot);
		return keys[rowSlot];
	}

	/** Presents this frame's rows and appends their text to the canvas. */
	void appendTo(PaintContext2 canvas) {
		checkAccess();
		PaintContext2 sink
				= Objects.requireNonNull(canvas, "context");
		if (!snapshotReady)
			throw new IllegalStateException(
					"the list viewport has not been prepared for this frame");
		presentRows();
		int baseOffset = rowPresenter.baseOffset(sink);
		for (int slot = 0; slot < presentedCount; ++slot) {
			// The absolute text start is checked for int overflow. rowX and rowY hold a start and
			// a length, not coordinates.
			int start = Math.addExact(baseOffset, rowPresenter.textStart(slot));
			int length = rowPresenter.textLength(slot);
			rowX[slot] = start;
			rowY[slot] = length;
		}
		appended = true;
	}

	/** Text range of a presented row. Requires {@link #appendTo}. */
	Bitmap rowPlacement(
			int rowSlot) {
		checkAccess();
		if (!appended)
			throw new IllegalStateException(
					"the list presentation has not been appended to this frame");
		checkPresented(rowSlot);
		int start = rowX[rowSlot];
		int length = rowY[rowSlot];
		return new Bitmap(start, length);
	}

	private void checkPresented(int slot) {
		if (!presentReady)
			throw new IllegalStateException(
					"the list presentation has not been produced for this frame");
		if (slot < 0 || slot >= presentedCount)
			throw new IndexOutOfBoundsException(
					"rowSlot: " + slot);
	}

	/**
	 * The four slot arrays always grow together, so they keep one length and can be indexed by the
	 * same slot.
	 */
	private void ensureRowCapacity(int rows) {
		if (rows <= indices.length) return;
		int capacity
				= indices.length;
		capacity
				= growCapacity(capacity, rows);
		indices = Arrays.copyOf(indices, capacity);
		keys = Arrays.copyOf(keys, capacity);
		rowX = Arrays.copyOf(rowX, capacity);
		rowY = Arrays.copyOf(rowY, capacity);
	}

	/** Grows by half, never past {@link #MAX_ROWS}. */
	private static int growCapacity(
			int current,
			int needed) {
		// The new capacity is at least the size needed, at least GROWTH_FLOOR, grows by half plus
		// one, and is capped at MAX_ROWS. From 0 with 3 needed, it becomes 8. From 8 with 10
		// needed, it becomes 13. From 3000, it becomes 4096. A need above MAX_ROWS throws.
		if (needed > MAX_ROWS)
			throw new IllegalArgumentException(
					"viewport capacity exceeds its explicit budget");
		return Math.max(
				needed,
				Math.min(
						Math.max(
								GROWTH_FLOOR,
								current
										+ (current >> 1)
										+ 1),
						MAX_ROWS));
	}

	// ------------------------------------------------------------------ rows

	/** Current data-source item count. */
	public long getItemCount() {
		checkAccess();
		return itemCount();
	}

	/** Text of an item, written by the source when the text is read. */
	public TextSource textAt(
			long index) {
		checkAccess();
		checkIndex(index);
		// Every call returns the same text source, so a later textAt call changes what text a
		// previously returned source writes.
		lastTextIndex = index;
		reportDiagnostic(
				DiagnosticKind.TEXT,
				"text",
				index);
		return textSource;
	}

	/**
	 * Commits the rows reported since {@link #clearRows}.
	 *
	 * @param count
	 *            number of rows reported through
	 *            {@link #addRow(long, long, Rect, Bitmap) addRow}
	 */
	void commitRows(int count) {
		checkAccess();
		if (count < 0)
			throw new IllegalArgumentException(
					"count must not be negative");
		// The count must equal the rows kept by addRow, not the rows offered to it. addRow drops
		// every row past MAX_ROWS, so a caller that offered 5000 rows must commit 4096.
		if (count != nextRows.size())
			throw new IllegalStateException(
					"realized row count does not match reported row metadata");
		// The two row lists are swapped rather than copied, so neither is reallocated per frame.
		// The list that held the previous frame becomes the empty buffer for the next one.
		ArrayList<RealizedRow> committed = rows;
		rows = nextRows;
		nextRows = committed;
		nextRows.clear();
		realizedCount = count;
		peakRealized = Math.max(
				peakRealized,
				count);
		reportDiagnostic(
				DiagnosticKind.EVENT,
				"realized",
				count);
		reportPresentation();
	}

	/** Ends the frame and reports the text counters of its presentation. */
	private void reportPresentation() {
		// The snapshot is always dropped, even when nothing was presented, so the next appendTo
		// needs a fresh prepareFrame. The counters are reported and reset only when a presentation
		// was produced.
		snapshotReady = false;
		if (!presentReady) return;
		int hits = rowPresenter.textHits();
		int misses = rowPresenter.textMisses();
		int characters = rowPresenter.textCharacters();
		reportDiagnostic(
				DiagnosticKind.TEXT,
				"text",
				misses);
		reportDiagnostic(
				DiagnosticKind.COUNTER,
				"listTextHits",
				hits);
		reportDiagnostic(
				DiagnosticKind.COUNTER,
				"listTextMisses",
				misses);
		reportDiagnostic(
				DiagnosticKind.COUNTER,
				"listTextCharacters",
				characters);
		rowPresenter.resetCounters();
		presentReady = false;
		appended = false;
	}

	/** Starts a new set of reported rows. */
	void clearRows() {
		checkAccess();
		nextRows.clear();
	}

	/**
	 * Reports one realized row of the frame being built.
	 *
	 * @param index
	 *            item index
	 * @param key
	 *            source key for the item
	 * @param rowBounds
	 *            row bounds
	 * @param text
	 *            emitted row text
	 */
	void addRow(
			long index,
			long key,
			Rect rowBounds,
			Bitmap text) {
		checkAccess();
		Objects.requireNonNull(rowBounds, "rowBounds");
		Objects.requireNonNull(text, "text");
		// Rows past MAX_ROWS are dropped without an error. Keeping them would let the accessible
		// description grow past its budget.
		if (nextRows.size() < MAX_ROWS) {
			RealizedRow row
					= new RealizedRow(
							index,
							key,
							rowBounds,
							text);
			nextRows.add(row);
		}
	}

	/**
	 * The realized rows for the accessibility snapshot, clipped to the visible bounds; lookahead
	 * rows are described only while the window is shown.
	 */
	public VirtualAccessibilityWindow buildAccessibilityNode(
			RenderSnapshot render,
			Rect visibleBounds,
			boolean windowVisible) {
		return describeRows(
				render,
				visibleBounds,
				windowVisible);
	}

	/** Describes the realized rows for assistive technology. */
	public VirtualAccessibilityWindow describeRows(
			RenderSnapshot render) {
		return describeRows(
				render,
				getBounds(),
				false);
	}

	/**
	 * @param render        text captured while the rows were rendered
	 * @param visibleBounds region the row bounds are clipped to
	 */
	public VirtualAccessibilityWindow describeRows(
			RenderSnapshot render,
			Rect visibleBounds) {
		return describeRows(
				render,
				visibleBounds,
				false);
	}

	/**
	 * Describes the realized rows and, when asked, a few rows before and
	 * after them, each measured individually.
	 *
	 * @param visibleBounds
	 *            region the row bounds are clipped to
	 * @param includeLookahead
	 *            whether rows around the realized ones are described too
	 * @return the rows for assistive technology
	 */
	public VirtualAccessibilityWindow describeRows(
			RenderSnapshot render,
			Rect visibleBounds,
			boolean includeLookahead) {
		checkAccess();
		RenderSnapshot snapshot
				= Objects.requireNonNull(render, "render");
		Rect frame = getBounds();
		Rect content = computeContentRect();
		Rect clip
				= frame.intersect(
						Objects.requireNonNull(
								visibleBounds,
								"visibleBounds"));
		long count = itemCount();
		int realized = rows.size();
		int budget
				= lookaheadCount(
						includeLookahead,
						realized,
						count);
		// The initial capacity covers the realized rows, both lookahead runs and the extra
		// selected entry.
		ArrayList<AccessibleItem> entries
				= new ArrayList<>(realized + 2 * budget + 1);
		boolean selectedPresent = false;
		// rows.getFirst() cannot fail here, because a positive budget requires at least one
		// realized row.
		if (budget > 0) {
			RealizedRow head
					= rows.getFirst();
			long headIndex = head.index();
			Rect headBounds = head.bounds();
			// The upward run never goes past item 0. With headIndex 3 and a budget of 8, only
			// three rows are described before the head.
			long before
					= Math.min(budget, headIndex);
			ArrayList<AccessibleItem> lookahead
					= new ArrayList<>(budget);
			/* Walk upward accumulating measured spans; list order is
			   restored by appending the collected run reversed. */
			long rowTop = headBounds.y();
			for (int back = 1; back <= before; ++back) {
				long beforeIndex = headIndex - back;
				int rowHeight = rowExtent(beforeIndex);
				// A row whose span cannot be measured ends the run. No row further out is
				// described, so the entries stay contiguous.
				if (rowHeight < 0) break;
				rowTop -= rowHeight;
				AccessibleItem entry = lookaheadRow(
						beforeIndex,
						rowTop,
						rowHeight,
						content,
						clip);
				if (entry == null) break;
				lookahead.add(entry);
			}
			// The rows were collected bottom-up, walking away from the head. Adding them in
			// reverse puts them in ascending index order before the realized rows.
			for (int i = lookahead.size() - 1; i >= 0; --i) {
				AccessibleItem entry = lookahead.get(i);
				selectedPresent |= entry.selected();
				entries.add(entry);
			}
		}
		for (RealizedRow row : rows) {
			long rowIndex = row.index();
			if (rowIndex >= count)
				throw new IllegalStateException(
						"realized row lies outside the current item count");
			long key = row.key();
			boolean selected
					= isSelectedRow(
							rowIndex,
							key);
			selectedPresent |= selected;
			String text
					= snapshot.textOf(row.text());
			// A blank row text falls back to the list label and the 1-based position. For a list
			// labelled "Files", item 0 becomes "Files item 1".
			if (text.isBlank())
				text
						= getLabel() + " item "
								+ (rowIndex + 1);
			String label
					= withIconText(
							rowIndex,
							text);
			Rect paint = row.bounds().intersect(clip);
			boolean visible
					= !paint.isEmpty();
			entries.add(new AccessibleItem(
					rowIndex,
					key,
					label,
					paint,
					selected,
					visible));
		}
		if (budget > 0) {
			RealizedRow head
					= rows.getFirst();
			long windowFirst = head.index();
			Rect headBounds = head.bounds();
			long tail = rows.getLast().index();
			long after
					= Math.min(
							budget,
							(count
									- 1) - tail);
			/* The trailing run starts below the realized rows: first-row
			   top plus the measured span of every realized row. */
			long realizedSpan
					= spanBetween(windowFirst, tail);
			// The first row after the realized rows starts below all of their spans. For fixed
			// heights of 24 and realized rows 10 to 19, that is the head's top plus 240.
			long rowTop = headBounds.y() + realizedSpan;
			for (int forward = 1; forward <= after; ++forward) {
				long afterIndex = tail + forward;
				int rowHeight = rowExtent(afterIndex);
				if (rowHeight < 0) break;
				AccessibleItem entry = lookaheadRow(
						afterIndex,
						rowTop,
						rowHeight,
						content,
						clip);
				if (entry == null) break;
				// The top advances only after an entry was built, so a failed row does not shift
				// the rows after it. The loop ends on the first failure in any case.
				rowTop += rowHeight;
				selectedPresent |= entry.selected();
				entries.add(entry);
			}
		}
		/* A selected row outside the described rows is still reported,
		   with empty bounds. Source-selection lists report only the rows
		   described above. */
		if (!sourceSelection
					&& anchor.hasSelection()
					&& !selectedPresent) {
			long selectedKey = anchor.selectedKey();
			long selectedIndex
					= resolveKey(
							selectedKey,
							count);
			// Entries are trimmed to MAX_ROWS - 1 so the selected row still fits. The sort
			// afterwards puts it back in index order among the other entries.
			while (entries.size() >= MAX_ROWS)
				entries.removeLast();
			String selectedName
					= getLabel() + " item "
							+ (selectedIndex + 1);
			int selectedX = clip.x();
			int selectedY = clip.y();
			Rect zero
					= new Rect(
							selectedX,
							selectedY,
							0,
							0);
			entries.add(new AccessibleItem(
					selectedIndex,
					selectedKey,
					selectedName,
					zero,
					true,
					false));
			entries.sort(
					Comparator.comparingLong(AccessibleItem::index));
		}
		SemanticId identity
				= semanticId();
		return new VirtualAccessibilityWindow(
				identity,
				count,
				entries);
	}

	/** Rows described on each side of the realized rows, few enough that
	 *  all entries stay within {@link #MAX_ROWS}. */
	private int lookaheadCount(
			boolean includeLookahead,
			int realized,
			long count) {
		if (!includeLookahead
				|| realized == 0
				|| count == 0)
			return 0;
		// The budget leaves room for the realized rows, a run on each side and one entry for an
		// off-screen selection, so realized + 2 * budget + 1 never exceeds MAX_ROWS. With 20
		// realized rows, spare is 4075 and the budget is 8. With 4093 rows, spare is 2 and the
		// budget is 1. With 4094 rows, spare is 1 and the budget is 0.
		int spare = MAX_ROWS - realized - 1;
		if (spare <= 1) return 0;
		return Math.min(8, spare / 2);
	}

	/** Entry for one lookahead row, or null when it cannot be built. */
	private AccessibleItem lookaheadRow(
			long rowIndex,
			long rowTop,
			int rowHeight,
			Rect content,
			Rect clip) {
		// A failure in the source while a lookahead row is built is reported as a diagnostic, and
		// the run ends there. It does not fail the whole description.
		try {
			return buildRowItem(
					rowIndex,
					rowTop,
					rowHeight,
					content,
					clip);
		} catch (RuntimeException fault) {
			reportDiagnostic(
					DiagnosticKind.EVENT,
					"assistiveLookaheadFault",
					rowIndex);
			return null;
		}
	}

	/** Span of a lookahead row, or {@code -1} when it cannot be measured. */
	int rowExtent(
			long rowIndex) {
		if (source instanceof RowHeightSource rows) {
			try {
				return spanOfRow(
						rows,
						rowIndex);
			} catch (RuntimeException fault) {
				reportDiagnostic(
						DiagnosticKind.EVENT,
						"assistiveLookaheadFault",
						rowIndex);
				return -1;
			}
		}
		return currentRowHeight();
	}

	/** Sum of the row spans over an inclusive index range. */
	private long spanBetween(
			long from,
			long to) {
		// With a height source, this sums each row's span one by one, so its cost grows with the
		// length of the range.
		long rows = to - from + 1;
		if (source instanceof RowHeightSource heightSource) {
			Theme theme = getHostLayoutContext().theme();
			int rowHeight = resolveRowHeight(theme);
			int rowGap = ThemeMetrics.rowGap(theme);
			long total = 0;
			for (long index = from; index <= to; ++index)
				total += spanOf(
						heightSource,
						index,
						rowHeight,
						rowGap);
			return total;
		}
		return rows
					* currentRowHeight();
	}

	/** Builds the entry for one row from the source text, clipped to {@code clip}. */
	private AccessibleItem buildRowItem(
			long rowIndex,
			long rowTop,
			int rowHeight,
			Rect content,
			Rect clip) {
		long key = source.keyAt(rowIndex);
		reportDiagnostic(
				DiagnosticKind.TEXT,
				"text",
				rowIndex);
		rowTextBuilder.clear();
		source.writeText(
				rowIndex,
				rowTextBuilder);
		String text
				= new String(
						rowTextBuilder.chars(),
						rowTextBuilder.offset(),
						rowTextBuilder.length());
		if (text.isBlank())
			text
				= getLabel() + " item "
					+ (rowIndex + 1);
		String label = withIconText(rowIndex, text);
		// The row top is a long because it accumulates spans. A lookahead row whose top leaves the
		// int range throws here, and lookaheadRow turns that throw into the end of the run.
		int boxTop
				= Math.toIntExact(rowTop);
		int left = content.x();
		int width = content.width();
		Rect paint
				= RowClip
						.boxRow(
								new Rect(
										left,
										boxTop,
										width,
										rowHeight),
								clip);
		boolean selected
				= isSelectedRow(
						rowIndex,
						key);
		return new AccessibleItem(
				rowIndex,
				key,
				label,
				paint,
				selected,
				false);
	}

	/** The label with the source's help text appended when it has any. */
	private String withIconText(
			long index,
			String label) {
		if (!(source instanceof IconSource icons))
			return label;
		iconTextBuilder.clear();
		icons.writeIconLabel(
				index,
				iconTextBuilder);
		String help
				= new String(
						iconTextBuilder.chars(),
						iconTextBuilder.offset(),
						iconTextBuilder.length());
		if (help.isBlank()) return label;
		// Help text is appended after a comma, and only when it is not blank.
		return label + ", " + help;
	}

	// ------------------------------------------------------------------ motion

	/** SpanSource step: scrolls by whole rows, as {@link #scrollBy}. */
	@Override
	public Outcome getCell(
			int delta) {
		return scrollBy(delta);
	}

	/** Scrolls by whole rows, saturating on overflow. */
	public Outcome scrollBy(
			int delta) {
		// An empty list or a zero delta leaves the position and any pending anchor alone.
		// Otherwise an explicit scroll cancels the pending anchor.
		long available = itemCount();
		if (available == 0 || delta == 0)
			return Outcome.NONE;
		anchorPending = false;
		long request;
		try {
			request
					= Math.addExact(
							firstIndex,
							delta);
		} catch (ArithmeticException overflow) {
			// On overflow, the request saturates toward the scroll direction, and the clamp below
			// then lands on the first or last page.
			request
					= delta > 0 ? Long.MAX_VALUE
								: Long.MIN_VALUE;
		}
		firstIndex
				= clampFirst(
						request,
						available);
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
	}

	/**
	 * Pointer over the list: over the rail it drives the rail; over a
	 * row it presses and selects that row.
	 */
	@Override
	protected Outcome onPointerMoved(
			int localX,
			int localY) {
		long count = itemCount();
		syncLayout();
		if (viewport.contains(
				localX,
				localY)) {
			Outcome processed
					= viewport.onPointerMoved(
							localX,
							localY);
			syncRevealState();
			return processed;
		}
		if (count == 0) return Outcome.NONE;
		long positionRelative
				= indexAtPosition(
						Math.max(
								0,
								localY
										- getBounds().y()),
						count);
		// Positions past the last item select nothing. The Long.MAX_VALUE returned for an
		// unmeasured position always fails this test.
		if (positionRelative >= count
				- firstIndex)
			return Outcome.NONE;
		long targetIndex = firstIndex
				+ positionRelative;
		long key = source.keyAt(targetIndex);
		Outcome primed
				= onSelectionKey(key);
		Outcome selected
				= selectIndex(
						key,
						true,
						"pointer");
		notePress(
				key,
				targetIndex,
				localY);
		return primed.and(selected);
	}

	/** Starts tracking a press that may move the row, when row moves are received. */
	private void notePress(
			long key,
			long index,
			int localY) {
		// A press is tracked only when a row-move receiver is set and the list is interactive.
		// Range-extend and toggle presses never start a move.
		if (textValue != null && isInteractive()) {
			if (!pendingCause.isRangeExtend()
					&& !pendingCause.isToggle()) {
				pressTracker.begin(
						key,
						index,
						localY);
				return;
			}
			return;
		}
	}

	private Outcome onPressMove(
			int localY) {
		Rect bounds = getBounds();
		int top = bounds.y();
		int bottom = top + bounds.height();
		Outcome scrolled = Outcome.NONE;
		// A drag beyond the top or bottom edge scrolls by one row per move event.
		if (pressTracker.isDragging()
					&& localY < top) {
			scrolled = scrollBy(-1);
		} else if (pressTracker.isDragging()
					&& localY >= bottom) {
			scrolled = scrollBy(1);
		}
		long nearest = nearestIndex(localY);
		return pressTracker.dragTo(
						localY,
						nearest)
				? scrolled.and(Outcome.HANDLED)
				: scrolled;
	}

	/** Nearest row index at a vertical position, clamped to the bounds. */
	private long nearestIndex(
			int localY) {
		long count
				= itemCount();
		Rect bounds = getBounds();
		int top = bounds.y();
		// The pointer is clamped into the bounds before it is made relative to the top. With top
		// 10, height 100 and localY 500, the result is 99.
		long pointerY
				= (long)Math.min(
						top
								+ bounds.height()
								- 1,
						Math.max(top, localY)) - top;
		if (source instanceof RowHeightSource rows) {
			int size
					= countWithin(
							scratchOffsets,
							rows,
							firstIndex,
							count);
			int[] tops = scratchOffsets.offsets();
			return PressTracker.nearestIndex(
					firstIndex,
					count,
					pointerY,
					tops,
					size);
		}
		int rowHeight = currentRowHeight();
		return PressTracker.nearestFixedIndex(
				firstIndex,
				count,
				pointerY,
				rowHeight);
	}

	/** Rows from the first visible row to a position in the content;
	 *  {@code Long.MAX_VALUE} when no measured row holds it. */
	private long indexAtPosition(
			int position,
			long windowCount) {
		if (source instanceof RowHeightSource rows) {
			countWithin(
					scratchOffsets,
					rows,
					firstIndex,
					windowCount);
			int index
					= scratchOffsets.indexContaining(
							position);
			return index
							== UNSET_INDEX
								? Long.MAX_VALUE
								: index;
		}
		// With fixed heights, the slot is the position divided by the row height, even past the
		// last item. Callers compare the slot with the rows that remain.
		return (long)position
					/ currentRowHeight();
	}

	private Outcome onPressAt(int localY) {
		if (!pressTracker.isActive())
			return Outcome.NONE;
		boolean moved
				= pressTracker.isDragging();
		if (moved) {
			long nearest = nearestIndex(localY);
			pressTracker.dragTo(
					localY,
					nearest);
		}
		long key = pressTracker.pressedKey();
		long target = pressTracker.targetIndex();
		long current = source.indexOfKey(key);
		// A target of -1 means no drop target. A negative current index means the pressed key has
		// left the source. In either case no move is reported.
		if (target != -1L
				&& current >= 0
				&& PressTracker.isMove(
						current,
						target))
			commitPress(
					key,
					current,
					target,
					"pointer");
		return moved ? Outcome.HANDLED : Outcome.NONE;
	}

	/** Reports a row move to the row-move receiver. */
	private void commitPress(
			long key,
			long current,
			long target,
			String reason) {
		long count
				= itemCount();
		long owner
				= revisionOf(source);
		long moved
				= PressTracker.moveDistance(
						current,
						target);
		OptionalLong targetKey
				= OptionalLong.empty();
		// A target equal to the item count lies past the last row, so the event carries no target
		// key.
		if (target < count)
			targetKey
					= OptionalLong.of(
							source.keyAt(
									target));
		RowMoveEvent event
				= new RowMoveEvent(
						owner,
						key,
						current,
						moved,
						targetKey);
		DeferredCall<RowEventListener, RowMoveEvent>
				call
						= new DeferredCall<>(
								textValue,
								RowEventListener::handle,
								event);
		postDiagnosticTask(
				"rowMove:" + reason,
				key,
				call);
	}

	/**
	 * Top of the pressed row in the content, or {@code -1} when it lies
	 * outside the viewport.
	 */
	int pressedRowPosition() {
		checkAccess();
		long index = pressTracker.pressedIndex();
		if (index != -1L && index >= firstIndex) {
			Rect bounds = getBounds();
			int top = bounds.y();
			long offset = index - firstIndex;
			int visibleSpan = bounds.height();
			if (source instanceof RowHeightSource rows)
				return rowPositionOf(
						rows,
						offset,
						top,
						visibleSpan);
			long position
					= top
							+ offset * currentRowHeight();
			// A row that starts below the visible span has no position.
			if (position > top + visibleSpan) return -1;
			return Math.toIntExact(position);
		}
		return -1;
	}

	/** {@link #pressedRowPosition} for measured row heights. */
	private int rowPositionOf(
			RowHeightSource rows,
			long offset,
			int top,
			int visibleSpan) {
		long count = itemCount();
		// A pressed row beyond the measured window has no position.
		if (offset > countWithin(scratchOffsets, rows, firstIndex, count))
			return -1;
		int relative
				= scratchOffsets.offsetAt(
						(int)offset);
		if (relative > visibleSpan) return -1;
		return top + relative;
	}

	// ------------------------------------------------------------------ selection

	private Outcome onSelectionKey(long rowKey) {
		return selectionState.setKey(rowKey)
				? consumeIfOwned()
				: Outcome.NONE;
	}

	private Outcome releaseIfConsumed() {
		return selectionState.consume()
				? consumeIfOwned()
				: Outcome.NONE;
	}

	/** Whether the skin consumes a pressed row's input. */
	private Outcome consumeIfOwned() {
		if (!isAttached()) return Outcome.NONE;
		return DefaultSkin3
						.feedbackOf(getHostLayoutContext()
								.theme())
						.consumesActivation()
					? Outcome.HANDLED
					: Outcome.NONE;
	}

	/** Whether the row with this key is pressed. */
	boolean isSelectionKey(long key) {
		checkAccess();
		return selectionState.matches(key);
	}

	@Override
	protected Outcome onPointerDown(
			PointerEvent input) {
		PointerEvent event
				= Objects.requireNonNull(input, "input");
		int localX = event.x();
		int localY = event.y();
		int clickCount = event.clickCount();
		// Activation needs a double click by default, or a single click when the skin minimum
		// governs the row height.
		int threshold
				= useSkinMinimum
						? 1
						: 2;
		OptionalLong pressed
				= OptionalLong.empty();
		if (clickCount == threshold
				&& activationHandler != NO_OP_ACTIVATION
				&& isInteractive()) {
			int rowSlot
					= hitIndexAt(
							localX,
							localY,
							true);
			if (rowSlot != -1) {
				long index
						= firstIndex + rowSlot;
				pressed
						= OptionalLong
								.of(source.keyAt(index));
			}
		}
		Modifiers modifiers
				= event.modifiers();
		// The cause applies only to the selection reports of this one pointer move. The finally
		// block restores NONE even if the move throws.
		pendingCause
				= SelectionCause.fromModifiers(
						modifiers);
		Outcome resolved;
		try {
			resolved
					= onPointerMoved(
							localX,
							localY);
		} finally {
			pendingCause
					= SelectionCause.NONE;
		}
		if (pressed.isEmpty())
			return resolved;
		// The activation is posted after the pointer move has selected the row. Its key was taken
		// before that move, from the row under the press.
		activate(
				pressed.getAsLong(),
				modifiers,
				"pointer");
		return resolved;
	}

	/** Posts an activation to the activation handler. */
	private void activate(
			long key,
			Modifiers modifiers,
			String dispatchReason) {
		ActivationHandler task
				= activationHandler;
		if (task == NO_OP_ACTIVATION)
			return;
		ItemActivationEvent event = new ItemActivationEvent(key, modifiers);
		ChartIntentTask intent = new ChartIntentTask(task, event);
		postDiagnosticTask(
				"activate:" + dispatchReason,
				key,
				intent);
	}

	@Override
	protected Outcome onHoverAt(
			int localX,
			int localY) {
		Outcome selected = pointerSelect(localX, localY, true);
		Outcome marked = markAt(localX, localY, true);
		syncRevealState();
		return selected.and(marked);
	}

	@Override
	protected Outcome onPointerHeldAt(
			int localX,
			int localY,
			boolean inBody) {
		if (isPointerNavigating()) {
			syncLayout();
			return viewport.onPointerDragged(
					localX,
					localY);
		}
		if (pressTracker.isActive())
			return onPressMove(localY);
		Outcome selected = pointerSelect(localX, localY, inBody);
		Outcome marked = markAt(localX, localY, inBody);
		syncRevealState();
		return selected.and(marked);
	}

	@Override
	protected Outcome onHoverEnd() {
		Outcome idle = idleViewport();
		Outcome marked = markAt(0, 0, false);
		syncRevealState();
		return idle.and(marked);
	}

	@Override
	protected Outcome onPointerDragged(
			int localX,
			int localY,
			boolean inBody) {
		Outcome pressed = onPressAt(localY);
		Outcome selected = pointerSelect(localX, localY, inBody);
		Outcome marked = markAt(localX, localY, inBody);
		Outcome finished = finishScrollPress();
		Outcome released = releaseIfConsumed();
		syncRevealState();
		return selected.and(marked).and(finished.and(released)).and(pressed);
	}

	/** Marks the row slot under the pointer. */
	private Outcome markAt(
			int localX,
			int localY,
			boolean inBody) {
		int mark
				= hitIndexAt(
						localX,
						localY,
						inBody);
		return selectionState.setIndex(mark)
				? Outcome.HANDLED
				: Outcome.NONE;
	}

	/** Row slot under a point of the body, or {@code -1} for a miss. */
	private int hitIndexAt(
			int localX,
			int localY,
			boolean inBody) {
		// A hit is -1 outside the body, while the rail is being dragged, on an empty list, over
		// the rail, outside the bounds, or below the last item.
		if (!inBody || isPointerNavigating())
			return -1;
		long count = itemCount();
		if (count == 0) return -1;
		syncLayout();
		if (viewport.contains(localX, localY))
			return -1;
		Rect bounds = getBounds();
		if (!bounds.contains(localX, localY))
			return -1;
		int relative = localY - bounds.y();
		if (relative < 0) return -1;
		long index = indexAtPosition(relative, count);
		if (index >= count - firstIndex)
			return -1;
		return Math.toIntExact(index);
	}

	/**
	 * Key of the row under a point, using the same hit test as the
	 * list's own pointer handling.
	 */
	public OptionalLong indexAtPoint(
			int localX,
			int localY) {
		checkAccess();
		int rowSlot
				= hitIndexAt(
						localX,
						localY,
						true);
		if (rowSlot == -1)
			return OptionalLong.empty();
		long index = firstIndex + rowSlot;
		return OptionalLong.of(source.keyAt(index));
	}

	@Override
	protected PointerResult onPointerHover(
			PointerEvent input) {
		PointerEvent event
				= Objects.requireNonNull(input, "input");
		if (!SecondaryPointerCheck.isSecondaryPointer(
				secondaryAllowed,
				this))
			return PointerResult.ignore();
		int slot
				= hitIndexAt(
						event.x(),
						event.y(),
						true);
		if (slot
				== -1)
			return PointerResult.ignore();
		long index
				= firstIndex + slot;
		long key = source.keyAt(index);
		// A secondary press on a row that is already selected is ignored, so the selection is not
		// reported again.
		if (isSelectedRow(index, key))
			return PointerResult.ignore();
		Outcome release
				= getHostOutcome();
		// The flag is set only for the duration of selectIndex, and cleared in a finally block, so
		// a throw cannot leave later selections unable to scroll.
		secondaryInFlight = true;
		Outcome selected;
		try {
			selected
					= selectIndex(
							key,
							true,
							"secondaryPointer");
		} finally {
			secondaryInFlight = false;
		}
		return PointerResult.handle(
				release.and(selected));
	}

	int selectionIndex() {
		checkAccess();
		return selectionState.getIndex();
	}

	/** Settles the rail, the pressed row and any row-move press. */
	@Override
	protected Outcome onPopupRelease() {
		Outcome finished = finishScrollPress();
		Outcome released = releaseIfConsumed();
		// Releasing cancels any row-move press without reporting a move, even mid-drag.
		boolean cancelled = pressTracker.cancel();
		syncRevealState();
		Outcome combined = finished.and(released);
		return cancelled ? combined.and(Outcome.HANDLED) : combined;
	}

	/** Cancels a dragging row-move press. */
	@Override
	protected ActionResult onKeyEscape(
			InputEvent input) {
		// A key repeat while dragging cancels the row move, and the key is consumed.
		if (!pressTracker.isDragging())
			return ActionResult.unhandled();
		pressTracker.cancel();
		return ActionResult.of(Outcome.HANDLED);
	}

	private Outcome moveIndex(
			long mark,
			long available) {
		anchorPending = false;
		long first = clampFirst(
				mark,
				available);
		if (firstIndex == first)
			return Outcome.NONE;
		firstIndex = first;
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
	}

	private Outcome finishScrollPress() {
		return viewport.onRelease();
	}

	private Outcome pointerSelect(
			int localX,
			int localY,
			boolean inBody) {
		syncLayout();
		return viewport.onPointerPressed(
				localX,
				localY,
				inBody);
	}

	private Outcome idleViewport() {
		return viewport.onIdle();
	}

	@Override
	protected Rect getContentBounds() {
		Rect content = computeContentRect();
		int x = content.x();
		int w = content.width();
		int top = getBounds().y();
		Rect empty
				= new Rect(
						x,
						top,
						w,
						0);
		if (!anchor.hasSelection())
			return empty;
		long count = itemCount();
		long rowKey = anchor.selectedKey();
		long row = indexOfKey(
				source,
				rowKey,
				count);
		long offset = row - firstIndex;
		int maxVisible = maxWindowRows();
		// A selection that is not found, or that lies above or beyond the window, yields a
		// zero-height rectangle at the content top.
		if (row == -1L
					|| offset < 0
					|| offset >= maxVisible)
			return empty;
		if (source instanceof RowHeightSource rows) {
			if (offset >= countWithin(
					scratchOffsets,
					rows,
					firstIndex,
					count))
				return empty;
			int index = (int)offset;
			int rowTop
					= top
							+ scratchOffsets
									.offsetAt(index);
			int rowHeight
					= scratchOffsets.sizeAt(
							index);
			return new Rect(
					x,
					rowTop,
					w,
					rowHeight);
		}
		int rowHeight = currentRowHeight();
		int rowTop
				= Math.toIntExact(
						top
								+ offset
										* rowHeight);
		return new Rect(
				x,
				rowTop,
				w,
				rowHeight);
	}

	// ------------------------------------------------------------------ keyboard

	@Override
	protected ActionResult onKeyEventBase(
			InputEvent input) {
		return dispatchKeyTo(input);
	}

	@Override
	protected ActionResult onKeyEnter(
			UnmodifiedControlKey key,
			InputEvent input) {
		// The key is consumed whether or not an activation is posted.
		if (anchor.hasSelection()
				&& activationHandler
						!= NO_OP_ACTIVATION
				&& isInteractive()) {
			Modifiers modifiers
					= Modifiers.none();
			activate(
					anchor.selectedKey(),
					modifiers,
					"enterKey");
			return ActionResult.consumed();
		}
		return ActionResult.consumed();
	}

	@Override
	protected ActionResult onKeySpace(
			UnmodifiedControlKey key,
			InputEvent input) {
		// Only lists whose source owns the selection report on release. Shift makes the report a
		// range extension.
		if (!sourceSelection
					|| !anchor.hasSelection()
					|| !isInteractive())
			return ActionResult.consumed();
		SelectionCause cause
				= input.isShiftDown()
									? SelectionCause.RANGE
									: SelectionCause.NONE;
		long commit = anchor.selectedKey();
		emitSelect(
				anchor.selectedKeyOptional(),
				commit,
				cause,
				"keyboard");
		return ActionResult.consumed();
	}

	@Override
	protected ActionResult onKeySelectAll(
			InputEvent input) {
		if (!sourceSelection || !isInteractive())
			return ActionResult.unhandled();
		long count = itemCount();
		if (count == 0)
			return ActionResult.consumed();
		OptionalLong previous
				= anchor.selectedKeyOptional();
		Outcome owner = Outcome.NONE;
		// A list without a selection first selects its first visible row, without reporting it,
		// before the focus report.
		if (!anchor.hasSelection())
			owner = selectIndex(
					source.keyAt(
							firstIndex),
					false,
					"keyboard");
		emitSelect(
				previous,
				anchor.selectedKey(),
				SelectionCause.FOCUS,
				"keyboard");
		return ActionResult.of(owner);
	}

	@Override
	protected ActionResult onKeyUp(InputEvent input) {
		// With Alt held and a row-move receiver set, Up moves the selected row up one step
		// instead of navigating.
		ActionResult done = keyNavigate(
				-1L,
				input);
		if (done.isHandled()) return done;
		return keyMove(
				NavigationKey.ARROW_UP,
				input);
	}

	@Override
	protected ActionResult onKeyDown(InputEvent input) {
		ActionResult done = keyNavigate(
				1L,
				input);
		if (done.isHandled()) return done;
		return keyMove(
				NavigationKey.ARROW_DOWN,
				input);
	}

	/** Moves the selected row by one step with the plain modifier, when
	 *  row moves are received. */
	private ActionResult keyNavigate(
			long direction,
			InputEvent input) {
		// A row moves only with Alt alone held. Shift or Control falls through to ordinary
		// navigation.
		boolean plain = input.isAltDown()
						&& !input.isShiftDown()
						&& !input.isControlDown();
		if (!plain || textValue == null
					|| !anchor.hasSelection()
					|| !isInteractive())
			return ActionResult.unhandled();
		long count = itemCount();
		long held = anchor.selectedKey();
		long current = source.indexOfKey(held);
		long next = current < 0L
							? -1L
							: PressTracker.stepTarget(
									current,
									direction,
									count);
		if (next != -1L)
			commitPress(
					held,
					current,
					next,
					"keyboard");
		return ActionResult.consumed();
	}

	@Override
	protected ActionResult onKeyEnd(
			InputEvent input) {
		return keyMove(
				NavigationKey.END,
				input);
	}

	@Override
	protected ActionResult onKeyPageUp(
			InputEvent input) {
		return keyMove(
				NavigationKey.PAGE_UP,
				input);
	}

	@Override
	protected ActionResult onKeyPageDown(
			InputEvent input) {
		return keyMove(
				NavigationKey.PAGE_DOWN,
				input);
	}

	@Override
	protected ActionResult onKeyHome(
			InputEvent input) {
		return keyMove(
				NavigationKey.HOME,
				input);
	}

	/** Resolves one key move to its target row and selects it. */
	private ActionResult keyMove(
			NavigationKey key,
			InputEvent input) {
		long count = itemCount();
		if (count == 0)
			return ActionResult.consumed();
		long target
				= key.move(
							keyNavigator,
							count);
		// The cause is derived from this key's modifiers and lasts only while the target is
		// selected.
		pendingCause
				= SelectionCause.fromInput(
						input);
		try {
			return activateIndex(target);
		} finally {
			pendingCause
					= SelectionCause.NONE;
		}
	}

	/**
	 * Moves the selection as the key does without modifiers (no row move, no range), for a popup
	 * that steers the list from its own field.
	 */
	public ActionResult navigate(NavigationKey key) {
		checkAccess();
		long count = itemCount();
		if (count == 0)
			return ActionResult.consumed();
		return activateIndex(
				Objects.requireNonNull(key, "key").move(
						keyNavigator,
						count));
	}

	/** Selects the row at the target index from a key move. */
	private ActionResult activateIndex(long target) {
		return ActionResult.of(
				selectIndex(
						source.keyAt(target),
						true,
						"keyboard"));
	}

	// ------------------------------------------------------------------ semantic actions

	@Override
	protected Outcome onSemanticAction(
			Identified action) {
		// The key is validated first, so an unknown key throws before an activation is posted. The
		// action itself reports no effect.
		if (action instanceof SetCommandA command) {
			long key = command.key();
			resolveKey(
					key,
					itemCount());
			activate(
					key,
					Modifiers.none(),
					"semantic");
			return Outcome.NONE;
		}
		if (action instanceof SetValueCommand choice) {
			return selectIndex(
					choice.key(),
					true,
					"semantic");
		}
		if (action instanceof ClearCommand) {
			return finishSelect();
		}
		// ScrollTo makes the row the first visible row. Increment only scrolls it into view.
		// Neither changes the selection.
		if (action instanceof ScrollToCommand scroll) {
			return selectSemantic(scroll.key());
		}
		if (action instanceof ExpandCommand reveal) {
			return scrollSemantic(reveal.key());
		}
		return Outcome.NONE;
	}

	/** Scrolls the row with a key into view without changing the selection. */
	private Outcome scrollSemantic(long key) {
		long count = itemCount();
		long target
				= resolveKey(
						key,
						count);
		long before = firstIndex;
		moveToIndex(
				target,
				count);
		if (firstIndex == before)
			return Outcome.NONE;
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
	}

	/** Makes the row with a key the first visible row. */
	Outcome selectSemantic(long rowKey) {
		long count = itemCount();
		long target
				= resolveKey(
						rowKey,
						count);
		anchorPending = false;
		firstIndex
				= clampFirst(
						target,
						count);
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
	}

	/** Selects the row with a key and scrolls it into view; reports the
	 *  selection when {@code report} is set. */
	Outcome selectIndex(
			long key,
			boolean report,
			String reason) {
		long count = itemCount();
		long target
				= resolveKey(
						key,
						count);
		// The previous selection is captured before anchor.select replaces it. It is used both to
		// decide whether the transition animates and for the report's previous key.
		boolean anchorActive = anchor.hasSelection();
		long previousAnchor
				= anchor.selectedKey();
		long offset = firstIndex;
		OptionalLong previous
				= anchor.selectedKeyOptional();
		anchor.select(key);
		if (sourceSelection)
			anchor.finish();
		else
			animateTransition(
					anchorActive,
					previousAnchor,
					key);
		// A secondary-pointer selection leaves the scroll position where it is. Every other
		// selection scrolls the row into view.
		if (!secondaryInFlight)
			moveToIndex(
					target,
					count);
		if (report)
			emitSelect(
					previous,
					key,
					pendingCause,
					reason);
		// Reselecting the current key without a report and without a scroll reports no layout,
		// paint or semantics effect. Every other path does.
		if (!report
					&& anchorActive
					&& previousAnchor == key
					&& offset == firstIndex)
			return Outcome.NONE;
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT,
				InvalidationKind.SEMANTICS);
	}

	/** Posts a selection report to the selection handler. */
	private void emitSelect(
			OptionalLong previousKey,
			long key,
			SelectionCause cause,
			String reason) {
		SelectionHandler task
				= selectionHandler;
		SelectionChangeDetail detail
				= new SelectionChangeDetail(
						previousKey,
						key,
						cause.isRangeExtend(),
						cause.isToggle(),
						cause.isFocusOnly(),
						cause.isKeyboard());
		VirtualListIntentRunnable intent
				= new VirtualListIntentRunnable(
						task,
						detail);
		postDiagnosticTask(
				"select:" + reason,
				key,
				intent);
	}

	/** Clears the selection. */
	final Outcome finishSelect() {
		if (!anchor.hasSelection())
			return Outcome.NONE;
		anchor.clear();
		anchor.finish();
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT,
				InvalidationKind.SEMANTICS);
	}

	/** Scrolls a row into view; defers to the next frame while the bounds are empty. */
	private void moveToIndex(
			long index,
			long count) {
		// With empty bounds, no row count can be computed. The row's key is stored instead, and
		// prepareFrame reveals it once the bounds are known.
		if (getBounds().isEmpty()) {
			deferRowAnchor(index);
			return;
		}
		anchorPending = false;
		int maxVisibleRows = Math.max(
				1,
				fallbackRowCount());
		if (source instanceof RowHeightSource rows)
			maxVisibleRows
					= rowsToStep(
							rows,
							index,
							count);
		// The reveal is followed by a clamp, so the first index also never leaves room at the end
		// of the list.
		firstIndex
				= IndexWrap.wrapIndex(
						index,
						firstIndex,
						maxVisibleRows);
		firstIndex
				= clampFirst(
						firstIndex,
						count);
	}

	/** Rows visible when a row is revealed: the current window's rows when
	 *  the row lies inside it, else the rows that fit ending at it. */
	private int rowsToStep(
			RowHeightSource rows,
			long index,
			long count) {
		countWithin(
				scratchOffsets,
				rows,
				firstIndex,
				count);
		int extent
				= getBounds().height();
		int visible = scratchOffsets
				.firstEndingAfter(extent);
		if (index - firstIndex < visible)
			return Math.max(1, visible);
		return Math.max(
				1,
				countRowsFitting(rows, index));
	}

	/** Stores the row to reveal once the bounds are known. */
	private void deferRowAnchor(long index) {
		anchorPending = true;
		anchorKey = source.keyAt(index);
	}

	/** Reveals a deferred row once the bounds are known. */
	private void resolveAnchor(long count) {
		if (anchorPending && !getBounds().isEmpty()) {
			anchorPending = false;
			long index
					= indexOfKey(
							source,
							anchorKey,
							count);
			if (index != -1L)
				moveToIndex(
						index,
						count);
			return;
		}
	}

	private long clampFirst(
			long first,
			long count) {
		return computeFirst(
				source,
				first,
				count);
	}

	/** First visible row clamped so the rows fill the viewport. */
	private long computeFirst(
			ItemSource rows,
			long first,
			long count) {
		// The clamp allows a first index such that the rows from it fill the viewport. With a
		// height source, the fitting count is measured from the last item, because row heights
		// differ.
		int maxVisibleRows
				= maxWindowRows();
		int fallbackCount = fallbackRowCount();
		if (rows instanceof RowHeightSource heightSource && count > 0) {
			fallbackCount
					= countRowsFitting(
							heightSource,
							count
										- 1);
		}
		return ViewportWindow.fit(
				count,
				first,
				maxVisibleRows,
				fallbackCount,
				MAX_ROWS)
				.first();
	}

	// ------------------------------------------------------------------ helpers

	private void checkIndex(long index) {
		long available = itemCount();
		if (index < 0 || index >= available)
			throw new IndexOutOfBoundsException(
					"index " + index
							+ " outside list");
	}

	final long itemCount() {
		return itemCountOf(source);
	}

	private static long itemCountOf(ItemSource rows) {
		long count = rows.itemCount();
		if (count < 0)
			throw new IllegalStateException(
					"itemCount must not be negative: "
							+ count);
		return count;
	}

	private long revision() {
		return revisionOf(source);
	}

	private static long revisionOf(ItemSource rows) {
		long version = rows.revision();
		if (version < 0)
			throw new IllegalStateException(
					"source revision must not be negative: "
							+ version);
		return version;
	}

	private long resolveKey(long key, long count) {
		long index
				= indexOfKey(
						source,
						key,
						count);
		// An unknown key throws InvalidSemanticArgumentException, and the message carries the live
		// revision. This is called before any state changes, so a bad key from a semantic action
		// or a setter leaves the selection unchanged.
		if (index == -1L)
			throw new InvalidSemanticArgumentException(
					"unknown item key: "
							+ key
							+ " in live source revision "
							+ revisionOf(source));
		return index;
	}

	private static long indexOfKey(
			ItemSource rows,
			long key,
			long count) {
		// -1 is the only accepted "not found" result. Any other index outside 0..count-1, or an
		// index whose key does not map back to the same key, means the source is inconsistent and
		// throws.
		long index = rows.indexOfKey(key);
		if (index == -1L)
			return -1L;
		if (index < 0 || index >= count)
			throw new IllegalStateException(
					"indexOfKey returned "
							+ index
							+ " outside item count "
							+ count);
		if (rows.keyAt(index) != key)
			throw new IllegalStateException(
					"item key lookup is not its declared inverse");
		return index;
	}

	// ------------------------------------------------------------------ semantics

	@Override
	protected SemanticsNode createSemanticNode() {
		SemanticsBuilder builder = SemanticProperties.builder();
		long version = revision();
		long count = itemCount();
		builder.put(
				SemanticProperties.sourceRevision,
				version);
		builder.put(
				SemanticProperties.itemCount,
				count);
		boolean selected = anchor.hasSelection();
		builder.put(
				SemanticProperties.hasSelection,
				selected);
		if (selected) {
			long selectedKey
					= anchor.selectedKey();
			builder.put(
					SemanticProperties.selectedKey,
					selectedKey);
		}
		builder.put(
				SemanticProperties.firstVisibleIndex,
				firstIndex);
		builder.put(
				SemanticProperties.realizedRows,
				realizedCount);
		int visible = visibleWindowCount();
		builder.put(
				SemanticProperties.visibleCapacity,
				visible);
		boolean focused = isFocused();
		builder.put(
				SemanticProperties.focused,
				focused);
		if (count == 0 && !emptyState.isBlank()) {
			String display = emptyState.plain();
			builder.put(SemanticProperties.labelText, display);
		}
		SemanticPropertyMap props = builder.build();
		SemanticId identity = semanticId();
		String description
				= getLabel();
		/* Activation is offered only when an activation handler is set. */
		Set<SemanticRole> roles
				= activationHandler
							== NO_OP_ACTIVATION
								? BASE_ROLES
								: FOCUS_ROLES;
		return new SemanticsNode(
				identity,
				SemanticRole.LIST,
				description,
				true,
				props,
				roles);
	}

	/** Writes the text of the most recently requested item. */
	private void writeText(TextSink sink) {
		// The source writes at read time, so the text reflects the source as it is then.
		source.writeText(lastTextIndex, sink);
	}

	/**
	 * Replaces the source, keeping the first visible row and the
	 * selection when the replacement still holds their keys, and drops
	 * all realized rows.
	 */
	Outcome replaceSource(
			ItemSource replacement) {
		ItemSource current = source;
		// Every read of the replacement and every check comes before the first field is assigned,
		// so a throw anywhere up to here leaves the list on its old source with its rows,
		// selection and first index untouched. The revisions of both sources are read again after
		// the start index and selected key have been resolved, and compared with the values read
		// before.
		RevisionChecks.requireDistinct(replacement != current);
		checkSource(replacement);
		long previousVersion = revisionOf(current);
		long version = revisionOf(replacement);
		RevisionChecks.requireNewerRevision(
				version,
				previousVersion);
		long count = itemCountOf(replacement);
		long first = resolveStartIndex(replacement, count);
		boolean anchorExists = isAnchorPresent(replacement, count);
		RevisionChecks.requireUnchangedSource(
				previousVersion,
				revisionOf(current),
				"list",
				"");
		RevisionChecks.requireUnchangedReplacement(
				version,
				revisionOf(replacement),
				"list",
				"");
		source = replacement;
		firstIndex = first;
		anchor.retainSelection(anchorExists);
		rows.clear();
		nextRows.clear();
		realizedCount = 0;
		rowPresenter.clear();
		presentReady = false;
		appended = false;
		snapshotReady = false;
		snapshotCount = 0;
		presentedCount = 0;
		snapshotLimit = 0;
		return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
	}

	/** First visible index for a replacement: the first realized row's
	 *  key when the replacement holds it, else the current index clamped. */
	private long resolveStartIndex(
			ItemSource replacement,
			long count) {
		if (count == 0) return 0L;
		long first
				= computeFirst(
						replacement,
						firstIndex,
						count);
		if (rows.isEmpty()) return first;
		RealizedRow row = rows.getFirst();
		// The realized rows may come from a frame that began at another index. Their key is then
		// not used to place the replacement.
		if (row.index() != firstIndex)
			return first;
		long replayIndex
				= indexOfKey(
						replacement,
						row.key(),
						count);
		return replayIndex == -1L
				? first
				: computeFirst(
						replacement,
						replayIndex,
						count);
	}

	/** Whether the selected key is a row of the replacement. */
	private boolean isAnchorPresent(
			ItemSource replacement,
			long count) {
		// An empty replacement never keeps the selection.
		if (!anchor.hasSelection() || count == 0)
			return false;
		return indexOfKey(
				replacement,
				anchor.selectedKey(),
				count) != -1L;
	}
}
