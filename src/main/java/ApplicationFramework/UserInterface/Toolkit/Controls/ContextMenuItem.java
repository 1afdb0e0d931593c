/*
 * Base for every context-menu row. It keeps pressed and hovered flags, turns pointer, key and
 * semantic events into Outcomes, and sends every activation through one guard before the
 * subclass's resolveAction runs. Measuring and painting go to the level's presenter, while moves
 * between levels and entries go to the controller. Keyboard navigation and semantic invocation do
 * nothing until the item is bound to its popup opening and sibling list. Unmounting reports the
 * opening closed to the controller and unbinds it, so the item can be bound again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * One item in a level of a context menu. Layout and painting are delegated to the
 * level's presenter; activation goes through the owning controller and the popup
 * opening this item is bound to.
 */
abstract sealed class ContextMenuItem extends BaseControl permits ContextMenuCommandItem, ContextMenuCheckItem, ContextMenuRadioItem, ContextMenuEditItem, ContextMenuSubmenuItem {

    /**
     * Requests repaint and a semantics rebuild; merged into outcomes that change the pressed state
     * or come from activation.
     */
    final static Outcome NO_OP = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    private final ContextMenuController owner;
    private final ContextMenuPresenter layout;
    private PopupHandle popupOpening;
    /**
     * Empty until bindPopupOpening, and navigation returns NONE while this item is not in the
     * list.
     */
    private List<ContextMenuItem> popupItems = List.of();
    private boolean pressed;
    private boolean hovered;

    ContextMenuItem(ContextMenuController owner, ContextMenuPresenter layout, SemanticId semanticId, String label) {
        super(semanticId, label, Alignment.START, false);
        this.owner = Objects.requireNonNull(owner, "owner");
        this.layout = Objects.requireNonNull(layout, "levelLayout");
    }

    /** Text shown by this item. */
    public abstract TextSource getTextSource();

    final Size measureCore(LayoutContext layoutContext, Constraints constraints) {
        return layout.measure(this, layoutContext, constraints);
    }

    final void paintLabel(PaintContext2 canvas, ArgbColor color) {
        layout.paint(this, canvas, color);
    }

    final void paint(PaintContext2 canvas, ArgbColor color, ArgbColor disabledColor) {
        layout.paint(this, canvas, color, disabledColor);
    }

    final Rect paintContent(PaintContext2 canvas) {
        return layout.iconBounds(this, canvas);
    }


    final boolean isPressedState() {
        assertHostAccess();
        return pressed;
    }

    final boolean isHoveredState() {
        assertHostAccess();
        return hovered;
    }

    @Override
    public final boolean acceptsInput() {
        return true;
    }

    @Override
    public final boolean isFocusableSemantic() {
        return isFocused();
    }

    @Override
    protected final Outcome onHoverAt(int x, int y) {
        return updateHover(isHoverCandidate());
    }
    @Override
    protected final Outcome onPointerHeldAt(int x, int y, boolean pressBegan) {
        // A held pointer hovers the row only on the event where the press begins and the row is a
        // hover candidate; later held events clear hover.
        return updateHover(pressBegan && isHoverCandidate());
    }
    @Override
    protected final Outcome onHoverEnd() {
        return updateHover(false);
    }
    /** Hover highlight override */
    private boolean isHoverCandidate() {
        if (isActivatable())
            return true;
        return isFocusEligible();
    }

    private Outcome updateHover(boolean hovering) {
        // Repeated hover events with no change return NONE, so nothing is invalidated.
        if (hovered == hovering)
            return Outcome.NONE;
        hovered = hovering;
        return Outcome.CHANGED;
    }
    @Override
    protected final Outcome onPointerMoved(int x, int y) {
        // Only activatable rows become pressed, and that press is what a later release activates.
        if (!isActivatable()) return Outcome.NONE;
        pressed = true;
        return NO_OP;
    }
    @Override
    protected final Outcome onPointerDragged(int x, int y, boolean released) {
        if (!pressed) return Outcome.NONE;
        pressed = false;
        // The pressed flag is cleared before this check, so a non-release drag or an inactive row
        // still returns NO_OP but activates nothing.
        if (released && isActivatable()) {
            Outcome activation = writeAndGetTimestamp("pointer");
            return NO_OP.merge(activation);
        }
        return NO_OP;
    }
    @Override
    protected final Outcome onPopupRelease() {
        if (!pressed) return Outcome.NONE;
        pressed = false;
        return NO_OP;
    }

    @Override
    protected final ActionResult onKeyUp(InputEvent key) {
        // Steps backward to the previous activatable item with wraparound; Down steps forward.
        return navigate(-1);
    }
    @Override
    protected final ActionResult onKeyDown(InputEvent key) {
        return navigate(1);
    }
    @Override
    protected final ActionResult onKeyHome(InputEvent key) {
        // Jumps to the first activatable item; End jumps to the last.
        return edgeAction(true);
    }
    @Override
    protected final ActionResult onKeyEnd(InputEvent key) {
        return edgeAction(false);
    }
    @Override
    protected final ActionResult onKeyLeft(InputEvent key) {
        Outcome handled = owner.previousEntry(this);
        // A null result from the controller means the key is not handled.
        if (handled == null) return ActionResult.empty();
        return ActionResult.of(handled);
    }
    @Override
    protected final ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        return keyboardAction();
    }
    @Override
    protected final ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return keyboardAction();
    }

    private ActionResult navigate(int dir) {
        return ActionResult.of(getNavigateResult(dir));
    }

    private ActionResult edgeAction(boolean first) {
        return ActionResult.of(getEdgeResult(first));
    }

    private ActionResult keyboardAction() {
        return ActionResult.of(isActivatable() ? writeAndGetTimestamp("keyboard") : Outcome.NONE);
    }

    @Override
    protected final Outcome onSemanticAction(Identified action) {
        // Only a PopupHideCommand carries the opening id to check against; any other action
        // throws.
        if (!(action instanceof PopupHideCommand invoke)) {
            throw new UnsupportedOperationException("context-menu item invocation requires an exact popup opening identity");
        }
        PopupHandle opening = popupOpening;
        if (opening == null) return Outcome.NONE;
        // An invocation is ignored if it arrives while the item is unbound or if its opening id
        // differs from the bound opening's instance id.
        if (!opening.getInstanceId().equals(invoke.getOpeningId())) return Outcome.NONE;
        return writeAndGetTimestamp("semantic");
    }
    @Override
    final boolean isDismissable() {
        return true;
    }
    @Override protected final Outcome onPointerEnter() {
        return owner.entryAfter(this);
    }
    @Override
    protected final void onFocusChanged(boolean focused) {
        // Any focus change ends a press; losing focus also tells the controller this item is done.
        pressed = false;
        if (!focused) {
            owner.onItemCompleted(this);
        }
    }

    @Override
    protected final void onUnmount() {
        pressed = false;
        hovered = false;
        PopupHandle opening = popupOpening;
        if (opening != null) {
            // The controller is told the bound opening closed before the binding is dropped, so a
            // later bindPopupOpening succeeds.
            owner.onPopupClosed(opening);
        }
        popupOpening = null;
        popupItems = List.of();
    }

    /** Binds this item to its popup opening and to the items shown beside it. */
    final void bindPopupOpening(PopupHandle opening, List<ContextMenuItem> items) {
        // Binding is one-shot until unmount clears it.
        if (popupOpening != null) throw new IllegalStateException("context-menu item is already bound to a popup opening");
        // The list is copied, so later changes to the caller's list do not affect navigation;
        // List.copyOf rejects null elements.
        List<ContextMenuItem> snapshot = List.copyOf(items);
        if (!snapshot.contains(this)) throw new IllegalArgumentException("popup item list does not contain this item");
        // Fields are set only after every check passes, so a failed bind leaves the item unbound.
        this.popupOpening = Objects.requireNonNull(opening, "value");
        this.popupItems = snapshot;
    }

    final PopupHandle getPopupOpening() {
        return popupOpening;
    }

    final ContextMenuController getController() {
        return owner;
    }

    final boolean isActivatable() {
        // Activatable means shown along the popup chain and focusable in the current interaction
        // state; activation, navigation and hover all use it.
        return isChainShown() && getInteractionState().isFocusable();
    }

    /** An item takes focus while it is visible; command and check items also ask their command. */
    @Override
    protected boolean isFocusable() {
        return effectiveVisibility().isVisible();
    }

    final Outcome takeFocus() {
        return requireHost().focus(this);
    }

    abstract Outcome resolveAction(PopupHandle opening, String key);

    private Outcome writeAndGetTimestamp(String key) {
        PopupHandle opening = popupOpening;
        // Activation needs the controller to still be open for this item's bound opening;
        // resolveAction then receives the controller's current popup.
        if (!owner.isOpenFor(opening) || !isActivatable()) return Outcome.NONE;
        return resolveAction(owner.currentPopup(), key);
    }

    private Outcome getNavigateResult(int dir) {
        List<ContextMenuItem> items = popupItems;
        int size = items.size();
        int current = items.indexOf(this);
        // Returns NONE for a zero direction, an item missing from the list, or a list with fewer
        // than two items.
        if (dir == 0 || current < 0 || size < 2) return Outcome.NONE;
        // Walks at most size - 1 steps and never lands on this item; for example, size 4, index 0
        // and dir -1 visit 3, 2 and 1.
        for (int step = 1; step < size; step++) {
            int index = Math.floorMod(current + dir * step, size);
            ContextMenuItem candidate = items.get(index);
            // Returns the host outcome of the first activatable candidate, or NONE if none is
            // activatable.
            if (candidate.isActivatable()) return candidate.getHostOutcome();
        }
        return Outcome.NONE;
    }

    private Outcome getEdgeResult(boolean first) {
        List<ContextMenuItem> items = popupItems;
        int size = items.size();
        for (int step = 0; step < size; step++) {
            // Searches forward from index 0 for Home and backward from size - 1 for End; this item
            // itself may be the result.
            ContextMenuItem candidate = items.get(first ? step : size - step - 1);
            if (candidate.isActivatable()) return candidate.getHostOutcome();
        }
        return Outcome.NONE;
    }
}
