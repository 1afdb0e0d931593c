package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Pointer gesture state of a {@link Host}: the control under the pointer,
 * the control holding a press capture and the control awaiting a deferred
 * release, together with the hit testing used to find them.
 */
final class GestureState {

    /**
     * Shared by every task in this package; they reach the host's popups, tracker and focus
     * through it.
     */
    final WindowContent owner;

    // Control currently tracked under the pointer.
    BaseControl pendingNode;
    // Whether pendingNode has received the pointer-entered notification.
    private boolean pendingSet;
    // Control holding the press capture and the popup it was pressed in.
    BaseControl queuedNode;
    PopupHandle queuedTarget;
    /**
     * Cleared by ResetTask when the gesture ends.
     */
    MenuBarMenu activePanel;
    // Control whose release is finished later by runDeferred.
    BaseControl deferredNode;
    /**
     * Cleared at the start of each ActionTask run and set again only when a committed action
     * reaches deliverAt.
     */
    boolean pendingRefresh;

    // Last pointer coordinates.
    int lastX, lastY;
    /**
     * Cleared by ResetTask, whatever step of it later fails.
     */
    boolean suppressed;
    boolean active;
    long startRevision;

    GestureState(WindowContent owner) { this.owner = owner; }

    /**
     * Hands the capture holder over without calling releaseCapture on it; the caller takes over
     * that duty.
     */
    BaseControl takeQueuedNode() {
        BaseControl n = queuedNode;
        queuedNode = null;
        queuedTarget = null;
        return n;
    }

    boolean isPending() { return pendingSet; }

    /**
     * Forgets the pending node without sending pointerExited, even if it was entered.
     */
    BaseControl takePendingNode() {
        BaseControl n = pendingNode;
        pendingNode = null;
        pendingSet = false;
        return n;
    }

    // Brings the pending node's entered state in line with its pass-through
    // classification; does nothing if the recorded state already disagrees.
    Outcome commitPendingNode() {
        BaseControl n = pendingNode;
        if (n == null) return Outcome.NONE;
        boolean passThrough = isPassThrough(n);
        if (passThrough != pendingSet) return Outcome.NONE;
        pendingSet = !passThrough;
        return passThrough ? n.pointerExited() : n.pointerEntered(lastX, lastY);
    }

    void clearSuppressed() {
        if (!suppressed) return;
        suppressed = false;
    }

    // Releases the press capture, if any.
    Outcome runQueued() {
        // Both fields are cleared before releaseCapture runs, so a throwing release or a reentrant
        // call never sees the old capture again.
        BaseControl t = queuedNode;
        queuedNode = null;
        queuedTarget = null;
        if (t == null) return Outcome.NONE;
        Outcome outcome = t.releaseCapture();
        // A held capture always counts as consumed, whatever the release itself reports.
        return Outcome.CONSUMED.and(outcome);
    }

    Outcome runDeferred() {
        BaseControl t = deferredNode;
        // Cleared first so a throwing finishDeferred cannot be run twice for the same node.
        deferredNode = null;
        if (t == null) return Outcome.NONE;
        Outcome outcome = t.finishDeferred();
        return Outcome.CONSUMED.and(outcome);
    }

    private boolean isEnabled() {
        // Blocked input turns hover off regardless of the theme setting.
        if (owner.isInputBlocked()) return false;
        return PlatformStyle.fromTheme(owner.getSkinSource().getTokens()).isHovered(owner.getSkinSource().getTokens());
    }

    Outcome updatePointer(BaseControl target, int x, int y) {
        // Same target: only the tracker is refreshed, unless a capture is held.
        if (pendingNode == target) {
            // While a capture is held, pointer moves over the same target are not reported to the
            // tracker.
            if (queuedNode != null) {
                return Outcome.NONE;
            }
            Outcome updated = owner.pointerTracker.update(target, x, y);
            owner.repaintHover();
            return updated;
        }

        // Any change of target counts as consumed, including a change to null.
        Outcome result = Outcome.CONSUMED;

        // The old node is cleared before it is notified.
        BaseControl previous = pendingNode;
        boolean previousSet = pendingSet;
        pendingNode = null;
        pendingSet = false;
        // pointerExited goes only to a node that actually received pointerEntered, never to a
        // pass-through one.
        if (previous != null && previousSet) {
            result = result.and(previous.pointerExited());
        }

        if (target != null) {
            // A pass-through target is still recorded as pending but gets no pointerEntered, so
            // pendingSet stays false for it.
            boolean attach = !isPassThrough(target);
            Outcome entered = attach
                    ? target.pointerEntered(x, y)
                    : Outcome.NONE;
            pendingNode = target;
            pendingSet = attach;
            result = result.and(entered);
        }

        // A captured target is not handed to the tracker; the tracker is retargeted to null
        // instead.
        BaseControl t = owner.isCaptured(target)
                ? null : target;
        Outcome retargeted = result.and(owner.pointerTracker.update(t, x, y));
        owner.repaintHover();
        return retargeted;
    }

    /**
     * A control that is neither a surface nor visible and focusable takes its answer from its
     * host; with no host it is not interactive.
     */
    static boolean isInteractive(BaseControl t) {
        if (Host.isSurface(t)) return true;
        if (t.effectiveVisibility().isShown() && t.isFocusable()) return true;
        if (t.hasHost()) return t.host().isInteractive();
        return false;
    }

    /**
     * Pass-through means the control is neither a surface nor visible and focusable but has a
     * host; a hostless control is never pass-through.
     */
    static boolean isPassThrough(BaseControl t) {
        if (Host.isSurface(t)) return false;
        if (t.isVisible() && t.isFocusable()) return false;
        return t.hasHost();
    }

    final BaseControl interactiveAt(int x, int y) {
        BaseControl t = hitAt(x, y);
        return t != null && isInteractive(t) ? t : null;
    }

    // Popups are tested first; a modal popup hides the root.
    BaseControl hitAt(int x, int y) {
        BaseControl t = owner.popupStack.hitTest(x, y);
        if (t != null) {
            return t;
        }
        if (owner.popupStack.isModal()) {
            return null;
        }
        return owner.root.findControlAt(x, y);
    }

    // Hit tests the showing popups stacked below the given one.
    private BaseControl interactiveBelow(PopupHandle popup, int x, int y) {
        PopupHandle[] popups = owner.activeHosts;
        boolean passedPopup = false;
        // Scanned from the end of the array, so later entries count as above earlier ones; only
        // entries before the given popup are tested, and none if it is absent.
        for (int index = popups.length - 1; index >= 0; index--) {
            PopupHandle candidate = popups[index];
            if (candidate == popup) {
                passedPopup = true;
            } else if (passedPopup && Nodes.isShowing(candidate)) {
                BaseControl t = candidate.layer().content().hitTestAt(x, y);
                if (t != null) {
                    // The first popup hit decides: a non-interactive hit yields null instead of
                    // looking further down.
                    return isInteractive(t) ? t : null;
                }
            }
        }
        return null;
    }

    final Outcome hoverChainAt(int x, int y) {
        if (owner.isInputBlocked()) {
            return Outcome.NONE;
        }
        Outcome result = Outcome.NONE;
        // Over the active menu the open item under the pointer is hovered and focused in every
        // look, and resting there opens its submenu after the theme's menu delay.
        MenuBarMenu menu = activeMenu();
        // An open submenu's popup, on top, is anchored on its row: the row's menu takes the hover
        // there, over the submenu's rows and its parent menus' rows alike.
        PopupHandle top = owner.popupStack.top();
        if (menu == null && top != null && top.layer().anchor() instanceof MenuSubmenuItem row
                && row.getMenu().owns(top)) {
            menu = row.getMenu();
        }
        if (menu != null) {
            BaseControl hit = owner.popupStack.hitTest(x, y);
            BaseControl item = hit == null ? null : menu.hoverModel().itemFor(hit);
            result = updateHover(menu.hoverModel(), item, true);
            owner.applyFocus(menu.getNavigator(), item, false);
        } else if (owner.popupStack.hitTest(x, y) instanceof ContextMenuItem row) {
            // A context menu's row under the pointer takes the focus, as a menu bar menu's does, and
            // asks its controller for the same delayed opening.
            MenuOpening opening = row.getController();
            result = focusTarget(opening.adapt(row));
            owner.applyFocus(opening, opening.adapt(row), false);
        } else {
            // Off the menu rows a pending opening is cancelled, as over the menu bar's menus.
            owner.cancelCapture();
        }
        if (!isEnabled()) {
            return result;
        }
        // Every HoverListener from the hit control up to the outermost parent is told, and their
        // outcomes are combined.
        for (BaseControl t = hitAt(x, y); t != null; t = t.parent()) {
            if (t instanceof HoverListener listener) {
                result = result.and(listener.hoverAt(x, y));
            }
        }
        return result;
    }

    final BaseControl findSurfaceAt(int x, int y) {
        BaseControl t = hitAt(x, y);
        return t != null && Host.isSurface(t) ? t : null;
    }

    private BaseControl surfaceIn(PopupHandle popup, int x, int y) {
        BaseControl t = owner.root.hitTestAt(x, y);
        if (t != null && Host.isSurface(t)) {
            if (!t.belongsTo(popup.layer().anchor(), popup)) {
                return null;
            }
            return t;
        }
        return null;
    }

    private MenuBarMenu menuFor(PopupHandle popup) {
        if (popup == null) {
            return null;
        }
        // The anchor counts only if it is a MenuBarMenu that owns this very popup.
        if (popup.layer().anchor() instanceof MenuBarMenu menu && menu.owns(popup)) {
            return menu;
        }
        return null;
    }

    private SelectionHost selectionHostFor(PopupHandle popup) {
        if (popup == null) {
            return null;
        }
        if (popup.layer().anchor() instanceof SelectionHost selectionHost && selectionHost.hosts(popup)) {
            return selectionHost;
        }
        return null;
    }

    final MenuBarMenu activeMenu() {
        MenuBarMenu menu = menuFor(owner.popupStack.top());
        if (menu == null) {
            return null;
        }
        // The top popup's menu is used only while it is active for the topmost live popup.
        return menu.isActiveFor(owner.topmostLivePopup()) ? menu : null;
    }

    final HoverOwner activeHoverOwner() {
        HoverOwner hoverOwner = hoverOwnerFor(owner.popupStack.top());
        if (hoverOwner == null) {
            return null;
        }
        return hoverOwner.accepts(owner.topmostLivePopup()) ? hoverOwner : null;
    }

    private HoverOwner hoverOwnerFor(PopupHandle popup) {
        if (popup == null) {
            return null;
        }
        HoverOwner hoverOwner = popup.layer().anchor().hoverOwner();
        if (hoverOwner != null && hoverOwner.accepts(popup)) {
            return hoverOwner;
        }
        return null;
    }

    /**
     * Priority order: an active menu, then an active hover owner, then a selection host of the
     * topmost live popup, then a plain hit test once the popups the press lies outside are closed.
     */
    Outcome dispatchPress(PointerEvent event, boolean hover) {
        MenuBarMenu menu = activeMenu();
        if (menu != null) {
            return dispatchToMenu(menu, owner.popupStack.top(), event, hover);
        }
        HoverOwner hoverOwner = activeHoverOwner();
        if (hoverOwner != null) {
            return dispatchToHoverOwner(hoverOwner, event, hover);
        }
        PopupHandle popup = owner.topmostLivePopup();
        SelectionHost selectionHost = selectionHostFor(popup);
        if (selectionHost != null) {
            return dispatchToSelectionHost(selectionHost, popup, event);
        }
        // A press outside the open popups closes them, as the window's other pointer actions do,
        // and then reaches what it is on.
        Outcome closed = owner.walkPopupsAt(event.x(), event.y());
        return finishPress(event, interactiveAt(event.x(), event.y()), closed);
    }

    private Outcome dispatchToSelectionHost(SelectionHost selectionHost, PopupHandle popup, PointerEvent event) {
        int x = event.x();
        int y = event.y();
        BaseControl t = popup.layer().content().hitTestAt(x, y);
        SelectionItem item = selectionHost.selectionFor(t);
        // Focus is cleared only when the press hits an item; otherwise the current selection is
        // selected again.
        Outcome result = item != null ? owner.clearFocus(false)
                : Outcome.NONE;
        SelectionItem selected = item != null ? item : selectionHost.currentSelection();
        if (selected != null) {
            result = result.and(owner.select(selected, false));
        }
        BaseControl target;
        if (t != null) {
            target = isInteractive(t) ? t : null;
        } else {
            // A press that misses the popup's content falls through to the popups stacked below
            // it.
            target = interactiveBelow(popup, x, y);
        }
        return finishPress(event, target, result);
    }

    private Outcome dispatchToMenu(MenuBarMenu menu, PopupHandle popup, PointerEvent event, boolean hover) {
        int x = event.x();
        int y = event.y();
        HoverModel model = menu.hoverModel();
        BaseControl t = owner.popupStack.hitTest(x, y);
        if (t != null) {
            // The hovered item changes only on hover presses; other presses just go to the hit
            // control.
            Outcome result = updateHover(model, hover ? model.itemFor(t) : null, hover);
            return finishPress(event, isInteractive(t) ? t : null, result);
        }
        if (hover) {
            owner.setHovered(model, null, false);
        }
        if (menu.contains(x, y)) {
            // Inside the menu area only a related menu takes the press; a different one that can
            // open is opened for this popup.
            if (owner.root.hitTestAt(x, y) instanceof MenuBarMenu other && menu.isRelated(other)) {
                Outcome result = Outcome.NONE;
                if (other != menu && other.canOpen()) {
                    result = other.openFor(popup);
                }
                return finishPress(event, isInteractive(other) ? other : null, result);
            }
            // A press on the menu area outside any related menu reaches no control.
            return finishPress(event, null, Outcome.NONE);
        }
        // Pressed outside the menu: close it and pass the press to the root.
        Outcome result = owner.closePopup(popup, true);
        BaseControl below = owner.root.hitTestAt(x, y);
        return finishPress(event, below != null && isInteractive(below) ? below : null, result);
    }

    private Outcome dispatchToHoverOwner(HoverOwner hoverOwner, PointerEvent event, boolean hover) {
        int x = event.x();
        int y = event.y();
        BaseControl t = owner.popupStack.hitTest(x, y);
        Outcome result = updateHover(hoverOwner, hover && t != null ? hoverOwner.targetFor(t) : null, hover);
        return finishPress(event, t != null && isInteractive(t) ? t : null, result);
    }

    private Outcome updateHover(HoverModel model, BaseControl target, boolean hover) {
        if (!hover) {
            return Outcome.NONE;
        }
        // A null target or the already hovered control is passed to setHovered as unchanged.
        boolean changed = target != null && owner.hovered != target;
        Outcome result = focusTarget(target);
        owner.setHovered(model, target, changed);
        return result;
    }

    private Outcome activateEntry(MenuBarMenu menu, int x, int y) {
        if (menuFor(owner.popupStack.top()) != menu) {
            return Outcome.NONE;
        }
        MenuEntry entry = menu.entryFor(owner.popupStack.hitTest(x, y));
        if (entry == null) {
            return Outcome.NONE;
        }
        return entry.activate();
    }

    private Outcome focusTarget(BaseControl target) {
        if (target == null) {
            return Outcome.NONE;
        }
        // Focus moves straight to the target: clearing it first would close a popup the target
        // lies in before the release reaches it.
        return owner.focus(target, false);
    }

    private Outcome finishPress(PointerEvent event, BaseControl target, Outcome prior) {
        Outcome result = prior.and(updatePointer(target, event.x(), event.y()));
        // pointerPressed is sent only if the target was entered, so pass-through targets never see
        // the press.
        if (target != null && pendingSet) {
            result = result.and(target.pointerPressed(event, true));
            // A press on a control that can take focus focuses it, as Tab would.
            if (Host.hasLayoutCapability(target) && owner.focusedControl != target) {
                owner.keyRouter.rememberPressTarget(target);
                result = result.and(focusTarget(target));
            }
            // The press target takes the capture: it tracks the press and ReleaseTask hands it
            // the release.
            return result.and(dispatchCaptured(owner.topmostLivePopup(), target, event));
        }
        return result;
    }

    // Makes the target the capture holder; a failing press releases it again.
    private Outcome dispatchCaptured(PopupHandle popup, BaseControl target, PointerEvent event) {
        int x = event.x();
        int y = event.y();
        // Any earlier capture is released before the new target becomes pointer target and capture
        // holder.
        Outcome result = runQueued().and(updatePointer(target, x, y));
        // Set before beginCapture so that a throwing beginCapture is undone by runQueued in the
        // handler.
        queuedNode = target;
        queuedTarget = popup;
        try {
            return result.and(target.beginCapture(event));
        } catch (RuntimeException | Error ex) {
            Throwable thrown = Host.mergeFailure(null, ex);
            try {
                result = result.and(runQueued());
            } catch (RuntimeException | Error inner) {
                thrown = Host.mergeFailure(thrown, inner);
            }
            Host.rethrowUncheckedError(thrown);
            return result;
        }
    }

    // True when the point lies inside the bounds of the control and all its parents.
    private static boolean allHit(BaseControl t, int x, int y) {
        for (BaseControl cursor = t; cursor != null; cursor = cursor.parent()) {
            if (!cursor.bounds().contains(x, y)) return false;
        }
        return true;
    }

}
