/*
 * Lays out two controls side by side with a draggable divider between them and tracks the
 * divider's position. The divider is stored in one of two forms. One is the leading, left extent
 * held in the inherited minimum field. When requestedPosition is non-null, it is instead the
 * trailing extent measured from the right edge, which keeps the divider pinned to that side when
 * the width changes. measureCore sizes the pair, and onArrange turns the stored value into slots
 * and records position, maximum and resolvedDividerExtent. outcomeAt uses those recorded values to
 * apply a move, notify the observer and post a change notice to the host, and onUnmount resets the
 * layout state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * A {@link SplitPane} whose two panes are laid out left to right, separated by a
 * divider.
 */
public final class HorizontalSplitPane extends SplitPane {

    /**
     * Skin family shared by every instance; getSkinFamily() returns it and the constructor registers it.
     */
    public static final SkinFamily<SplitPaneView> HORIZONTAL_SPLIT_PANE_TYPE = new SkinFamily<>("horizontalSplitPane", HorizontalSplitPane.class, SplitPaneView.class, SplitPaneView::new);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return HORIZONTAL_SPLIT_PANE_TYPE;
    }

    /** Alias of assertHostAccess: throws when the pane is not mounted. */
    private void requireLiveForState() {
        assertHostAccess();
    }

    /** Alias of getSemanticId. */
    private SemanticId semanticIdentity() {
        return getSemanticId();
    }

    /** The no-op default divider handler. */
    static final SplitPaneHandler DEFAULT_DIVIDER_HANDLER = new NoOpSplitPaneHandler();

    private final BaseControl leadingPane;
    private final BaseControl trailingPane;

    /** The configured divider handler. */
    SplitPaneHandler dividerHandler;

    /**
     * The requested extent of the trailing pane, or {@code null} when the
     * leading pane's extent is stored in {@link SplitPane#minimum} instead.
     */
    Integer requestedPosition;

    /**
     * The user-request observer, attached at most once.
     */
    private TripleIntListener observer;

    /**
     * Main-axis sizes of each pane, measured once under unconstrained constraints; positionAt
     * keeps the divider between them.
     */
    private int leadingMinimum;
    private int trailingMinimum;
    /**
     * Reset on unmount, so the minimums are measured again after a remount.
     */
    private boolean minimumsResolved;

    /**
     * The largest divider position allowed by the last layout.
     */
    private int resolvedDividerExtent;

    /**
     * Sets the user-request observer. This may be attached exactly once before
     * composition or mount.
     *
     * @param observer the observer to notify on a user request (non-null)
     */
    void setObserver(TripleIntListener observer) {
        // Rejects a second observer, and also any observer once getLifecycle().canAttach() is
        // false.
        if (this.observer != null || !getLifecycle().canAttach()) {
            throw new IllegalStateException(
                    "split pane already belongs to a composite or is mounted");
        }
        this.observer = Objects.requireNonNull(observer, "observer");
    }

    int currentPosition() {
        requireLiveForState();
        // Returns whichever form is active, so this is a trailing extent when requestedPosition is
        // set; getLeadingExtent converts to the left width.
        return requestedPosition == null ? minimum : requestedPosition.intValue();
    }

    void setPositionInBatch(UiBatch batch, int position) {
        requireNonNegative(position, "extent");
        // The extent is validated here, and the change is carried by a SplitPaneDividerSet written
        // into the caller's batch.
        writeInBatch(batch, "splitPane.paneExtent",
                new SplitPaneDividerSet(this, position));
    }

    void setPosition(int position) {
        requireLiveForState();
        requireNonNegative(position, "extent");
        // Writes to the active form, so the meaning of position follows it: a leading extent in
        // minimum, or a trailing extent in requestedPosition.
        if (requestedPosition == null) {
            minimum = position;
        } else {
            requestedPosition = position;
        }
    }

    /**
     * Returns the leading pane's unclamped extent within {@code total}.
     */
    private int resolveRequestedPosition(int total) {
        // Converts a trailing extent into a leading one: with total 500 and requestedPosition 120
        // the leading extent is 380, and a trailing request above total gives 0. The leading form
        // is just capped at total.
        return requestedPosition == null
                ? Math.min(minimum, total)
                : total - Math.min(requestedPosition.intValue(), total);
    }

    /**
     * Returns the leading pane's extent within {@code total}, clamped so that
     * both panes keep their minimums where the space allows.
     */
    private int clampPosition(int total) {
        return positionAt(resolveRequestedPosition(total), total);
    }

    /**
     * Pins a leading extent between the leading pane's minimum and the space
     * left after the trailing pane's minimum.
     */
    private int positionAt(int leadingExtent, int slotDivider) {
        // Example: with slot 500, trailingMinimum 100 and leadingMinimum 50, maxDivider is 400, so
        // a request of 450 gives 400 and a request of 20 gives 50. With slot 80, maxDivider is 0
        // and the result is 0.
        int maxDivider = Math.max(0, slotDivider - trailingMinimum);
        // Both bounds are capped at the maximum; the leading minimum wins over the request.
        return Math.max(
                Math.min(leadingMinimum, maxDivider),
                Math.min(leadingExtent, maxDivider));
    }

    public HorizontalSplitPane(SemanticId id, String name, BaseControl startPane, BaseControl endPane,
                                   int minimum, int dividerPosition) {
        this(new SplitPaneData(
                id, name, startPane, endPane, minimum, dividerPosition));
    }

    HorizontalSplitPane(SplitPaneData options) {
        super(options.id, options.name, options.panes, options.initialState,
                options.skin, options.keyboardChange);
        registerSkinFamily(HORIZONTAL_SPLIT_PANE_TYPE);
        leadingPane = options.firstPane;
        trailingPane = options.secondPane;
        // minimum takes the data's requestedDividerPosition and requestedPosition takes its
        // dividerPosition; together they select the active form described on requestedPosition.
        this.minimum = options.requestedDividerPosition;
        this.dividerHandler = options.dividerHandler;
        requestedPosition = options.dividerPosition;
    }

    public static SplitPaneBuilder builder(SemanticId id, String name,
            BaseControl startPane, BaseControl endPane) {
        return new SplitPaneBuilder(id, name, startPane, endPane);
    }

    public BaseControl getLeadingPane() {
        return leadingPane;
    }

    public BaseControl getTrailingPane() {
        return trailingPane;
    }

    /**
     * The leading pane's extent: the stored extent when no trailing extent is
     * requested, otherwise derived from the span of the last layout.
     */
    public int getLeadingExtent() {
        requireLiveForState();
        // maximum is the pane space from the last arrange; before any arrange, or after unmount,
        // it is 0 and the trailing form yields 0.
        return requestedPosition == null ? minimum : resolveRequestedPosition(maximum);
    }

    public UiFuture<Long> requestDividerPosition(int position) {
        requireNonNegative(position, "value");
        // Validated now, with the move carried by a SplitPaneDividerMove in a scheduled write
        // keyed by the semantic id plus the property name.
        return scheduleWrite(semanticIdentity() + ".requestedDividerPosition",
                new SplitPaneDividerMove(this, position));
    }

    public void requestDividerPosition(UiBatch batch, int position) {
        // Same write as the scheduled overload, but added to the caller's batch, so no future is
        // returned.
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        requireNonNegative(position, "value");
        writeInBatch(checkedBatch, semanticIdentity() + ".requestedDividerPosition",
                new SplitPaneDividerMove(this, position));
    }

    public UiFuture<Long> setDividerHandler(
            SplitPaneHandler value) {
        // The handler is not swapped here; the SplitPaneHandlerUpdate carries it into the
        // scheduled write.
        SplitPaneHandler checked = Objects.requireNonNull(value, "value");
        return scheduleWrite(semanticIdentity() + ".dividerHandler",
                new SplitPaneHandlerUpdate(this, checked));
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.HORIZONTAL_RESIZE;
    }

    // -------- Layout (measure) --------

    Size measureCore(LayoutContext contextIn, Constraints constraintsIn) {
        requireLiveForState();
        LayoutContext context = Objects.requireNonNull(contextIn, "context");
        Constraints constraints = Objects.requireNonNull(constraintsIn, "constraints");

        // When only one pane is present it takes the whole constraints and no divider space is
        // reserved; with neither present the size is 0 by 0.
        boolean startHosted = leadingPane.isPresent(context);
        boolean endHosted = trailingPane.isPresent(context);
        if (!startHosted && !endHosted) {
            return constraints.sized(0L, 0L);
        }
        if (!startHosted) {
            return trailingPane.measureWithin(context, constraints);
        }
        if (!endHosted) {
            return leadingPane.measureWithin(context, constraints);
        }

        SizeRange mainRange = constraints.primaryRange();
        SizeRange crossRange = constraints.secondaryRange();
        Integer thickness = context.theme().get(ThemeTokens.splitPaneDividerThickness);
        boolean initialPass = context.isLayoutPass();

        // Minimums are measured only during a layout pass and only once; later passes reuse them
        // until onUnmount clears minimumsResolved.
        if (initialPass && !minimumsResolved) {
            resolveMinimums(context);
        }

        // Summed as long so large minimums plus the theme thickness cannot overflow int, e.g. 120
        // + 8 + 200 = 328.
        long minimumPaneExtents = (long) leadingMinimum + thickness + trailingMinimum;
        int mainExtent;
        // A fixed range wins. A layout pass asks for just the minimums. Otherwise the preferred
        // size is the current position plus the divider plus the opposite pane's natural width,
        // and it never goes below the minimums.
        if (mainRange.isFixed()) {
            mainExtent = mainRange.getMinimum();
        } else if (initialPass) {
            mainExtent = mainRange.resolve(minimumPaneExtents);
        } else {
            SizeRange unboundedMain = SizeRange.unbounded();
            Constraints unbounded = new Constraints(unboundedMain, crossRange);
            // Measures the pane opposite the stored extent: in the leading form currentPosition is
            // the left width, so the trailing pane is measured; in the trailing form the leading
            // pane is.
            Size trailing = (requestedPosition == null ? trailingPane : leadingPane).measureWithin(context, unbounded);
            long preferred = (long) currentPosition() + thickness + trailing.primary();
            mainExtent = mainRange.resolve(Math.max(preferred, minimumPaneExtents));
        }

        // The divider is capped at the main extent, so a main extent of 5 with thickness 8 gives a
        // divider of 5 and 0 px for the panes.
        int dividerWidth = Math.min(thickness, mainExtent);
        int availableForPanes = mainExtent - dividerWidth;
        // Uses the same clamp as onArrange, so measured pane widths follow the same rule as the
        // arranged slots.
        int startWidth = clampPosition(availableForPanes);
        int endWidth = availableForPanes - startWidth;
        SizeRange exactStart = SizeRange.exactly(startWidth);
        Constraints startConstraints = new Constraints(exactStart, crossRange);
        SizeRange exactEnd = SizeRange.exactly(endWidth);
        Constraints endConstraints = new Constraints(exactEnd, crossRange);
        Size startSize = leadingPane.measureWithin(context, startConstraints);
        Size endSize = trailingPane.measureWithin(context, endConstraints);
        // Height is the taller of the two panes when each is measured at its exact width.
        int cross = Math.max(startSize.secondary(), endSize.secondary());
        return constraints.sized((long) mainExtent, (long) cross);
    }

    private void resolveMinimums(LayoutContext context) {
        Constraints unconstrained = Constraints.unconstrained();
        leadingMinimum = leadingPane.measureWithin(context, unconstrained).primary();
        trailingMinimum = trailingPane.measureWithin(context, unconstrained).primary();
        minimumsResolved = true;
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect disposition = getBounds();

        if (!bothPanesAvailable()) {
            // A pane is unavailable: clear the divider state and lay out the pair as is.
            position = 0;
            maximum = 0;
            resolvedDividerExtent = 0;
            dividerRect = EMPTY_RECT;
            takeDragOutcome();
            layoutPair(leadingPane, trailingPane, disposition, context);
            return;
        }

        Integer thicknessSource = context.theme()
                .get(ThemeTokens.splitPaneDividerThickness);
        // For a horizontal split the main axis is the width of the bounds.
        int mainSize = disposition.width();

        int dividerWidth = Math.min(thicknessSource.intValue(), mainSize);
        int availableForPanes = mainSize - dividerWidth;
        int startWidth = clampPosition(availableForPanes);
        // Recorded for getLeadingExtent and outcomeAt, which need the pane space between layouts.
        maximum = availableForPanes;
        // The largest leading extent the minimums allow: with 500 px of pane space and a trailing
        // minimum of 100, this is 400.
        resolvedDividerExtent = positionAt(availableForPanes, availableForPanes);
        position = startWidth;

        int left = disposition.left();
        int top = disposition.top();
        int height = disposition.height();
        Rect startSlot =
                new Rect(left, top, startWidth, height);
        leadingPane.arrange(startSlot, context);

        // Slots are placed left pane, then divider, then right pane; each coordinate is summed in
        // long before clampToInt.
        int dividerPos = clampToInt(
                (long) left + startWidth);
        dividerRect =
                new Rect(dividerPos, top, dividerWidth, height);

        int endStart = clampToInt(
                (long) dividerPos + dividerWidth);
        // The trailing slot takes exactly the remainder, so the two slots and the divider add up
        // to the bounds width.
        Rect endSlot = new Rect(endStart, top, availableForPanes - startWidth, height);
        trailingPane.arrange(endSlot, context);
    }

    // -------- Event dispatch & routing --------

    @Override
    protected ActionResult onKeyLeft(InputEvent input) {
        // Arrow keys move the divider through the inherited pageBack and pageForward.
        return pageBack();
    }

    @Override
    protected ActionResult onKeyRight(InputEvent input) {
        return pageForward();
    }

    // -------- Lifecycle --------

    @Override
    protected void onUnmount() {
        // The handler falls back to the no-op default, so a remount starts without the handler set
        // earlier.
        dividerHandler = DEFAULT_DIVIDER_HANDLER;
        // Return the layout record to its construction state: no stale divider
        // geometry, arrange-established range, resolved minimums or pending drag outcome.
        position = 0;
        maximum = 0;
        resolvedDividerExtent = 0;
        leadingMinimum = 0;
        trailingMinimum = 0;
        minimumsResolved = false;
        dividerRect = EMPTY_RECT;
        takeDragOutcome();
    }

    // -------- Movable divider seam --------

    @Override
    Outcome outcomeAt(int requested, String origin) {
        // Requests are capped at the last arranged pane space and then pinned to the minimums:
        // with maximum 400, trailingMinimum 100 and a request of 390, the target is 300.
        int target = positionAt(Math.min(requested, maximum), maximum);
        // An unchanged target means nothing moved, so no observer call or notice is sent.
        if (target == position) {
            return Outcome.NO_CHANGE;
        }
        int previouslySettled = position;
        // minimum always gets the leading extent; in the trailing form requestedPosition is
        // rewritten as the remaining space, so maximum 400 and target 300 store 100.
        minimum = target;
        if (requestedPosition != null) {
            requestedPosition = maximum - target;
        }
        // The observer receives the old position, the new position and the pane space, in that
        // order.
        if (observer != null) {
            observer.notifyChange(previouslySettled, target, maximum);
        }
        SplitPaneHandler handler = dividerHandler;
        SplitPaneEvent change = new SplitPaneEvent(previouslySettled, target);
        SplitPaneChangeNotice notice = new SplitPaneChangeNotice(handler, change);
        // The notice bundles the handler read just above with the old and new positions. It is
        // posted under the semantic id's canonical form and tagged with the origin.
        requireHost().post(semanticIdentity().canonicalForm(), "split-pane:" + origin, target, notice);
        // position itself is not written here; it changes when onArrange next runs clampPosition.
        return UNCHANGED;
    }

    // -------- Pane availability --------

    @Override
    boolean bothPanesAvailable() {
        return isPaneAvailable(leadingPane) && isPaneAvailable(trailingPane);
    }

    // -------- Geometry (horizontal split pane: leading = left pane) --------

    @Override
    int positionFor(int x, int y) {
        // Only x matters for a horizontal divider.
        return x;
    }

    @Override
    int dividerSizeOf(Rect divider) {
        // The divider's left edge serves as its coordinate along the main axis.
        return divider.left();
    }

    @Override
    int getMaximumPosition() {
        return resolvedDividerExtent;
    }

    @Override
    boolean isCollapsible() {
        return false;
    }
}
