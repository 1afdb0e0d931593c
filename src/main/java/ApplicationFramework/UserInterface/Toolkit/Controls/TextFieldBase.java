package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityChild;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityChildren;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CompositionBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * Shared base for editable text controls: selection, scroll rails, and
 * keyboard navigation.
 */
abstract class TextFieldBase extends BaseControl
        implements ValueProvider, TimedValueProvider,
            HitTester {
    /** Empty bounds. */
    static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);
    private static final int UNIT_STEP = 1;
    /** Source of displayed, editable text. */
    final TextBuilder textSource;

    /** Shared helper for word-boundary scans and caret hit testing. */
    final WordBoundaryFinder hitTester;

    /** Value reported by {@link #isSemanticRoot()}. */
    boolean pendingUpdate;

    /**
     * Creates a field with a new word-boundary helper.
     *
     * @param semanticId   semantic identity inherited by descendant nodes
     * @param role  stable role used with the semantic identity
     * @param defaultAlignment default alignment requested by this control
     * @param skinInstance resolved visual policy
     * @param textSource2   source of displayed and editable text
     */
    TextFieldBase(SemanticId semanticId, String role,
            Alignment defaultAlignment, ControlSkinInstance<?> skinInstance,
            TextBuilder textSource2) {
        // This delegates with a fresh word-boundary helper for this field.
        this(semanticId, role, defaultAlignment, skinInstance,
                textSource2, new WordBoundaryFinder());
    }

    /**
     * Creates a field with an explicitly supplied word-boundary helper.
     *
     * @param semanticId   semantic identity inherited by descendant nodes
     * @param role  stable role used with the semantic identity
     * @param defaultAlignment default alignment requested by this control
     * @param skinInstance resolved visual policy
     * @param textSource2   source of displayed and editable text
     * @param hitTester      helper used for word-boundary scans
     */
    TextFieldBase(SemanticId semanticId, String role,
            Alignment defaultAlignment, ControlSkinInstance<?> skinInstance,
            TextBuilder textSource2, WordBoundaryFinder hitTester) {
        super(semanticId, role, defaultAlignment, skinInstance);
        this.textSource = textSource2;
        this.hitTester = hitTester;
    }

    // ---- Abstract primitives ----

    /** Measures movement to the selected line-start or line-end location. */
    abstract Outcome measureLine(
            int direction, boolean extend);

    /** Moves the caret one step backward or forward. */
    abstract Outcome measureBlock(
            boolean toEnd, boolean extend);

    /** Moves to a resolved offset and optionally preserves the anchor. */
    abstract Outcome measureOffset(long offset, boolean extend,
            boolean excludeBoundary);

    /** Produces the outcome of the forward tab action. */
    abstract Outcome getPendingResult();

    /** Creates an immutable copy of the given text range. */
    abstract ImmutableText createRange(long start, long end);

    /** Returns the run source used by word-boundary operations. */
    abstract RunWriter getTextContent();

    /** Brings layout up to date before geometry is read. */
    public abstract void prepareLayout();

    /** Moves the caret by the given amount. */
    abstract Outcome moveCaret(
            long direction, boolean extend);

    /** Returns the input mapping for keyboard and pointer actions. */
    abstract ControlCommandBinding getInputHandler();

    /** Returns the content bounds used to anchor text input. */
    abstract Rect caretBounds();

    /** Selects the supplied logical range. */
    abstract Outcome selectRange(long start, long end);

    /** Builds the accessibility node for this control. */
    abstract AccessibilityNode getAccessibilityNode();

    // ---- Source/control-instance cache ----

    /** Theme checked by {@link #isStateCurrent()}. */
    private Theme cachedState;

    /** Bounds checked by {@link #isStateCurrent()}. */
    private Rect cachedBounds;

    /** Last accessibility node built by {@link #createNode}. */
    private AccessibilityNode cachedNode;

    /** Cache key paired with {@link #cachedNode}. */
    private Object cachedKey;

    /** Cache index paired with {@link #cachedNode}. */
    private int cachedIndex;

    /** Text bounds at the time {@link #cachedNode} was built. */
    private Rect cachedOrigin;

    /**
     * Records the theme and bounds that current style and hit-testing were
     * resolved against.
     */
    final void cacheState() {
        cachedState = getHostLayoutContext();
        cachedBounds = getBounds();
    }

    /**
     * Returns whether cached metrics and bounds may be reused safely.
     *
     * @return true when the host state still matches cached geometry inputs
     */
    final boolean isStateCurrent() {
        // This returns false until cacheState has run and the presentation is ready. After that,
        // the theme must be the identical object, while the bounds only need to be equal.
        if (!presentationReady || cachedBounds == null) {
            return false;
        }
        Theme current = getHostLayoutContext();
        Rect bounds = getBounds();
        return cachedState == current
                && bounds.equals(cachedBounds);
    }

    /**
     * Reuses the cached accessibility node when source identity, selection,
     * and bounds are unchanged.
     */
    final AccessibilityNode findCachedNode(
            RunWriter source, Object theme,
            int underlineColor) {
        AccessibilityNode node = cachedNode;
        // The run source and the theme are compared by identity, and the underline color by value.
        // A distinct but equal source or theme misses the cache and forces a rebuild.
        if (node == null || node.getRuns() != source
                || cachedKey != theme
                || cachedIndex != underlineColor) {
            return null;
        }
        if (node.getAnchor() != selection.anchor
                || node.getCaret() != selection.caret) {
            return null;
        }
        // The last check compares the current text bounds by value with the bounds recorded when
        // the node was built.
        return textBounds.equals(cachedOrigin)
                ? node : null;
    }

    /**
     * Builds and stores the accessibility node for the current source and
     * selection.
     */
    final AccessibilityNode createNode(
            RunWriter source, Object theme,
            int underlineColor,
            List<AccessibilityChild> proxies, long selVer) {
        AccessibilityChildren children =
                AccessibilityChildren.empty();
        // With no proxies the shared empty children are used, so selVer only matters when proxies
        // are present.
        if (!proxies.isEmpty()) {
            children = new AccessibilityChildren(proxies, selVer);
        }
        Optional<AccessibilityChildren> optChildren =
                Optional.of(children);
        Optional styles =
                Optional.empty();
        AccessibilityNode node =
                new AccessibilityNode(
                        source, selection.anchor,
                        selection.caret, styles,
                        optChildren);
        cachedNode = node;
        this.cachedKey = theme;
        this.cachedIndex = underlineColor;
        // This stores the same Rect reference as bounds2. Replacing bounds2 with a new Rect is
        // what makes a later bounds change visible to findCachedNode.
        this.cachedOrigin = textBounds;
        return node;
    }

    /**
     * Returns the start of the line after the one holding the supplied offset,
     * or the text length on the final line.
     */
    final int getNextLineStart(int line) {
        // The argument is a text offset, not a line index. With lines starting at 0, 10 and 25 and
        // a text length of 30, offset 12 gives 25 and offset 27 gives 30.
        int next = lineLayout.textToLine(line) + 1;
        return next < lineLayout.lineCount()
                ? lineLayout.lineStart(next)
                : lineLayout.textLength();
    }

    /** Returns the absolute X coordinate of the field's right content edge. */
    final int getRightEdge() {
        return addClamped(textBounds.x(),
                textBounds.width());
    }

    /** Whether layout must be redone instead of using the rail placement. */
    boolean requiresRelayout() {
        return needsRelayout();
    }

    /** Whether the rails need their space: while the pointer is over either rail. */
    boolean needsRelayout() {
        return primarySide.pointerInside || secondarySide.pointerInside;
    }

    @Override
    public boolean isSemanticRoot() {
        return pendingUpdate;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    // ---- State ----

    /** Selection anchor and caret. */
    final LongRange selection =
            new LongRange();

    /** Vertical scroll offset in pixels. */
    int scrollY;

    /** Largest vertical scroll offset. */
    int maxScrollY;

    /** Height of the whole content in pixels. */
    int contentHeight;

    /** Visible text-viewport height in pixels. */
    int viewportHeight;

    /** Horizontal scroll offset in pixels. */
    int scrollX;

    /** Largest horizontal scroll offset. */
    int maxScrollX;

    /** Width of the whole content in pixels. */
    int contentWidth;

    /** Visible text-viewport width in pixels. */
    int viewportWidth;

    /** Text bounds used for clamping and caching. */
    Rect textBounds = new Rect(0, 0, 0, 0);

    // ---- Track descriptors ----

    /** Primary scroll-rail descriptor and cached track geometry. */
    final ForwardScanCursor primarySide =
            new ForwardScanCursor(this);

    /** Secondary scroll-rail descriptor and cached track geometry. */
    final BackwardScanCursor secondarySide =
            new BackwardScanCursor(this);

    // ---- Drag/focus/fade states ----

    final PressState pointerState =
            new PressState();

    /** Set when a pointer request is recorded. */
    boolean hasPendingRequest;

    /** Set once the pointer moves away from the recorded request. */
    boolean requestDirty;

    /** X coordinate of the recorded pointer request. */
    int requestStart;

    /** Y coordinate of the recorded pointer request. */
    int requestEnd;

    /** Tracks consecutive clicks. */
    final DeltaTracker caretState =
            new DeltaTracker();

    // ---- Cached layout/text measurements ----

    /** Width used by the current line layout; NaN when invalidated. */
    float cachedWidth = Float.NaN;

    /** Whether the next layout scrolls the caret into view. */
    boolean followCaret = true;

    Theme lastInputState;

    /** -1 while unset. */
    int selectionAnchor = -1;

    // ---- Text/rendering structures ----

    /** Font context currently used for text measurement. */
    Font2 renderContext;

    /** Shared measurer that converts runs into line metrics. */
    TextMeasurer2 textRenderer;

    /** Current visual-line structure used for caret, hit-testing, and painting. */
    VisualLineLayout lineLayout;

    // ---- Cached bounds / measurements ----

    /** Height of one text row. */
    int rowHeight;

    /** Ascent of the text font. */
    int ascent;

    /** Left edge of the text viewport. */
    int textLeft;

    /** Top edge of the text viewport. */
    int textTop;

    /** Set once the text presentation has been prepared. */
    boolean presentationReady;

    // ---- Layout-validated accessors ----

    public long getSelectionAnchor() {
        checkPrepared();
        return selection.anchor;
    }

    public long getSelectionCaret() {
        checkPrepared();
        return selection.caret;
    }

    public int getScrollY() {
        checkPrepared();
        return scrollY;
    }

    public int getMaxScrollY() {
        checkPrepared();
        return maxScrollY;
    }

    public int getContentHeight() {
        checkPrepared();
        return contentHeight;
    }

    public int getViewportHeight() {
        checkPrepared();
        return viewportHeight;
    }

    Rect getTextBounds() {
        checkPrepared();
        return textBounds;
    }

    Rect getPrimaryRailBounds() {
        checkPrepared();
        return primarySide.getRail();
    }

    Rect getPrimaryThumbBounds() {
        checkPrepared();
        return primarySide.getThumb();
    }

    boolean isPrimaryRailVisible() {
        checkPrepared();
        return primarySide.getMotion().isShown();
    }

    boolean isPrimaryRailDragging() {
        checkPrepared();
        return primarySide.hasThumbOffset();
    }

    ScrollRailStep getPrimaryHoverStep() {
        checkPrepared();
        return primarySide.hoverRegion;
    }

    ScrollRailStep getPrimaryPressedStep() {
        checkPrepared();
        return primarySide.pressedRegion;
    }

    ScrollRailPlacement getRailPlacement() {
        checkPrepared();
        return resolveViewport();
    }

    boolean isRelayoutRequired() {
        checkPrepared();
        return requiresRelayout();
    }

    float getPrimaryThumbOffset() {
        checkPrepared();
        boolean relayout = requiresRelayout();
        return primarySide.getProgress(relayout);
    }

    float getPrimaryThumbLength() {
        checkPrepared();
        boolean relayout = requiresRelayout();
        return primarySide.getAnimationTarget(relayout);
    }

    float getRailOpacity() {
        checkPrepared();
        // When overlay interaction is not allowed, the rails are drawn fully opaque.
        return canSelect() ? pointerState.opacity() : 1.0F;
    }

    /** Requests a vertical scroll offset for this control. */
    public UiFuture<Long> requestVerticalOffset(int requestedVerticalOffset) {
        // A negative offset is rejected before any request is built or submitted.
        if (requestedVerticalOffset < 0) {
            throw new IllegalArgumentException("requestedVerticalOffset must be non-negative");
        }
        VerticalOffsetRequest request = new VerticalOffsetRequest(this, requestedVerticalOffset);
        // The request is keyed by this control's path plus ".verticalOffset".
        return scheduleWrite(semanticId + ".verticalOffset", request);
    }

    // ---- Pointer tracking ----

    @Override
    protected Outcome onHoverAt(int x, int y) {
        Outcome outcome = trackPointer(x, y, true);
        syncState();
        return outcome;
    }

    @Override
    protected Outcome onPopupRelease() {
        Outcome outcome = releaseTracks();
        syncState();
        return outcome;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        // Any movement drops the recorded pointer request before the rails are tracked.
        hasPendingRequest = false;
        Outcome outcome = trackPointer(x, y, inside);
        Outcome endResult = computeEndResult();
        syncState();
        return outcome.combine(endResult);
    }

    @Override
    protected Outcome onHoverEnd() {
        hasPendingRequest = false;
        Outcome outcome = computeEndResult();
        syncState();
        return outcome;
    }

    /** Forwards pointer tracking to both rails. */
    final Outcome trackPointer(int x, int y, boolean inside) {
        // Both rails receive the pointer, because Java evaluates the argument of combine before
        // the call. The rails do not short-circuit each other.
        return primarySide.updateHover(x, y, inside).combine(secondarySide.updateHover(x, y, inside));
    }

    /** Releases both rails. */
    final Outcome releaseTracks() {
        return primarySide.releaseRegion().combine(secondarySide.releaseRegion());
    }

    /** Ends hover tracking on both rails. */
    final Outcome computeEndResult() {
        return primarySide.clearHover().combine(secondarySide.clearHover());
    }

    /** Returns whether the point lies on either rail. */
    final boolean isOverTrack(int x, int y) {
        return primarySide.isOnTrack(x, y) || secondarySide.isOnTrack(x, y);
    }

    /** Clears click tracking and resynchronizes rail state. */
    final void resetClickTracking() {
        caretState.reset();
        syncState();
    }

    // ---- Track/Drag implementations ----

    /** Updates pointer states and starts animation cadence. */
    final void syncState() {
        // Nothing is synced while the control is inactive or unhosted.
        if (!getLifecycle().isMounted() || !isHosted()) {
            return;
        }
        // When overlay layout is not allowed, transient drag and fade progress is cleared instead
        // of synced.
        if (!canLayout()) {
            clearTransientProgress();
            return;
        }

        boolean select = isChainShown();
        // One timestamp drives both rails and the pointer state, so their transitions stay in
        // step.
        long now = getAnimationTime();

        // Both rails are synced before their results are combined, for the same reason. An inline
        // || would leave the secondary rail unsynced whenever the primary one changed.
        boolean primaryChanged = primarySide.animate(
                select, now);
        boolean secondaryChanged = secondarySide.animate(
                select, now);

        boolean primaryRelease = primarySide.press.isReleasePending();
        boolean secondaryRelease = secondarySide.press.isReleasePending();
        pointerState.setPressed(
                primaryRelease
                || secondaryRelease,
                now);

        if (primaryChanged || secondaryChanged
                || pointerState.isReleasePending()) {
            startCadence();
        }
    }

    /** Starts a press on the rails when they are present and selectable. */
    @Override
    public Outcome hitTest(int mouseX,
            int mouseY) {
        // Without any rail area the press is rejected before lifecycle or theme state is
        // consulted.
        if (primarySide.getRail().isEmpty()
                && secondarySide.getRail().isEmpty()) {
            return Outcome.NOT_HANDLED;
        }
        if (!getLifecycle().isMounted() || !isHosted()
                || !canSelect()) {
            return Outcome.NOT_HANDLED;
        }

        long now = getAnimationTime();

        boolean pressChanged = pointerState.onPress(now);
        if (pointerState.isReleasePending()) {
            startCadence();
        }
        if (pointerState.isTransitioning()) {
            startAnimation();
        }
        // The press counts as handled only when it changed the pointer state.
        return pressChanged
                ? Outcome.HANDLED : Outcome.NOT_HANDLED;
    }

    /**
     * Records the scroll offsets after a layout; a change on either axis restarts the rails' press
     * state, so overlay rails show while the content scrolls.
     */
    final void updateScrollPosition(long vertical, long horizontal) {
        if (!getLifecycle().isMounted() || !isHosted()
                || !canSelect()) {
            return;
        }
        long now = getAnimationTime();
        pointerState.updatePosition(vertical, horizontal,
                now);
        if (pointerState.isReleasePending()) {
            startCadence();
        }
        if (pointerState.isTransitioning()) {
            startAnimation();
        }
    }

    /** Releases rail and pointer presses for the supplied time. */
    @Override
    public Outcome valueAt(long now) {
        boolean overlayHit = isHostBusy();

        // Each release is stored in its own variable before the results are combined. Folding them
        // into one || expression would short-circuit and skip releasing the later rails once an
        // earlier one reports a change.
        boolean priChanged = primarySide.press.release(
                now, overlayHit);
        boolean secChanged = secondarySide.press.release(
                now, overlayHit);
        boolean fadeChanged = pointerState.release(now, overlayHit);
        if (hasPendingWork()) {
            startAnimation();
        }
        return priChanged || secChanged || fadeChanged
                ? Outcome.HANDLED : Outcome.NOT_HANDLED;
    }

    /** Returns whether a rail or the pointer state is still changing. */
    @Override
    public boolean isReady() {
        return primarySide.press.isTransitioning()
                || secondarySide.press.isTransitioning()
                || pointerState.isReleasePending();
    }

    /** Advances timing-driven scroll-rail effects for the supplied time. */
    @Override
    public Outcome advanceTo(long now) {
        // All three states advance with the same time, and the result is always HANDLED.
        primarySide.press.animate(now);
        secondarySide.press.animate(now);
        pointerState.animate(now);
        return Outcome.HANDLED;
    }

    @Override
    public boolean needsFrame() {
        return hasPendingWork();
    }

    /** Completes all track and pointer transitions immediately. */
    @Override
    public Outcome currentValue() {
        // All three transitions jump to their end state at once.
        primarySide.press.reset();
        secondarySide.press.reset();
        pointerState.finishTransition();
        return Outcome.HANDLED;
    }

    // ---- Arrangement ----

    /** Applies the latest rail timing to track state. */
    @Override
    protected void onArrange(LayoutContext context) {
        // Timing is applied to both rails and the pointer before the overlay check, so it stays
        // current even when progress is then cleared.
        RailStyle model = resolveViewport().style();
        primarySide.press.setTiming(model);
        secondarySide.press.setTiming(model);
        pointerState.setTiming(model);

        if (!canLayout()) {
            clearTransientProgress();
        }
    }

    /**
     * Ends hover tracking and clears all retained track interaction state.
     */
    final void reset() {
        // Hover tracking ends before the dirty flags and transient progress are cleared.
        computeEndResult();
        primarySide.dirty = false;
        secondarySide.dirty = false;
        clearTransientProgress();
    }

    /** Clears transient drag, focus, and fade progress from both edges. */
    private void clearTransientProgress() {
        primarySide.press.resetDrag();
        secondarySide.press.resetDrag();
        pointerState.reset();
    }

    /**
     * Returns whether either edge has unfinished drag or fade progress.
     */
    final boolean hasPendingWork() {
        return primarySide.press.isBusy()
                || secondarySide.press.isBusy()
                || pointerState.isTransitioning();
    }

    // ---- Helpers ----

    /** Resolves the scroll-rail placement from the current theme. */
    final ScrollRailPlacement resolveViewport() {
        return ApplicationFramework.UserInterface.Toolkit
                .Controls.Skins.PlatformStyle
                .fromTheme(getHostLayoutContext().getTokens())
                .getViewportMode();
    }

    /** Returns whether overlay layout is allowed for this scrollbar. */
    final boolean canLayout() {
        // Overlay layout requires an overlay placement and no pending relayout.
        return resolveViewport().isOverlay()
                && !requiresRelayout();
    }

    /** Returns whether overlay interaction is allowed for this scrollbar. */
    final boolean canSelect() {
        // Overlay interaction requires a floating placement and no pending relayout.
        return resolveViewport().isFloating()
                && !requiresRelayout();
    }

    static boolean hasOverflow(ScrollRailPlacement scrollBar) {
        return scrollBar.isConcealed(false);
    }

    /** Clamps size to the scrollbar width or height. */
    final int clampToLimit(
            ScrollRailPlacement scrollBar, int size) {
        Theme current = getHostLayoutContext();
        int thickness = current.getTokens()
                .get(ThemeTokens.scrollRailThickness);
        // The size never exceeds the placement's total extent for the theme's rail thickness.
        return Math.min(size,
                scrollBar.totalExtent(thickness));
    }

    /** Computes the rectangle occupied by the primary scrollbar. */
    final Rect computeStartBounds(
            ScrollRailPlacement scrollBar, int isHosted) {
        Rect bounds = insetBounds();
        int boundX = bounds.x();
        int boundY = bounds.y();
        int boundWidth = bounds.width();
        int boundHeight = bounds.height();

        int size = clampToLimit(scrollBar, boundWidth);
        // The primary track hugs the inner right edge. For inner x 1, width 98 and size 12, trackX
        // is 87.
        int trackX = addClamped(boundX, boundWidth - size);
        int trackY = boundY;
        // Under relayout the track spans the inner height minus the supplied amount, floored at 0.
        // Otherwise the placement decides the length.
        int length = requiresRelayout()
                ? Math.max(0, boundHeight - isHosted)
                : scrollBar.trackLength(boundHeight, isHosted);

        return new Rect(trackX, trackY, size, length);
    }

    /** Computes the rectangle occupied by the secondary scrollbar. */
    final Rect computeEndBounds(
            ScrollRailPlacement scrollBar, int startLength, int requested) {
        Rect bounds = insetBounds();
        int boundX = bounds.x();
        int boundY = bounds.y();
        int boundWidth = bounds.width();
        int boundHeight = bounds.height();

        int size = clampToLimit(scrollBar, boundHeight);
        int trackY = addClamped(boundY, boundHeight - size);
        // The secondary track never starts left of the inner bounds, whatever startLength is
        // passed.
        int trackX = Math.max(startLength, boundX);
        boolean fillsHost = requiresRelayout();
        int usedWidth = scrollBar.trackLength(
                boundWidth, requested);
        // The computation runs in long so the sum of x and width cannot overflow. Without
        // relayout, the boundWidth terms cancel and the right end is boundX + usedWidth. With
        // relayout, it is the inner right edge minus requested.
        long remainingWidth = (long) boundX + boundWidth
                - (fillsHost ? requested : boundWidth - usedWidth);
        // A right end at or left of trackX gives zero width, never a negative one.
        int width = toClampedInt(
                Math.max(0L, remainingWidth - trackX));
        return new Rect(trackX, trackY, width, size);
    }

    /**
     * This insets the bounds by one pixel per edge, with sizes floored at 0. Bounds (0, 0, 100,
     * 40) become (1, 1, 98, 38), and a width of 1 becomes 0.
     */
    private Rect insetBounds() {
        Rect bounds = getBounds();
        int boundX = bounds.x();
        int boundY = bounds.y();
        int boundWidth = bounds.width();
        int boundHeight = bounds.height();

        // Inset the bounds by one pixel on every edge.
        int x = addClamped(boundX,
                1);
        int y = addClamped(boundY,
                1);
        int width = Math.max(0,
                boundWidth - 2);
        int height = Math.max(0,
                boundHeight - 2);
        return new Rect(x, y, width, height);
    }

    // ---- Input mapping ----

    /** Dispatches a key event after checking it for null. */
    @Override
    protected ActionResult onKeyEventBase(InputEvent event) {
        Objects.requireNonNull(event, "input");

        return dispatchKeyTo(event);
    }

    /** Moves the caret backward or extends its selection, optionally by word. */
    @Override
    protected ActionResult onKeyLeft(
            InputEvent event) {
        boolean extend = event.isExtending();
        Outcome outcome;
        if (event.isByWord()) {
            outcome = computeNavigation(
                    false, extend);
        } else {
            outcome = measureBlock(false, extend);
        }
        return ActionResult.of(outcome);
    }

    /** Moves the caret forward or extends its selection, optionally by word. */
    @Override
    protected ActionResult onKeyRight(
            InputEvent event) {
        boolean extend = event.isExtending();
        Outcome outcome;
        if (event.isByWord()) {
            outcome = computeNavigation(true,
                    extend);
        } else {
            outcome = measureBlock(true, extend);
        }
        return ActionResult.of(outcome);
    }

    /** Moves the caret to the end of the next word. */
    @Override
    protected ActionResult onKeyWordEnd(
            InputEvent event) {
        RunWriter runs = getTextContent();
        long nextWordEnd = hitTester.nextWordEnd(
                runs, selection.caret, true);
        Outcome outcome = measureOffset(nextWordEnd,
                event.isExtending(), true);
        return ActionResult.of(outcome);
    }

    /** Computes word-wise caret navigation in the requested direction. */
    private Outcome computeNavigation(
            boolean forward, boolean extend) {
        RunWriter runs = getTextContent();
        // A forward move goes to the next word start, and a backward move to the previous word
        // boundary.
        long pos = forward
                ? hitTester.nextWordStart(runs,
                        selection.caret, true)
                : hitTester.previousWordBoundary(runs,
                        selection.caret, true);
        return measureOffset(pos, extend, true);
    }

    /**
     * Resolves the caret position after a visual left or right move from the
     * supplied offset, following the line's text direction at its edges.
     */
    final long resolveVisualMove(int offset, boolean right) {
        RunWriter runs = getTextContent();
        long caret = selection.caret;
        int line = lineLayout.textToLine(offset);
        int lineStart = lineLayout.lineStart(line);
        int lineLen = lineLayout.lineLength(line);
        TextMetrics metrics = getLineRun(line);
        int local = clampSpan(offset, lineStart, lineLen);
        int target = right ? metrics.nextVisualOffset(local) : metrics.previousVisualOffset(local);
        if (target != local) {
            // The same fixed-base rule applies here. The visual step inside the line (target -
            // local) is added to the caret, then the result is snapped to a whole cluster.
            long moved = caret + target - local;
            // A forward result snaps to the end of a cluster and a backward result to its start,
            // so the caret never stops inside a grapheme cluster.
            return moved > caret ? hitTester.clusterEndAt(runs, moved) : hitTester.clusterStartAt(runs, moved);
        }
        // The visual step did not move, so the caret is at a line edge and moves by one logical
        // cluster instead. In a left-to-right line, right means the next cluster; in a
        // right-to-left line, right means the previous one.
        return right == isLineLeftToRight(line, metrics) ? hitTester.nextCluster(runs, caret)
                : hitTester.previousCluster(runs, caret);
    }

    /** Resolves the caret position at the start or end of the offset's line. */
    final long lineEdgeOffset(int offset, boolean end) {
        long caret = selection.caret;
        int line = lineLayout.textToLine(offset);
        int lineStart = lineLayout.lineStart(line);
        if (!end) {
            // The layout offset and the caret differ by a fixed base, so moving by (lineStart -
            // offset) carries the caret to the line start. With caret 120, offset 20 and lineStart
            // 15, the result is 115.
            return caret + lineStart - offset;
        }
        int lineLen = lineLayout.lineLength(line);
        int lineEnd = lineStart + lineLen;
        long target = caret + lineEnd - offset;
        int nextLine = line + 1;
        // A wrapped line ends where the next one begins, so step back inside it.
        if (!(lineLen > 0 && nextLine < lineLayout.lineCount() && lineLayout.lineStart(nextLine) == lineEnd)) {
            return target;
        }
        RunWriter runs = getTextContent();
        return hitTester.clusterStartAt(runs, target - 1L);
    }

    /**
     * Returns the text direction of the line, taken from the nearest previous
     * non-empty line when this one is empty.
     */
    private boolean isLineLeftToRight(int line, TextMetrics metrics) {
        if (metrics.length() > 0) {
            return isLeftToRight(metrics);
        }
        // An empty line has no positions to compare, so it takes its direction from the nearest
        // earlier non-empty line. If no such line exists, it counts as left-to-right.
        for (int previous = line - 1; previous >= 0; previous--) {
            if (lineLayout.lineLength(previous) != 0) {
                return isLeftToRight(getLineRun(previous));
            }
        }
        return true;
    }

    private static boolean isLeftToRight(TextMetrics metrics) {
        int length = metrics.length();
        // Direction comes from comparing the x of the line's start and end positions. Equal
        // positions count as left-to-right.
        return metrics.getPosition(0) <= metrics.getPosition(length);
    }

    /** Moves the caret to the preceding line boundary. */
    @Override
    protected ActionResult onKeyUp(
            InputEvent event) {
        Outcome outcome = measureLine(-1,
                event.isExtending());
        return ActionResult.of(outcome);
    }

    /** Moves the caret to the following line boundary. */
    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        Outcome outcome = measureLine(1,
                event.isExtending());
        return ActionResult.of(outcome);
    }

    /** Applies the result of {@link #getPendingResult()}. */
    @Override
    protected ActionResult onKeySelectAll(
            InputEvent event) {
        Outcome outcome = getPendingResult();
        return ActionResult.of(outcome);
    }

    /** Copies the selected text to the host clipboard. */
    @Override
    protected ActionResult onKeyCopy(
            InputEvent event) {
        Outcome outcome = deleteSelection();
        return ActionResult.of(outcome);
    }

    /**
     * Returns the highlight reported by the input mapping at the given point.
     *
     * @param mouseX absolute mouse X position
     * @param mouseY absolute mouse Y position
     * @return the highlight at that point
     */
    @Override
    protected HighlightRange getScrollOffset(
            int mouseX, int mouseY) {
        return getInputHandler().highlightAt(mouseX,
                mouseY);
    }

    /**
     * Anchors text input at the caret bounds, clamped into the text bounds.
     */
    @Override
    protected ActionResult onKeyContextMenu(
            InputEvent event) {
        ControlCommandBinding model = getInputHandler();
        boolean enabled = model.acceptsCommands();
        // Input is ignored only when the mapping is neither enabled nor editable. An editable but
        // disabled mapping selects at the point, and an enabled one extends.
        if (!enabled && !model.hasAvailableCommand()) {
            return ActionResult.of();
        }

        // Layout is brought up to date first, because both the caret bounds and bounds2 are read
        // below.
        prepareLayout();

        Rect content = caretBounds();
        Rect bounds = textBounds;
        int boundLeft = bounds.x();
        int boundTop = bounds.y();
        int boundWidth = bounds.width();
        int boundHeight = bounds.height();
        // These are the last pixel column and row inside the text bounds. For x 10 and width 100,
        // maxX is 109. A zero width collapses maxX to the left edge.
        int maxX = boundLeft + Math.max(0, boundWidth - 1);
        int maxY = boundTop + Math.max(0, boundHeight - 1);
        long rawX = content.x();
        int x = Math.clamp(rawX, boundLeft, maxX);
        // The content's bottom edge is summed in long to avoid int overflow, then clamped back
        // into the text bounds.
        long rawY = (long) content.y() + content.height();
        int y = Math.clamp(rawY, boundTop, maxY);

        if (!enabled) {
            return model.actionAt(x, y);
        }
        return ActionResult.of(model.pointerOutcome(x, y));
    }

    /** Returns the context menu exposed by the input mapping. */
    @Override
    ContextMenuController getLayoutHook() {
        return getInputHandler().menu();
    }

    /** Returns the input mapping responsible for keyboard and pointer actions. */
    @Override
    ControlCommandBinding getRenderHook() {
        return getInputHandler();
    }

    // ---- Shared painting helpers ----

    /** Returns whether a non-empty selection is active. */
    final boolean hasSelection() {
        // The selection is non-empty whenever anchor and caret differ, in either direction.
        return selection.anchor != selection.caret;
    }

    /** Returns true when the selection leaves some text unselected. */
    final boolean hasHiddenText() {
        long size = getTextContent().size();
        long start = getSelectionStart();
        long end = getSelectionEnd();
        // Example: with a text size of 10, a selection 0..10 returns false, while 0..9 or 1..10
        // returns true.
        return start > 0 || end < size;
    }

    /** Selects the appropriate empty-text or all-selected reason label. */
    final String getEmptyLabel(
            TextEditingVocabulary vocabulary) {
        long docLength = getTextContent().size();
        // A zero-length text gets the no-text reason; any other text gets the all-selected reason.
        return docLength == 0
                ? vocabulary.getNoTextReason()
                : vocabulary.getAllSelectedReason();
    }

    /** Copies the selected text to the host clipboard. */
    final Outcome deleteSelection() {
        long start = getSelectionStart();
        long end = getSelectionEnd();
        // An empty selection writes nothing to the clipboard.
        if (start == end) {
            return Outcome.NOT_HANDLED;
        }
        ImmutableText copyText = createRange(
                start, end);
        requireHost().getClipboard().setText(copyText);
        return Outcome.HANDLED;
    }

    /** Copies the selected text to the host clipboard, as the copy key does. */
    final ActionResult copySelection() {
        return ActionResult.of(deleteSelection());
    }

    /** Returns the start of the current selection range. */
    long getSelectionStart() {
        // Anchor and caret may be in either order, so the start is their minimum and the end their
        // maximum.
        return Math.min(selection.anchor,
                selection.caret);
    }

    /** Returns the end of the current selection range. */
    long getSelectionEnd() {
        return Math.max(selection.anchor,
                selection.caret);
    }

    // ---- Multi-click helpers ----

    /** Creates metrics for the requested visual line. */
    TextMetrics getLineRun(int line) {
        int start = lineLayout.lineStart(line);
        int length = lineLayout.lineLength(line);
        char[] chars = textSource.getBuffer();
        // Line offsets are relative to the builder's start within its shared buffer, so the buffer
        // offset is added.
        int logicalBase = textSource.offset() + start;
        return textRenderer.measureLine(
                renderContext, chars, logicalBase, length);
    }

    /**
     * Chooses the offset that shares a visual line with the clicked coordinate.
     */
    final long pickNearestOffset(
            long anchorA, long anchorB,
            int lineA, int lineB, int targetLine,
            TextMetrics metrics, float fieldX,
            boolean useAnchorA) {
        int lineOfA = lineLayout.textToLine(lineA);
        int lineOfB = lineLayout.textToLine(lineB);
        boolean aOnLine = (lineOfA == targetLine);
        boolean bOnLine = (lineOfB == targetLine);

        if (aOnLine && !bOnLine) return anchorA;
        if (bOnLine && !aOnLine) return anchorB;

        // Neither offset lies on the target line. The flag picks between them: true yields anchorB
        // and false yields anchorA.
        if (!aOnLine) {
            return useAnchorA ? anchorB : anchorA;
        }

        int line = targetLine;
        int lineStart = lineLayout
                .lineStart(line);
        int lineLen = lineLayout
                .lineLength(line);
        int localA = clampSpan(lineA,
                lineStart, lineLen);
        int localB = clampSpan(lineB,
                lineStart, lineLen);

        float xA = metrics.getPosition(localA);
        float xB = metrics.getPosition(localB);
        float dA = Math.abs(fieldX - xA);
        float dB = Math.abs(xB - fieldX);

        // Ties go to anchorA.
        return (dA <= dB) ? anchorA : anchorB;
    }

    /** Records a pointer request and derives the click count. */
    final int applyInputRequest(PointerEvent event) {
        // The request flags and coordinates are set before the click count advances, so
        // isNewRequest compares against this event's position.
        hasPendingRequest = true;
        requestDirty = false;
        requestStart = event.x();
        requestEnd = event.y();
        int clickCount = event.clickCount();
        return caretState.advance(clickCount);
    }

    /** Returns whether the pointer has left the recorded request position. */
    final boolean isNewRequest(int x, int y) {
        // Once the pointer has moved, the request stays dirty even if the pointer returns to the
        // recorded point. Only applyInputRequest clears it.
        if (requestDirty
                || x != requestStart || y != requestEnd) {
            requestDirty = true;
            return true;
        }
        return false;
    }

    // ---- Geometry helpers ----

    /** Chooses the nearest valid character edge inside a visual line. */
    final int findOffsetForX(
            TextMetrics metrics, int startOffset,
            float fadeX, int line) {
        int hit = WordBoundaryFinder.hitTestLine(
                metrics, startOffset, fadeX);
        int lineLength = lineLayout.lineLength(line);
        // A hit at or past the end of a non-empty line is pulled back onto its last character, so
        // a click beyond a wrapped line's end stays on that line. With a line length of 8, a hit
        // of 8 becomes 7. On an empty line the hit is returned unchanged.
        if (hit >= lineLength && lineLength > 0) {
            return lineLength - 1;
        }
        return hit;
    }

    /** Half the blink period of the caret, in milliseconds. */
    private static final long CARET_BLINK_MILLIS = 500L;

    /** Whether a blinking caret is in the hidden half of its period at the window's frame time. */
    final boolean isCaretBlinkOff() {
        return getAnimationTime() / CARET_BLINK_MILLIS % 2L == 1L;
    }

    /** Clamps a value to a valid visual-line index. */
    int clampLineIndex(long line) {
        // The line is clamped to [0, textTop - 1]. With 5 lines, 9 becomes 4 and -3 becomes 0.
        // With no lines at all, the result is -1.
        return Math.toIntExact(Math.min(lineLayout.lineCount() - 1L,
                Math.max(0, line)));
    }

    /** Clamps a value into the range from zero to {@link #maxScrollY}. */
    int clampOffset(long verticalExtent) {
        long max = Math.max(0, verticalExtent);
        return Math.toIntExact(Math.min(this.maxScrollY, max));
    }

    /** Forwards a move request to the primary rail. */
    Outcome moveToOffset(int requestedHOffset,
            int requestedVOffset, long viewWidth) {
        return primarySide.stepPage(requestedHOffset,
                requestedVOffset, viewWidth, viewportHeight);
    }

    // ---- Abstract cursor navigation ----

    abstract Outcome getCell(
            int direction);

    abstract Outcome resolveCell(
            int direction);

    abstract Outcome moveByWord(
            long magnitude);

    // ---- Utilities ----

    /** Converts a text offset to a line-local offset clamped to the line length. */
    static int clampSpan(int pos, int lineStart, int lineLen) {
        // Example: with lineStart 20 and lineLen 3, position 25 gives 3 and position 18 gives 0.
        return Math.max(0, Math.min(lineLen, pos - lineStart));
    }

    /** Invalidates the cached layout width. */
    void invalidateWidth() {
        // NaN marks the width as invalid. NaN never equals any float, including itself, so checks
        // against cachedWidth must use Float.isNaN.
        cachedWidth = Float.NaN;
    }

    /**
     * Fails fast when the text presentation or its line layout is missing.
     */
    void checkPrepared() {
        // The check fails when either the readiness flag is unset or no line layout exists.
        if (!presentationReady || lineLayout == null) {
            throw new IllegalStateException(
                    "text presentation has not been prepared");
        }
    }

    /** Multiplies values while saturating at the integer maximum. */
    static int multiplyClamped(int a, int b) {
        long product = (long) a * b;
        if (product > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(product);
    }

    /** Adds values while saturating at the integer bounds. */
    static int addClamped(int a, int b) {
        // The sum is done in long and then saturated, so Integer.MAX_VALUE + 1 yields
        // Integer.MAX_VALUE.
        return toClampedInt((long) a + b);
    }

    /** Saturates a long value to the int range. */
    static int toClampedInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    /**
     * Builds a composition containing only the requested source range.
     */
    static TextComposition extractSubText(
                TextComposition resultText,
                int start, int end) {
        // end must not be less than start, because a negative length makes the array allocation
        // throw. Both bounds must also lie inside the source text for charAt to succeed.
        int len = end - start;
        char[] buf = new char[len];
        ImmutableText text = resultText.getText();
        for (int i = 0; i < len; i++) {
            buf[i] = text.charAt(start + i);
        }

        ImmutableText subText = ImmutableText
                .ofRange(buf, 0, len);
        // The caret is clamped into [start, end] before it is made local, so a caret outside the
        // range lands on the nearer edge. With start 4 and end 10, a caret of 2 becomes 0, a caret
        // of 12 becomes 6, and a caret of 7 becomes 3.
        int caretPos = Math.max(start, Math.min(end,
                resultText.getCaret())) - start;
        CompositionBuilder builder = TextComposition
                .builder(subText, caretPos);

        boolean first = true;
        int runCount = resultText.runCount();
        for (int i = 0; i < runCount; i++) {
            int runStart = resultText.runStart(i);
            int runEnd = resultText.runEnd(i);
            // Runs that lie wholly before or after the range are dropped. A run that only touches
            // a boundary (runEnd == start or runStart == end) is also dropped, because it holds no
            // character of the range.
            if (runEnd <= start || runStart >= end)
                continue;
            // A run's end is clipped to the range and shifted to local coordinates. For a run 2..7
            // with start 4 and end 10, the local end is 3; for a run 8..15 it is 6.
            int localEnd = Math.min(runEnd, end) - start;
            builder.addRun(localEnd,
                    resultText.runHighlight(i),
                    resultText.runVariation(i),
                    first || resultText.runStartsClause(i));
            first = false;
        }

        return builder.build();
    }
}
