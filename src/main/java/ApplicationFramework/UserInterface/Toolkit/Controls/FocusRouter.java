/*
 * Routes keyboard and character input for one window and manages focus around its menu bar. Key
 * strokes first pass handleKeyStroke, which checks them against the current focus range, then
 * routeKeyStroke, which picks the menu-bar toggle, an access-key target among the window's
 * children, or the shown bar's menus. The only mutable state is pendingTarget, the control that
 * held focus before the menu bar was entered; switchMenuBarState and rememberPressTarget set it,
 * and the take and dismiss methods clear it. Each step's outcome is joined with then, so callers
 * receive one combined outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

final class FocusRouter {
    final WindowContent host;
    /**
     * Focus to restore when the menu bar is left, or null when there is none. It can outlive the
     * control, so both readers check that it is still alive before using it.
     */
    private BaseControl pendingTarget;
    FocusRouter(WindowContent host) {
        this.host = host;
    }
    /**
     * Works in a fixed order. A live popup is closed first and consumes the event; otherwise the
     * window's key handling gets it. Only an unhandled event without Shift, Control or Alt goes
     * further: it restores the remembered focus when a menu-bar menu holds focus, and otherwise
     * invokes the window command's cancel keyboard action.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome dispatchInput(InputEvent event) {
        PopupHandle popup = host.topmostLivePopup();
        if (popup != null) {
            return host.closePopup(popup, true);
        }
        ActionResult actionResult = host.dispatchKeyPress(event);
        if (actionResult.isHandled()) {
            return actionResult.outcome();
        }
        if (!event.hasShift() && !event.hasControl() && !event.hasAlt()) {
            if (host.focusedControl instanceof MenuBarMenu) {
                return takePendingTarget();
            }
            return invokeWindowKeyboardIfPresent(host.appCommands.windowCommand(), "cancel");
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }
    /**
     * Sets the window's hasFocus flag the first time the selection total is non-zero, so CHANGED
     * is reported once; NONE is returned while hasFocus is set or the total is 0. collectSelection
     * still runs in both cases, so dead children are pruned either way.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome dragOutcome() {
        long selection = collectSelection();
        if (host.hasFocus || selection == 0L) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        host.hasFocus = true;
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.CHANGED;
    }
    /**
     * Folds the access keys of all live interactive children into one long through
     * FocusState.addKey, starting from 0L. The index advances only past kept children, because
     * after remove(i) the next child already sits at i.
     */
    private long collectSelection() {
        long total = 0L;
        // Children that are no longer alive are dropped while walking the list.
        for (int i = 0; i < host.children.size();) {
            BaseControl t = host.children.get(i);
            if (!t.getLifecycle().isAlive()) {
                host.children.remove(i);
                continue;
            }
            // Interactive children must carry an AccessKey semantic value. An empty value throws
            // NoSuchElementException.
            if (WindowContent.isInteractive(t)) {
                total = FocusState.addKey(total,
                        (AccessKey) t.semanticValue().orElseThrow());
            }
            i++;
        }
        return total;
    }
    /**
     * Keeps the last live interactive child whose access key equals annotation, so when keys are
     * duplicated the latest one in list order wins; returns null when none match. Unlike
     * collectSelection it does not remove dead children.
     */
    private BaseControl findAccessKeyTarget(AccessKey annotation) {
        BaseControl found = null;
        for (BaseControl child : host.children) {
            if (child.getLifecycle().isAlive()
                    && WindowContent.isInteractive(child)
                    && ((AccessKey) child.semanticValue().orElseThrow()).equals(annotation)) {
                found = child;
            }
        }
        return found;
    }
    /**
     * Evaluates the drag outcome first, then moves focus if the target can take it, then takes the
     * target's default outcome, and joins the three in that order.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome activateTarget(BaseControl t) {
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome drag = dragOutcome();
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome focus = WindowContent.isFocusable(t)
                ? host.focus(t)
                : ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome defaults = t.defaultOutcome();
        return drag.then(focus).then(defaults);
    }
    /**
     * Leaves the menu bar only when it exists, is active, and the focused control is not inside
     * its active menu. A focused control outside the bar and its menu drops the remembered target.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome dismissMenuBar() {
        MenuBar bar = host.menuBar;
        if (bar == null) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        MenuBar focusedBar = focusedSelectionOwner();
        if (focusedBar != null && focusedBar.isInActiveMenu(host.focusedControl)) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        pendingTarget = null;
        if (!bar.isActive()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        return bar.exitActiveState().then(host.takePopupDismissal());
    }
    /**
     * Starts from the shown bar's focus state, or FocusState.EMPTY when no live, fully shown bar
     * exists, then adds the selection total and the window's cursor mode. Because it calls
     * collectSelection, it also prunes dead children.
     */
    FocusState currentRange() {
        MenuBar bar = focusedSelectionOwner();
        return (bar == null ? FocusState.EMPTY : bar.getFocusState()).withSelection(collectSelection(), host.cursorMode);
    }
    private boolean isCurrentKey(KeyStroke stroke) {
        return WindowContent.matchesKeyBinding(stroke, currentRange());
    }
    /**
     * Returns the menu bar only while it exists, is alive and is fully shown; otherwise returns
     * null, which callers treat as no bar to route to.
     */
    MenuBar focusedSelectionOwner() {
        MenuBar bar = host.menuBar;
        if (bar == null) {
            return null;
        }
        if (!bar.getLifecycle().isAlive()) {
            return null;
        }
        if (!bar.isFullyShown()) {
            return null;
        }
        return bar;
    }
    /**
     * Returns null for a stroke outside the current range. routeKeyStroke also returns null when
     * it declines, which is distinct from the NONE it returns for an access-modifier stroke when
     * no bar is shown.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome handleKeyStroke(KeyStroke stroke) {
        if (!WindowContent.matchesKeyBinding(stroke, currentRange())) {
            return null;
        }
        return routeKeyStroke(stroke);
    }
    /**
     * A non-empty error sink supplies the anchor for the popup chain, and open popups are then not
     * checked. When the sink is empty, the topmost live popup is looked up, and a popup the bar is
     * not showing makes the stroke decline with null.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome routeKeyStroke(KeyStroke stroke) {
        MenuBar bar = focusedSelectionOwner();
        boolean noAnchor = host.errorSink.isEmpty();
        PopupHandle anchor = noAnchor ? null : host.errorSink.current();
        PopupHandle topPopup = noAnchor ? host.topmostLivePopup() : null;
        if (topPopup != null && !(bar != null && bar.isShowing(topPopup))) {
            return null;
        }
        KeyChord binding = stroke.binding();
        Modifiers modifiers = binding.modifiers();
        KeyName key = binding.key();
        // Only a plain modifier set lets the stroke address the bar; with any other modifiers
        // focusedBar is null even while a bar is shown.
        MenuBar focusedBar = WindowContent.isPlainModifier(modifiers) ? bar : null;
        if (WindowContent.isTriggerKey(key, modifiers)) {
            return toggleMenuBar(focusedBar);
        }
        AccessKey annotation = AccessKey.fromKey(key);
        if (annotation == null) {
            return null;
        }
        // Direct access-key targets are searched only on the initial stroke and only when no popup
        // is open; a repeated stroke falls through to the menu-bar cases.
        BaseControl found = stroke.isInitial() && topPopup == null
                ? findAccessKeyTarget(annotation)
                : null;
        if (found != null) {
            return host.popupChainOutcome(anchor).then(activateTarget(found));
        }
        // popupOutcome and dragOutcome are computed before the bar focuses the matching title and
        // enters its active state, so the drag check sees the state from before the bar changes.
        if (modifiers.hasAccessModifier()) {
            if (focusedBar == null) {
                return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
            }
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome popupOutcome = host.popupChainOutcome(anchor);
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome drag = dragOutcome();
            return popupOutcome.then(focusedBar.focusByAccessKey(annotation)
                    .then(focusedBar.enterActiveState())
                    .then(drag));
        }
        if (focusedBar == null) {
            return null;
        }
        if (!focusedBar.isPopupOpen()) {
            return null;
        }
        return focusedBar.accessKeyInPopup(annotation);
    }
    /**
     * With no bar, the toggle only takes a pending popup dismissal when the window already has
     * focus, and otherwise tries to gain focus. With a bar, the pre step is computed before the
     * switch but joined after it, so the bar's state change comes first in the result.
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome toggleMenuBar(MenuBar bar) {
        if (bar == null) {
            return host.hasFocus ? host.takePopupDismissal() : dragOutcome();
        }
        boolean focused = bar.isOwnTopMenu(host.focusedControl);
        ApplicationFramework.UserInterface.Toolkit.Core.Outcome pre = (bar.isPopupOpen() || focused)
                ? host.takePopupDismissal()
                : dragOutcome();
        return switchMenuBarState(bar).then(pre);
    }
    /**
     * Handles three cases. An open menu is closed: the target is forgotten, focus moves via
     * activePopupFocus and the bar leaves its active state. Focus already on a bar title restores
     * the remembered target. Otherwise the bar is entered at its first menu.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome switchMenuBarState(MenuBar bar) {
        if (bar.isPopupOpen()) {
            pendingTarget = null;
            return bar.activePopupFocus().then(bar.exitActiveState());
        }
        BaseControl t = host.focusedControl;
        if (bar.isOwnTopMenu(t)) {
            return takePendingTarget();
        }
        // Remember the focused control so focus can return to it when the menu bar is left.
        pendingTarget = t;
        return bar.focusFirstMenu().then(bar.enterActiveState());
    }
    /**
     * Remembers the focused control, as F10 does, when a press moves the focus onto {@code target},
     * a title of the menu bar, from outside the bar and its open menu.
     */
    void rememberPressTarget(BaseControl target) {
        MenuBar bar = host.menuBar;
        if (bar != null && bar.isOwnTopMenu(target) && !bar.isInActiveMenu(host.focusedControl)) {
            pendingTarget = host.focusedControl;
        }
    }
    /**
     * The control a row run from the menu bar's menu hands the focus to as it closes the
     * menu: the remembered target, cleared as it is taken, or {@code title} while there is none
     * that can take the focus.
     */
    BaseControl takeReturnTarget(BaseControl title) {
        BaseControl target = pendingTarget;
        if (target == null || !target.getLifecycle().isAlive() || !host.isReachable(target)
                || !WindowContent.hasLayoutCapability(target)) {
            // An unusable target is not cleared here, so a later call still sees it.
            return title;
        }
        pendingTarget = null;
        return target;
    }
    /**
     * Clears the target before checking it, so a dead or unfocusable target is dropped and focus
     * moves to null instead.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome takePendingTarget() {
        BaseControl target = pendingTarget;
        pendingTarget = null;
        if (target != null
                && target.getLifecycle().isAlive()
                && WindowContent.isFocusable(target)) {
            return host.focus(target);
        }
        return host.focus(null);
    }
    /**
     * Walks upward starting with the focused control itself and returns the first live interactive
     * DispatchFunction. Returns null when the focused control is missing, dead or not interactive,
     * or when no such ancestor exists.
     */
    DispatchFunction focusedDocumentTarget() {
        BaseControl t = host.focusedControl;
        if (t == null
                || !t.getLifecycle().isAlive()
                || !WindowContent.isInteractive(t)) {
            return null;
        }
        for (BaseControl t1 = t; t1 != null; t1 = t1.getParent()) {
            if (t1.getLifecycle().isAlive()
                    && WindowContent.isInteractive(t1)
                    && t1 instanceof DispatchFunction documentTarget) {
                return documentTarget;
            }
        }
        return null;
    }
    /**
     * The focused control sees the input first. If it does not consume it, each interactive
     * ancestor gets onKeyChildFormat with the original focused control as the child, and
     * non-interactive ancestors are skipped. The last unconsumed result is returned, and a null
     * result from any handler throws NullPointerException.
     */
    InputResult dispatchCharInput(CharInput input) {
        BaseControl t = host.focusedControl;
        if (t == null || !WindowContent.acceptsCharInput(t)) {
            return InputResult.notConsumed();
        }
        InputResult result = Objects.requireNonNull(t.onKeyFormat(input), "focused character-input result");
        if (result.isConsumed()) {
            return result;
        }
        // Offer the input to the ancestors until one of them consumes it.
        for (BaseControl t1 = t.getParent(); t1 != null; t1 = t1.getParent()) {
            if (WindowContent.isInteractive(t1)) {
                result = Objects.requireNonNull(
                        t1.onKeyChildFormat(t, input), "ancestor character-input result");
                if (result.isConsumed()) {
                    return result;
                }
            }
        }
        return result;
    }
    /**
     * An empty Optional gives NONE without invoking anything.
     */
    static ApplicationFramework.UserInterface.Toolkit.Core.Outcome invokeWindowKeyboardIfPresent(
            Optional<Command> commands, String suffix) {
        if (commands.isEmpty()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        return invokeWindowKeyboard(commands.orElseThrow(), suffix);
    }
    /**
     * The suffix goes inside the command name, so cancel gives invoke:window-cancel-keyboard. A
     * command that reports it was invoked yields WindowContent.DEFAULT_EXTENT; otherwise the
     * result is NONE.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Outcome invokeWindowKeyboard(Command command, String suffix) {
        return command.invoke("invoke:window-" + suffix + "-keyboard").wasInvoked()
                ? WindowContent.DEFAULT_EXTENT : ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }
}
