/*
 * Abstract base for a two-pane container whose divider position runs from 0 to maximum. Pointer,
 * keyboard and semantic input each become a target position, which goes to the subclass's
 * outcomeAt with the label "pointer", "keyboard" or "semantic". Subclasses supply the geometry
 * through positionFor, dividerSizeOf and getMaximumPosition. A drag starts in onPointerMoved
 * inside dividerRect, is updated by onPointerHeldAt and ends in onPointerDragged, which applies
 * one last position; onPopupRelease and loss of focus cancel it. Each input that moves the divider
 * is first checked with canRespond.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SplitterCommand;

import java.util.List;
import java.util.Objects;
import java.util.Set;

abstract class SplitPane extends ContainerElement {
    static final Outcome UNCHANGED = Outcome.RELAYOUT;
    static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);

    /**
     * Used when only the pressed flag or the offset changes, which needs a repaint alone.
     */
    private static final Outcome ACTIVE_OUTCOME = Outcome.REPAINT;
    /**
     * Used when a drag starts or ends; semantics are invalidated as well because the semantic
     * pressed property reports the dragging flag.
     */
    private static final Outcome CLEARED_OUTCOME =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Offered only while both panes are available (see getSemanticFlags).
     */
    private static final Set<SemanticRole> ACTIVE_SEMANTICS =
            Set.of(SemanticRole.FOCUS, SemanticRole.SET_VALUE);

    /**
     * Fixed at construction; it is the step that pageBack and pageForward move by.
     */
    final int size;

    int minimum;
    /**
     * position is reported in semantics, and maximum bounds positionAt, End and pageForward.
     */
    int position;
    int maximum;
    Rect dividerRect = EMPTY_RECT;
    /**
     * Set when a drag starts and subtracted in positionAt, so the divider keeps the point where it
     * was grabbed rather than jumping to the pointer.
     */
    int dragOffset;
    /**
     * dragging is set only by a drag start; pressed is also set by hover, so it can be true
     * without a drag.
     */
    boolean dragging;
    boolean pressed;

    SplitPane(
        SemanticId semanticId,
        String name,
        List<? extends BaseControl> children,
        Alignment alignment,
        ControlSkinInstance<?> skinInstance,
        int size
    ) {
        super(
            semanticId,
            name,
            children,
            Role.SPLIT_PANE,
            alignment,
            skinInstance
        );
        this.size = size;
    }

    /** Whether a pane is available to the divider: visible and shown. */
    static boolean isPaneAvailable(BaseControl pane) {
        // Stricter than isShown below, which checks visibility alone.
        return pane.effectiveVisibility().isVisible() && pane.isShown();
    }

    abstract boolean bothPanesAvailable();

    abstract Outcome outcomeAt(int position, String path);

    abstract int dividerSizeOf(Rect bounds);

    abstract int positionFor(int x, int y);

    abstract int getMaximumPosition();

    abstract boolean isCollapsible();

    public int getSize() {
        return size;
    }

    public int getPosition() {
        assertHostAccess();
        return position;
    }

    public int getMaximum() {
        assertHostAccess();
        return maximum;
    }

    Rect getDividerRect() {
        assertHostAccess();
        return dividerRect;
    }

    boolean isDragging() {
        assertHostAccess();
        return dragging;
    }

    public boolean isPressed() {
        assertHostAccess();
        return pressed;
    }

    /**
     * With either pane unavailable, the divider takes no input or focus and is not mounted.
     */
    @Override
    public boolean acceptsInput() {
        return bothPanesAvailable();
    }

    @Override
    public boolean isFocusableSemantic() {
        return bothPanesAvailable();
    }

    @Override
    boolean allowsMount() {
        return bothPanesAvailable();
    }

    @Override
    boolean hitsSelf(int x, int y) {
        // Only the divider strip counts as a hit on the container itself, and only while both
        // panes are available.
        return bothPanesAvailable()
                && dividerRect.contains(x, y);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        if (!canRespond()) {
            return Outcome.NONE;
        }
        // Marking pressed on hover gives the divider its highlighted look; onHoverEnd clears it.
        pressed = true;
        return ACTIVE_OUTCOME;
    }

    @Override
    protected Outcome onHoverEnd() {
        // Returns NONE when nothing was set, so a hover end with no prior hover causes no repaint.
        if (!pressed) {
            return Outcome.NONE;
        }
        pressed = false;
        return ACTIVE_OUTCOME;
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        if (!canRespond()) {
            return Outcome.NONE;
        }
        if (dividerRect.contains(x, y)) {
            dragging = true;
            pressed = true;
            // Stores how far the pointer sits from the divider's own offset. For example,
            // positionFor 120 with dividerSizeOf 100 gives a dragOffset of 20.
            dragOffset = positionFor(x, y) - dividerSizeOf(dividerRect);
            Outcome hostOutcome = getHostOutcome();
            // Combines the drag-start invalidation with whatever the host reports.
            return CLEARED_OUTCOME.passOutcome(hostOutcome);
        }
        return Outcome.NONE;
    }

    @Override
    protected Outcome onPointerHeldAt(
            int x, int y, boolean flag) {
        // Updates the position only while a drag is running, and leaves the drag running.
        if (!dragging || !canRespond()) {
            return Outcome.NONE;
        }
        int target = positionAt(x, y);
        return outcomeAt(target, "pointer");
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean flag) {
        if (!dragging) {
            return Outcome.NONE;
        }
        int target = positionAt(x, y);
        // The final position is applied only if the control can respond, but the drag is ended
        // either way so that it never stays stuck.
        Outcome result = canRespond()
                ? outcomeAt(target, "pointer")
                : Outcome.NONE;
        // endDrag leaves pressed set; onHoverEnd or takeDragOutcome clears it.
        return result.passOutcome(endDrag());
    }

    @Override
    protected Outcome onPopupRelease() {
        // Cancels the drag and keeps the position reached so far.
        return takeDragOutcome();
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent event) {
        InputEvent checked = Objects.requireNonNull(event, "input");
        // Any modifier leaves the key unhandled so it can reach other handlers; only bare keys
        // move the divider.
        if (checked.isShiftDown() ||
            checked.isControlDown() ||
            checked.isAltDown()) {
            return ActionResult.unhandled();
        }
        return dispatchKeyTo(checked);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        // A control that cannot respond still consumes Home, with an empty outcome; End and the
        // page actions do the same.
        if (!canRespond()) {
            return ActionResult.handled(Outcome.NONE);
        }
        return outcomeForPosition(0);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        if (!canRespond()) {
            return ActionResult.handled(Outcome.NONE);
        }
        return outcomeForPosition(maximum);
    }

    ActionResult pageBack() {
        if (!canRespond()) {
            return ActionResult.handled(Outcome.NONE);
        }
        // Clamped at 0. For example, position 30 with size 50 gives max(0, -20) = 0.
        return outcomeForPosition(Math.max(0, position - size));
    }

    ActionResult pageForward() {
        if (!canRespond()) {
            return ActionResult.handled(Outcome.NONE);
        }
        // The sum is taken in long so that a position near Integer.MAX_VALUE cannot wrap; taking
        // the minimum with the int maximum brings it back into int range, so toIntExact succeeds.
        // For example, position 80, size 50, maximum 100 gives 100.
        long sum = (long) position + size;
        return outcomeForPosition(Math.toIntExact(Math.min(maximum, sum)));
    }

    ActionResult outcomeForPosition(int index) {
        return ActionResult.handled(outcomeAt(index, "keyboard"));
    }

    @Override
    protected Outcome onSemanticAction(Identified identified) {
        Identified command = Objects.requireNonNull(identified, "command");
        if (command instanceof SplitterCommand splitter) {
            int requested = splitter.position();
            // A position above the maximum throws before the canRespond check, so an out-of-range
            // request fails even when the control would ignore it.
            if (requested > getMaximumPosition()) {
                throw new InvalidSemanticArgumentException(
                    "split-pane divider position must be within the current maximum");
            }
            if (!canRespond()) {
                return Outcome.NONE;
            }
            return outcomeAt(requested, "semantic");
        }
        // Commands other than a splitter command fall through to the container's handling.
        return super.onSemanticAction(command);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        // The semantic pressed property reflects the dragging flag, not the pressed field.
        builder.put(SemanticProperties.pressed, dragging);
        builder.put(SemanticProperties.splitPaneDividerPosition, position);
        int maximumPosition = getMaximumPosition();
        builder.put(
            SemanticProperties.splitPaneMaximumDividerPosition,
            maximumPosition
        );
        boolean collapsible = isCollapsible();
        builder.put(SemanticProperties.splitPaneVertical, collapsible);
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        return bothPanesAvailable() ? ACTIVE_SEMANTICS : Set.of();
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        if (!focused) {
            // Losing focus cancels any drag or press; the returned outcome is discarded here.
            takeDragOutcome();
        }
    }

    boolean canRespond() {
        // All three must hold; for example, a hidden ancestor or one hidden pane disables every
        // divider movement.
        return isChainShown()
                && effectiveVisibility().isInteractive()
                && bothPanesAvailable();
    }

    Outcome takeDragOutcome() {
        boolean wasDragging = dragging;
        boolean wasPressed = pressed;
        // The offset is recorded before the reset so that a leftover offset still yields a
        // repaint.
        boolean hadOffset = Integer.compare(dragOffset, 0) != 0;

        dragging = false;
        pressed = false;
        dragOffset = 0;

        // Cases are checked in priority order: a drag gives the wider invalidation, a press or an
        // offset alone gives a repaint, and nothing set gives NONE.
        if (wasDragging) {
            return CLEARED_OUTCOME;
        }
        if (wasPressed || hadOffset) {
            return ACTIVE_OUTCOME;
        }
        return Outcome.NONE;
    }

    private Outcome endDrag() {
        // Unlike takeDragOutcome, this keeps pressed and gives NONE unless a drag was running.
        if (!dragging) {
            return Outcome.NONE;
        }
        dragging = false;
        dragOffset = 0;
        return CLEARED_OUTCOME;
    }

    // Divider position under the pointer, clamped to [0, maximum].
    private int positionAt(int x, int y) {
        int pointPosition = positionFor(x, y);
        int divider = dividerSizeOf(getBounds());
        // Computed in long so that the subtraction cannot overflow. For example, positionFor 150,
        // dragOffset 20 and a divider size of 10 give 120, which becomes 100 if maximum is 100; a
        // negative result becomes 0.
        long offset = (long) pointPosition - dragOffset - divider;
        return Math.toIntExact(Math.max(0, Math.min(maximum, offset)));
    }

    static void layoutPair(
        BaseControl first,
        BaseControl second,
        Rect bounds,
        LayoutContext layoutContext
    ) {
        boolean firstShown = isShown(first);
        boolean secondShown = isShown(second);
        // Only one pane gets the bounds. The first pane wins when both are visible, the other is
        // cleared, and neither keeps bounds when neither is visible.
        if (firstShown) {
            first.arrange(bounds, layoutContext);
            second.clearBounds();
            return;
        }
        if (secondShown) {
            first.clearBounds();
            second.arrange(bounds, layoutContext);
            return;
        }
        first.clearBounds();
        second.clearBounds();
    }

    static boolean isShown(BaseControl control) {
        return control.effectiveVisibility().isVisible();
    }

    static void requireNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " must be non-negative");
        }
    }

    static void requirePositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive");
        }
    }

    /**
     * Saturates instead of throwing; for example, 3_000_000_000L gives Integer.MAX_VALUE.
     */
    static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }
}
