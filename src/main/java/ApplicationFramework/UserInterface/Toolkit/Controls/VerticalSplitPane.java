package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * Split pane that stacks a top and a bottom pane around a movable divider.
 */
public final class VerticalSplitPane extends SplitPane {

    /** Skin family of this control. */
    public static final SkinFamily<IndicatorControl> TYPE =
            new SkinFamily<>("verticalSplitPane", VerticalSplitPane.class,
                    IndicatorControl.class, IndicatorControl::new);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /**
     * Shared no-op instance. Builders use it as the default, and onUnmount restores it.
     */
    static final DividerHandler DEFAULT_HANDLER =
            new NoOpDividerHandler();

    /** Top pane. */
    private final BaseControl topPane;

    /** Bottom pane. */
    private final BaseControl bottomPane;

    // A zero denominator means the divider follows the absolute position;
    // otherwise it follows numerator / denominator of the available extent.
    int proportionNumerator;
    /**
     * In absolute mode the divider position is held in min.
     */
    int proportionDenominator;
    /**
     * The proportional position clamped to the pane minimums when the proportion was applied.
     */
    int proportionalPosition;
    /**
     * False while the proportion was applied with max 0, so the next arrange fills in
     * proportionalPosition.
     */
    boolean hasProportion;
    DividerHandler dividerHandler;
    // When non-null, the extent kept for the bottom pane.
    Integer requestedDividerPosition;

    private PositionObserver observer;
    private int topMinimum;
    private int bottomMinimum;
    /**
     * The pane minimums are measured at most once per mount. onUnmount clears this flag so they
     * are measured again.
     */
    private boolean minimumsMeasured;
    /**
     * Equals max(0, first extent − bottomMinimum) from the last arrange. It is zero before any
     * arrange and after unmount.
     */
    private int cachedFirstPaneExtent;

    void setObserver(PositionObserver observer) {
        // The observer can be set once only, and only while the pane is detached.
        if (this.observer != null || !getLifecycle().isDetached()) {
            throw new IllegalStateException(
                    "split pane already belongs to a composite or is mounted");
        }
        this.observer = java.util.Objects.requireNonNull(observer, "observer");
    }

    void bindPaneExtent(
            UiBatch batch, int extent) {
        requireNonNegative(extent, "extent");
        writeInBatch(batch, "splitPane.paneExtent", new ExtentMutation(this, extent));
    }

    int createUnattachedId() {
        assertHostAccess();
        // Returns the absolute position unless a bottom extent is kept, in which case it returns
        // that extent.
        if (requestedDividerPosition == null) return minimum;
        return requestedDividerPosition;
    }

    void positionAt(int numerator, int denominator) {
        // A detached pane skips the host-access check, so it can be configured before mounting.
        if (!getLifecycle().isDetached()) assertHostAccess();
        validateProportion(numerator, denominator);
        // Ratios are compared by cross-multiplication, so 2/4 after 1/2 is a no-op.
        if (matchesProportion(numerator, denominator)) return;
        // The product is taken in long so numerator × max cannot overflow. Example: 1/3 of max 300
        // is 100.
        int position = Math.toIntExact((long) numerator * maximum / denominator);
        proportionNumerator = numerator;
        proportionDenominator = denominator;
        // min keeps the unclamped position, while proportionalPosition keeps the clamped one.
        minimum = position;
        proportionalPosition = clampToRange(position, maximum);
        hasProportion = maximum != 0;
    }

    /**
     * Sets the divider position, or the bottom-pane extent when one is kept.
     *
     * @param value non-negative position or extent
     */
    void setDividerPosition(int value) {
        assertHostAccess();
        requireNonNegative(value, "extent");
        // In kept-extent mode the value replaces the bottom extent, and min is left untouched.
        if (requestedDividerPosition == null) {
            minimum = value;
        } else {
            requestedDividerPosition = value;
        }
    }

    /**
     * Constructs a split pane with the given panes and divider position.
     *
     * @param semanticId semantic identity
     * @param semanticName semantic name
     * @param topPane top pane
     * @param bottomPane bottom pane
     * @param requestedDividerPosition initial divider position
     * @param keyboardChange keyboard step
     */
    public VerticalSplitPane(
            SemanticId semanticId,
            String semanticName,
            BaseControl topPane, BaseControl bottomPane,
            int requestedDividerPosition,
            int keyboardChange) {
        this(new SplitPaneSpec(
                semanticId, semanticName,
                topPane, bottomPane, requestedDividerPosition, keyboardChange));
    }

    VerticalSplitPane(SplitPaneSpec specification) {
        super(
                specification.semanticId,
                specification.semanticName,
                specification.panes,
                specification.initialState,
                specification.skin,
                specification.keyboardChange);
        registerSkinFamily(TYPE);
        this.topPane = specification.topPane;
        this.bottomPane = specification.bottomPane;
        this.minimum = specification.requestedDividerPosition;
        // Null unless the builder stored a bottom extent; null selects absolute or proportional
        // mode.
        this.requestedDividerPosition = specification.storedDividerPosition;
        // A zero denominator starts the pane in absolute mode.
        this.proportionNumerator = 0;
        this.proportionDenominator = 0;
        this.dividerHandler = specification.dividerHandler;
    }

    /**
     * Starts a one-shot builder.
     *
     * @param semanticId semantic identity
     * @param semanticName semantic name
     * @param topPane     top pane
     * @param bottomPane  bottom pane
     * @return open one-shot builder
     */
    public static VerticalSplitPaneBuilder newBuilder(
            SemanticId semanticId,
            String semanticName,
            BaseControl topPane,
            BaseControl bottomPane) {
        return new VerticalSplitPaneBuilder(semanticId, semanticName, topPane, bottomPane);
    }

    /** Returns the top pane. */
    public BaseControl getTopPane() {
        return topPane;
    }

    /** Returns the bottom pane. */
    public BaseControl getBottomPane() {
        return bottomPane;
    }

    /**
     * Reads the divider position.
     *
     * @return divider offset from leading edge
     */
    public int getDividerPosition() {
        assertHostAccess();
        // In kept-extent mode the position is derived from max. Example: max 500 with kept extent
        // 120 gives 380.
        return requestedDividerPosition == null
                ? minimum : computeFirstPaneExtent(maximum);
    }

    /**
     * Schedules a write of the divider position.
     *
     * @param position non-negative divider position
     * @return future for write admission
     */
    public UiFuture<Long> requestDividerPosition(int position) {
        // Checked at call time, so a negative value throws here rather than when the write is
        // applied.
        requireNonNegative(position, "value");
        return scheduleWrite(
                getSemanticId() + ".requestedDividerPosition",
                new PositionMutation(this, position));
    }

    public void requestDividerPositionIn(
            UiBatch batch, int position) {
        var openBatch = java.util.Objects.requireNonNull(batch, "batch");
        requireNonNegative(position, "value");
        writeInBatch(openBatch, getSemanticId() + ".requestedDividerPosition",
                new PositionMutation(this, position));
    }

    /**
     * Schedules a write of the divider proportion.
     *
     * @param numerator proportion numerator
     * @param denominator positive proportion denominator
     * @return future for write admission
     */
    public UiFuture<Long> requestDividerProportion(int numerator, int denominator) {
        // Rejected at call time, before any write is scheduled.
        validateProportion(numerator, denominator);
        return scheduleWrite(
                getSemanticId() + ".requestedDividerProportion",
                new ProportionMutation(this, numerator, denominator));
    }

    public void requestDividerProportionIn(
            UiBatch batch,
            int numerator,
            int denominator) {
        var openBatch = java.util.Objects.requireNonNull(batch, "batch");
        validateProportion(numerator, denominator);
        writeInBatch(openBatch, getSemanticId() + ".requestedDividerProportion",
                new ProportionMutation(this, numerator, denominator));
    }

    /**
     * Schedules a write of the handler called after divider changes.
     *
     * @param handler divider handler
     * @return future for write admission
     */
    public UiFuture<Long> requestDividerHandler(DividerHandler handler) {
        var checked = java.util.Objects.requireNonNull(handler, "value");
        return scheduleWrite(
                getSemanticId() + ".dividerHandler",
                new SplitDividerHandlerMutation(this, checked));
    }

    /** Vertical split panes signal vertical hover affordance on the divider. */
    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.VERTICAL_RESIZE;
    }

    /**
     * Measures both panes stacked around the divider. When only one pane is
     * present, that pane is measured alone.
     */
    Size measureCore(
            LayoutContext context, Constraints constraints) {
        assertHostAccess();
        var layout = Objects.requireNonNull(context, "context");
        var given = Objects.requireNonNull(constraints, "constraints");

        boolean hasTop = topPane.isPresent(layout);
        boolean hasBottom = bottomPane.isPresent(layout);

        // With neither pane present, the pane measures as the constrained zero size.
        if (!hasTop && !hasBottom) {
            return given.constrain(0, 0);
        }
        // A lone pane gets the full constraints, and no divider is reserved.
        if (!hasTop) {
            return bottomPane.measureWithin(layout, given);
        }
        if (!hasBottom) {
            return topPane.measureWithin(layout, given);
        }

        var cross = given.width();
        var main = given.height();
        Integer divider = layout.theme().get(ThemeTokens.DIVIDER_SIZE);
        boolean live = requestedDividerPosition != null && layout.isLive();
        // Only live measurement in kept-extent mode needs the minimums. They are measured lazily,
        // once.
        if (live && !minimumsMeasured) arrangeGuarded(layout);
        // Smallest height that fits both minimums and the divider, summed in long. Example: 100 +
        // 8 + 50 = 158.
        long atoms = (long) topMinimum + divider + bottomMinimum;
        int total;
        // A fixed height wins over any content demand.
        if (main.isFixed()) {
            total = main.getMinimum();
        } else if (live) {
            total = main.resolve(atoms);
        } else {
            var unbounded = SizeRange.unbounded();
            var fallback = new Constraints(cross, unbounded);
            // Measures the bottom pane in absolute or proportional mode, and the top pane when a
            // bottom extent is kept.
            var requested = (requestedDividerPosition == null)
                    ? bottomPane : topPane;
            var demand = requested.measureWithin(layout, fallback);
            var measuredTotal = (long) effectiveRequestedExtent()
                    + divider + demand.height();
            // Never smaller than atoms. Example: extent 200 + divider 8 + pane 150 gives 358.
            total = main.resolve(Math.max(measuredTotal, atoms));
        }

        // The divider cannot take more than the total. Example: total 5 with divider 8 leaves 0
        // for the panes.
        int firstExtent = total - Math.min(divider, total);
        int clampedFirst = clampDividerPosition(firstExtent);
        // The bottom pane gets whatever the clamped top pane leaves.
        int secondExtent = firstExtent - clampedFirst;
        var firstMain = SizeRange.exactly(clampedFirst);
        var firstConstraints = new Constraints(cross, firstMain);
        var secondMain = SizeRange.exactly(secondExtent);
        var secondConstraints = new Constraints(cross, secondMain);

        var firstSize = topPane.measureWithin(
                layout, firstConstraints);
        var secondSize = bottomPane.measureWithin(
                layout, secondConstraints);

        return given.constrain(
                Math.max(firstSize.width(), secondSize.width()),
                total);
    }

    // Measures the unconstrained heights of both panes as their minimums.
    private void arrangeGuarded(LayoutContext context) {
        // The unconstrained heights serve as the minimums that clampToRange keeps.
        var constraints = Constraints.unconstrained();
        topMinimum = topPane.measureWithin(context, constraints).height();
        bottomMinimum = bottomPane.measureWithin(context, constraints).height();
        minimumsMeasured = true;
    }

    /**
     * Arranges the top pane, the divider and the bottom pane within the bounds,
     * clamping the divider to the measured pane minimums.
     */
    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();

        // When bothPanesAvailable() is false, all divider state is reset and layoutPair places the panes
        // without a divider.
        if (!bothPanesAvailable()) {
            maximum = position = 0;
            cachedFirstPaneExtent = 0;
            dividerRect = EMPTY_RECT;
            takeDragOutcome();
            layoutPair(topPane, bottomPane, bounds, context);
            return;
        }

        int divider = context.theme().get(ThemeTokens.DIVIDER_SIZE);

        int availableMain = bounds.height();

        // Example: height 400 with divider 8 leaves 392 to share between the panes.
        int dividerExtent = Math.min(divider, availableMain);
        int firstExtent = availableMain - dividerExtent;
        int clampedFirst = clampDividerPosition(firstExtent);

        // In proportional mode min follows the clamped result. A later switch to absolute mode
        // then starts from the arranged position.
        if (proportionDenominator != 0) minimum = clampedFirst;
        // First arrange after a proportion was applied while max was 0.
        if (proportionDenominator != 0 && !hasProportion) {
            proportionalPosition = clampedFirst;
            hasProportion = firstExtent != 0;
        }

        maximum = firstExtent;
        // clampToRange(x, x) reduces to max(0, x − bottomMinimum). Example: 392 − 50 = 342.
        cachedFirstPaneExtent = clampToRange(firstExtent, firstExtent);
        position = clampedFirst;

        int originX = bounds.x();
        int originY = bounds.y();
        int width = bounds.width();

        // First (top) pane: full width, first pane extent height.
        Rect topPaneBounds = new Rect(originX, originY, width, clampedFirst);
        topPane.arrange(topPaneBounds, context);

        // Divider: full width, divider thickness, positioned after top.
        int dividerY = clampToInt((long) originY + clampedFirst);
        dividerRect = new Rect(originX, dividerY, width, dividerExtent);

        // Second (bottom) pane: remaining main-axis space after the divider.
        int bottomPaneY = clampToInt((long) dividerY + dividerExtent);
        // Example: 392 − 250 leaves 142 for the bottom pane.
        Rect bottomPaneBounds = new Rect(originX, bottomPaneY, width, firstExtent - clampedFirst);
        bottomPane.arrange(bottomPaneBounds, context);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        return pageBack();
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        return pageForward();
    }

    /** Restores the default divider handler and clears the measured layout state. */
    @Override
    protected void onUnmount() {
        // A handler set before unmounting does not survive a remount.
        dividerHandler = DEFAULT_HANDLER;
        maximum = position = 0;
        cachedFirstPaneExtent = 0;
        topMinimum = 0;
        bottomMinimum = 0;
        // Forces the minimums to be measured again on the next live measurement.
        minimumsMeasured = false;
        dividerRect = EMPTY_RECT;
        takeDragOutcome();
    }

    /**
     * Moves the divider to the clamped position, notifies the observer and
     * queues the divider handler with a {@link DividerIntent}.
     *
     * @param proposedPosition requested divider position
     * @param intent           suffix of the {@code split-pane:<intent>} reason
     * @return {@link ApplicationFramework.UserInterface.Toolkit.Core.Outcome#NO_CHANGE}
     *         when the divider stays, else {@link #UNCHANGED}
     */
    @Override
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome outcomeAt(
            int proposedPosition, String intent) {
        final int old = position;
        // Capped at max first, then held to the pane minimums.
        int destination = Math.min(proposedPosition, maximum);
        destination = clampToRange(destination, maximum);
        if (destination == old) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        // Any committed move leaves proportional mode.
        proportionNumerator = 0;
        proportionDenominator = 0;
        minimum = destination;
        if (requestedDividerPosition != null) {
            // Keeps the bottom extent in step with the move. Example: max 392 and destination 250
            // give 142.
            requestedDividerPosition = maximum - destination;
        }
        // The observer is called synchronously, before the divider handler is queued.
        if (observer != null) observer.notifyChange(old, destination, maximum);

        var paradigm = dividerHandler;
        var descriptor = new DividerIntent(old, destination);
        var signal = new DividerIntentTask(paradigm, descriptor);
        // The handler runs later through the host, tagged "split-pane:" + intent.
        requireHost().scheduleHandler(getSemanticId().value(),
                "split-pane:" + intent, destination, signal);
        return UNCHANGED;
    }

    @Override
    boolean bothPanesAvailable() {
        return isPaneAvailable(topPane) && isPaneAvailable(bottomPane);
    }

    @Override
    int positionFor(int requestedExtent, int availableMain) {
        // Ignores requestedExtent and always returns the full available extent.
        return availableMain;
    }

    @Override
    int dividerSizeOf(Rect bounds) {
        return bounds.y();
    }

    @Override
    int getMaximumPosition() {
        // Zero until the first arrange has run.
        return cachedFirstPaneExtent;
    }

    @Override
    boolean isCollapsible() {
        return true;
    }

    private int effectiveRequestedExtent() {
        // Precedence is kept bottom extent first, then proportion, then absolute position.
        if (requestedDividerPosition != null) return requestedDividerPosition;
        if (proportionDenominator != 0) return proportionalPosition;
        return minimum;
    }

    final boolean matchesProportion(int numerator, int denominator) {
        // Absolute mode never matches, so a proportion write always applies there.
        if (proportionDenominator == 0) return false;
        return (long) numerator * proportionDenominator
                == (long) proportionNumerator * denominator;
    }

    private int clampDividerPosition(int available) {
        return clampToRange(computeFirstPaneExtent(available), available);
    }

    // Keeps room for the bottom minimum and, where possible, the top minimum.
    final int clampToRange(int requestedExtent, int available) {
        // Example with top 100, bottom 50 and available 400: the limit is 350, so 30 becomes 100
        // and 380 becomes 350. With available 120 the limit is 70, and the top minimum yields to
        // 70.
        int maximum = Math.max(0, available - bottomMinimum);
        return Math.max(
                Math.min(topMinimum, maximum),
                Math.min(requestedExtent, maximum));
    }

    private int computeFirstPaneExtent(int available) {
        if (requestedDividerPosition != null) {
            // Example: 400 − 120 = 280. A kept extent larger than available gives 0.
            return available - Math.min(requestedDividerPosition, available);
        }
        if (proportionDenominator == 0) return Math.min(minimum, available);
        // Truncates toward zero. Example: 1/4 of 400 is 100.
        return Math.toIntExact((long) proportionNumerator * available / proportionDenominator);
    }

    private static void validateProportion(int numerator, int denominator) {
        // The ratio stays within [0, 1], so the result never exceeds available.
        requirePositive(denominator, "denominator");
        if (numerator < 0 || numerator > denominator) {
            throw new IllegalArgumentException("numerator must be between zero and denominator");
        }
    }

}
