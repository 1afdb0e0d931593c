package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * A control that handles keys and pointer input through named editing hooks
 * ({@code onMoveLeft}, {@code onCopy}, {@code onPointerPressed}, ...). Each
 * {@link BaseControl} hook that a {@link ControlKey} dispatches to is routed to
 * the hook named after that key; every named hook does nothing by default.
 */
abstract class KeyBindingsControl extends BaseControl {

    /** Whether the pointer is over the control, as last seen by {@link #onPointerHeldAt(int, int, boolean)}. */
    private boolean pointerInside;

    protected KeyBindingsControl(SemanticId semanticId, String name, Alignment initialState) {
        super(semanticId, name, initialState);
    }

    KeyBindingsControl(SemanticId semanticId, String name, Alignment initialState, boolean ownsState) {
        super(semanticId, name, initialState, ownsState);
    }

    // ---- routing of the BaseControl hooks, one per ControlKey ----

    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        return onKey(input);
    }

    /** ENTER. */
    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent input) {
        return onActivate(key, input);
    }

    /** SPACE. */
    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent input) {
        return onActivateRelease(key, input);
    }

    /** UP. */
    @Override
    protected ActionResult onKeyUp(InputEvent input) {
        return onMoveUp(input);
    }

    /** DOWN. */
    @Override
    protected ActionResult onKeyDown(InputEvent input) {
        return onMoveDown(input);
    }

    /** HOME. */
    @Override
    protected ActionResult onKeyHome(InputEvent input) {
        return onMoveHome(input);
    }

    /** END. */
    @Override
    protected ActionResult onKeyEnd(InputEvent input) {
        return onMoveEnd(input);
    }

    /** LEFT. */
    @Override
    protected ActionResult onKeyLeft(InputEvent input) {
        return onMoveLeft(input);
    }

    /** RIGHT. */
    @Override
    protected ActionResult onKeyRight(InputEvent input) {
        return onMoveRight(input);
    }

    /** BACKSPACE. */
    @Override
    protected ActionResult onKeyBackspace(InputEvent input) {
        return onBackspace(input);
    }

    /** DELETE. */
    @Override
    protected ActionResult onKeyDelete(InputEvent input) {
        return onDelete(input);
    }

    /** SELECT_ALL. */
    @Override
    protected ActionResult onKeySelectAll(InputEvent input) {
        return onSelectAll(input);
    }

    /** COPY. */
    @Override
    protected ActionResult onKeyCopy(InputEvent input) {
        return onCopy(input);
    }

    /** CUT. */
    @Override
    protected ActionResult onKeyCut(InputEvent input) {
        return onCut(input);
    }

    /** PASTE. */
    @Override
    protected ActionResult onKeyPaste(InputEvent input) {
        return onPaste(input);
    }

    /** ESCAPE. */
    @Override
    protected ActionResult onKeyEscape(InputEvent input) {
        return onEscape(input);
    }

    /** UNDO. */
    @Override
    protected ActionResult onKeyUndo(InputEvent input) {
        return onUndo(input);
    }

    /** REDO. */
    @Override
    protected ActionResult onKeyRedo(InputEvent input) {
        return onRedo(input);
    }

    /** CONTEXT_MENU. */
    @Override
    protected ActionResult onKeyContextMenu(InputEvent input) {
        return onContextMenuKey(input);
    }

    /** WORD_END. */
    @Override
    protected ActionResult onKeyWordEnd(InputEvent input) {
        return onMoveWordEnd(input);
    }

    /** DELETE_WORD_END. */
    @Override
    protected ActionResult onKeyDeleteWordEnd(InputEvent input) {
        return onDeleteToLineEnd(input);
    }

    // The window's pointer hooks: onPointerDown (then onPointerMoved) is the press,
    // onPointerHeldAt the move, onPointerDragged the release, onPopupRelease the cancel and
    // onHoverEnd the exit.

    @Override
    protected Outcome onPointerDown(PointerEvent input) {
        return onPointerPressed(Objects.requireNonNull(input, "input"));
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag) {
        boolean inside = getBounds().contains(x, y);
        Outcome outcome = Outcome.NONE;
        if (inside != pointerInside) {
            pointerInside = inside;
            outcome = inside ? onPointerEntered(x, y) : onPointerExited();
        }
        return outcome.then(onPointerMoved(x, y, inside));
    }

    @Override
    protected Outcome onHoverEnd() {
        if (!pointerInside) {
            return Outcome.NONE;
        }
        pointerInside = false;
        return onPointerExited();
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean inside) {
        return onPointerReleased(x, y, inside);
    }

    @Override
    protected Outcome onPopupRelease() {
        return onPointerCancelled();
    }

    @Override
    protected Outcome onPointerCancel() {
        return onPointerCancelled();
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return getRegistration();
    }

    @Override
    protected HighlightRange getScrollOffset(int x, int y) {
        return contextMenuAt(x, y);
    }

    @Override
    ContextMenuController getLayoutHook() {
        return contextMenuModel();
    }

    @Override
    ControlCommandBinding getRenderHook() {
        return commandBinding();
    }

    @Override
    protected void onUnmount() {
        pointerInside = false;
        reset();
    }

    /** Runs the key through the {@link ControlKey} dispatch. */
    protected final ActionResult dispatchKey(InputEvent input) {
        return dispatchKeyTo(input);
    }

    // ---- the named hooks ----

    protected ActionResult onKey(InputEvent input) {
        return dispatchKey(Objects.requireNonNull(input, "input").key());
    }

    protected ActionResult onActivate(UnmodifiedControlKey key, InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onActivateRelease(UnmodifiedControlKey key, InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveUp(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveDown(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveLeft(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveRight(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveHome(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveEnd(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onMoveWordEnd(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onBackspace(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onDelete(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onDeleteToLineEnd(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onEscape(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onSelectAll(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onCopy(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onCut(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onPaste(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onUndo(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onRedo(InputEvent input) {
        return ActionResult.none();
    }

    protected ActionResult onContextMenuKey(InputEvent input) {
        return ActionResult.none();
    }

    protected Outcome onPointerPressed(int x, int y) {
        return onPointerPressed(PointerEvent.of(x, y));
    }

    /** The press; by default handed to the press hook onPointerMoved (ColorPicker's). */
    protected Outcome onPointerPressed(PointerEvent input) {
        PointerEvent e = Objects.requireNonNull(input, "input");
        return onPointerMoved(e.x(), e.y());
    }

    protected Outcome onPointerEntered(int x, int y) {
        return Outcome.NONE;
    }

    protected Outcome onPointerExited() {
        return Outcome.NONE;
    }

    protected Outcome onPointerMoved(int x, int y, boolean inside) {
        return Outcome.NONE;
    }

    protected Outcome onPointerReleased(int x, int y, boolean inside) {
        return Outcome.NONE;
    }

    protected Outcome onPointerCancelled() {
        return Outcome.NONE;
    }

    /** The skin family of this control; BaseControl's fallback by default. */
    protected SkinFamily<?> getRegistration() {
        return super.getSkinFamily();
    }

    /** Opens the context menu for a press at {@code (x, y)}; an empty range when none opens. */
    protected HighlightRange contextMenuAt(int x, int y) {
        return HighlightRange.none();
    }

    /** The controller of this control's context menu, or {@code null}. */
    ContextMenuController contextMenuModel() {
        return null;
    }

    /** The command presenter of this control, or {@code null}. */
    ControlCommandBinding commandBinding() {
        return null;
    }

    /** Returns transient input state to its defaults; called when the control is unmounted. */
    protected void reset() {
    }
}
