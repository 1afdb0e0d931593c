/*
 * Opens a context menu for an anchor control as a root popup and opens nested submenu popups on
 * demand, tracking them as a stack of levels. Level 0 is the root popup with its items, and level
 * n is the n-th open submenu, recorded in history with the submenu item that opened it.
 * Activation, keyboard moves and popup-close callbacks resolve a popup to its level through
 * indexOf, and onPopupClosed trims the closed level and every deeper one. A dismissal can only be
 * requested while the root popup is opening; it is then carried out or dropped when opening fails,
 * an item completes or the popup closes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class ContextMenuController implements MenuOpening {
    private final BaseControl anchor;
    /**
     * May be null; requestDismiss then refuses, so dismiss never runs without an owner to update.
     */
    private final Updatable owner;
    /**
     * Ids for the root popup, its viewport and its item column, all derived from the constructor's
     * semantic id; submenus take their ids from their own specification instead.
     */
    private final SemanticId contextScope;
    private final SemanticId viewportScope;
    private final SemanticId itemsScope;
    private PopupHandle activePopup;
    private List<ContextMenuItem> activeItems = List.of();
    /**
     * One entry per open submenu, ordered from the root outward; replaced by a new immutable list
     * on each change rather than modified in place.
     */
    private List<SubmenuLevel> history = List.of();
    /**
     * True only while the root popup's open outcome is being created; requestDismiss is accepted
     * only in that window.
     */
    private boolean building;
    private boolean dismissPending;

    ContextMenuController(BaseControl anchor, SemanticId semanticId) {
        this(anchor, semanticId, null);
    }

    ContextMenuController(BaseControl anchor, SemanticId semanticId, Updatable owner) {
        this.anchor = Objects.requireNonNull(anchor, "anchor");
        SemanticId semantic = Objects.requireNonNull(semanticId, "scope");
        this.owner = owner;
        this.contextScope = contextPopupScope(semantic);
        this.viewportScope = contextViewportScope(semantic);
        this.itemsScope = contextItemsScope(semantic);
    }

    static SemanticId contextPopupScope(SemanticId semanticId) {
        return semanticId.appendPrivate("contextPopup");
    }

    static SemanticId contextViewportScope(SemanticId semanticId) {
        return semanticId.appendPrivate("contextViewport");
    }

    static SemanticId contextItemsScope(SemanticId semanticId) {
        return semanticId.appendPrivate("contextItems");
    }

    ContextMenuItemLists buildEntries(List<MenuNode> nodes) {
        return buildEntriesWith(nodes, ContextMenuPresenter.create(nodes));
    }

    ContextMenuItemLists buildEntriesWith(List<MenuNode> nodes, ContextMenuPresenter presenter) {
        ArrayList<BaseControl> entries = new ArrayList<>(nodes.size());
        ArrayList<ContextMenuItem> actionable = new ArrayList<>();
        for (MenuNode node : nodes) {
            // Commands whose action presentation is not visible get no entry at all, not even a
            // disabled one.
            if (node instanceof MenuCommand command && isActionable(command)) {
                continue;
            }
            ContextMenuItem item = null;
            // Branch order decides the item type: a command that MenuCheckSource reports as
            // state-checked becomes a check item, any other command a plain command item; a node
            // matching none of the five item types and not a group node is dropped.
            if (node instanceof MenuCommand command && MenuCheckSource.isStateChecked(command)) {
                item = new ContextMenuCheckItem(this, presenter, command);
            } else if (node instanceof MenuCommand command) {
                item = new ContextMenuCommandItem(this, presenter, command);
            } else if (node instanceof CheckMenuSpec check) {
                item = new ContextMenuCheckItem(this, presenter, check);
            } else if (node instanceof PlainMenuNode radio) {
                item = new ContextMenuRadioItem(this, presenter, radio);
            } else if (node instanceof ControlSpecification submenu) {
                item = new ContextMenuSubmenuItem(this, presenter, submenu);
            }
            if (item != null) {
                entries.add(item);
                actionable.add(item);
            } else if (node instanceof MenuGroupNode separator) {
                entries.add(new ContextMenuSeparator(this, separator));
            }
        }
        return new ContextMenuItemLists(entries, actionable);
    }

    static boolean isActionable(MenuCommand command) {
        return !command.action().getPresentationData().isVisible();
    }

    Outcome open(PopupId role, List<BaseControl> entries, List<ContextMenuItem> items,
                 WindowTitleBarVariant contributionId) {
        // Opens only when no root is open, and builds nothing if no item is activatable; the first
        // activatable item is the one handed to the popup spec.
        if (isOpen()) {
            return Outcome.NONE;
        }
        // Immutable copies, so later changes to the caller's lists alter neither the popup's
        // contents nor the items kept in activeItems.
        List<BaseControl> targets = List.copyOf(entries);
        List<ContextMenuItem> itemList = List.copyOf(items);
        ContextMenuItem first = firstEnabledItem(itemList);
        if (first == null) {
            return Outcome.NONE;
        }
        String anchorName = anchor.getLabel();
        ColumnLayout itemColumn = ColumnLayout.builder(itemsScope, anchorName + " items", targets)
                .setSpacingRole(ThemeTokens.popupRowGap)
                .build();
        ScrollViewport viewport = ScrollViewport.builder(viewportScope, anchorName + " item viewport",
                        itemColumn)
                .rails(RailPolicy.AUTO)
                .build();
        PopupSurface panel = PopupSurface.createDismissible(contextScope, anchorName + " popup",
                viewport);
        CalendarPopupSpec spec = new CalendarPopupSpec(role, anchor, panel, first, contributionId);
        PopupHandle opened = anchor.requireHost().createSkinnedNode(spec);
        // Items are bound to the new popup before opening, so indexOf can map them back to this
        // level once it is recorded.
        attachItems(opened, targets, itemList);
        // Opening may run code that calls requestDismiss; this flag is what lets that request be
        // recorded.
        building = true;
        Outcome outcome;
        try {
            outcome = opened.createOpenOutcome();
        } catch (RuntimeException | Error failure) {
            // A pending dismissal is carried out before rethrowing; a failure during it is
            // attached as suppressed, so the original error is the one that propagates.
            dismissAfterFailure(failure);
            throw failure;
        } finally {
            building = false;
        }
        // The popup becomes the root only if it is actually open after opening; a refused open
        // records nothing and only acts on a pending dismissal.
        if (opened.getState().isOpen()) {
            activePopup = opened;
            activeItems = itemList;
            history = List.of();
        } else {
            dismissIfNeeded();
        }
        return outcome;
    }

    /** Closes the open menu, submenus included; does nothing when none is open. */
    void close() {
        currentResult();
    }

    /** The outcome of an item's activation, as the other items close theirs. */
    Outcome finishActivation(Outcome activation) {
        return ContextMenuItem.NO_OP.merge(activation);
    }

    boolean isOpen() {
        PopupHandle popup = activePopup;
        return popup != null && popup.getState().isOpen();
    }

    PopupHandle currentPopup() {
        return activePopup;
    }

    /**
     * Holds for the root popup and any recorded submenu popup that is open, never for a popup this
     * controller did not record.
     */
    boolean isOpenFor(PopupHandle handle) {
        return handle != null && indexOf(handle) >= 0 && handle.getState().isOpen();
    }

    /**
     * Returns the item only if it belongs to this controller, is activatable and sits in a
     * still-tracked popup; otherwise null.
     */
    public ContextMenuItem findItem(BaseControl target) {
        if (!(target instanceof ContextMenuItem item) || item.getController() != this
                || !item.isActivatable()) {
            return null;
        }
        return indexOf(item.getPopupOpening()) >= 0 ? item : null;
    }

    @Override
    public boolean isApplicable(BaseControl target) {
        if (!(target instanceof ContextMenuItem item) || item.getController() != this
                || !item.isActivatable()) {
            return false;
        }
        int index = indexOf(item.getPopupOpening());
        if (index < 0) {
            return false;
        }
        if (item instanceof ContextMenuSubmenuItem submenu) {
            return !isTopSubmenu(submenu);
        }
        return index < history.size();
    }

    @Override
    public Outcome apply(BaseControl target) {
        if (!isApplicable(target)) {
            return Outcome.NONE;
        }
        if (target instanceof ContextMenuSubmenuItem submenu) {
            return openSubmenu(submenu, false, false);
        }
        if (target instanceof ContextMenuItem item) {
            return entryResult(indexOf(item.getPopupOpening()));
        }
        return Outcome.NONE;
    }

    /**
     * Programmatic open: identical to a user open except that focus is not handed back to the
     * submenu item once the child popup is open.
     */
    Outcome reopen(ContextMenuSubmenuItem submenu, boolean arrow) {
        return openSubmenu(submenu, arrow, true);
    }

    private Outcome openSubmenu(ContextMenuSubmenuItem submenu, boolean arrow,
                                boolean programmatic) {
        PopupHandle parent = submenu.getPopupOpening();
        int parentIndex = indexOf(parent);
        if (parentIndex < 0 || !parent.getState().isOpen() || !submenu.isActivatable()) {
            return Outcome.NONE;
        }
        // Already open: an arrow key moves to the first activatable item one level deeper,
        // anything else does nothing.
        if (isTopSubmenu(submenu)) {
            return arrow ? itemResult(parentIndex + 1) : Outcome.NONE;
        }
        // Closes any sibling submenu open below the parent level before building the new one, then
        // focuses the submenu item if it is not focused yet.
        Outcome result = entryResult(parentIndex);
        if (!submenu.isFocused()) {
            result = result.combine(submenu.takeFocus());
        }
        ControlSpecification contribution = submenu.getSubmenuSpecification();
        ContextMenuItemLists contents = buildEntries(contribution.children());
        List<ContextMenuItem> items = contents.items();
        ContextMenuItem first = firstEnabledItem(items);
        // A submenu without an activatable child opens no popup; only the closing and focus
        // outcomes are returned.
        if (first == null) {
            return result;
        }
        String submenuName = submenu.getLabel();
        List<BaseControl> entries = contents.entries();
        ColumnLayout children = ColumnLayout
                .builder(contribution.itemsId(), submenuName + " items", entries)
                .setSpacingRole(ThemeTokens.popupRowGap)
                .build();
        ScrollViewport childViewport = ScrollViewport
                .builder(contribution.viewportId(), submenuName + " item viewport", children)
                .rails(RailPolicy.AUTO)
                .build();
        PopupSurface panel = PopupSurface.createDismissible(contribution.popupId(),
                submenuName + " popup", childViewport);
        PopupId role = contribution.popupRole();
        WindowTitleBarVariant contributionId = new EmptyMenuMarker();
        CalendarPopupSpec childSpec = new CalendarPopupSpec(role, submenu, panel, first,
                contributionId);
        PopupHandle opened = anchor.requireHost().createSkinnedNode(childSpec);
        attachItems(opened, entries, items);
        Outcome childResult = result.combine(opened.createOpenOutcome());
        // A child popup that did not open is never recorded in history.
        if (!opened.getState().isOpen()) {
            return childResult;
        }
        // The new level is appended after the levels recorded at this point, making it the deepest
        // level.
        ArrayList<SubmenuLevel> nextHistory = new ArrayList<>(history);
        nextHistory.add(new SubmenuLevel(submenu, opened, items));
        history = List.copyOf(nextHistory);
        // Only a user-driven open focuses the submenu item again after its child popup opens;
        // reopen skips this.
        return programmatic ? childResult : childResult.combine(submenu.takeFocus());
    }

    /**
     * True when the popup recorded right below this item's level was opened by this very item,
     * e.g. a root item whose submenu is history entry 0.
     */
    boolean isTopSubmenu(ContextMenuSubmenuItem submenu) {
        int historyIndex = indexOf(submenu.getPopupOpening());
        return historyIndex >= 0 && historyIndex < history.size()
                && history.get(historyIndex).submenu() == submenu;
    }

    boolean hasFocusedDescendant(ContextMenuSubmenuItem submenu) {
        if (!isTopSubmenu(submenu)) {
            return false;
        }
        int firstDescendant = indexOf(submenu.getPopupOpening()) + 1;
        // Scans every deeper level; the bound is inclusive because itemsAt(n) reads history entry
        // n - 1.
        for (int index = firstDescendant; index <= history.size(); index++) {
            for (ContextMenuItem item : itemsAt(index)) {
                if (item.isFocused()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not Outcome.NONE, for a root or untracked item; inside a submenu it closes
     * that submenu and returns to its submenu item.
     */
    Outcome previousEntry(ContextMenuItem item) {
        int index = indexOf(item.getPopupOpening());
        if (index <= 0) {
            return null;
        }
        return submenuResult(index);
    }

    /**
     * Recurses into submenu children, so a menu-closing entry at any depth counts.
     */
    static boolean hasDismissibleEntry(List<MenuNode> nodes) {
        for (MenuNode node : nodes) {
            if (node instanceof MenuCommand command && command.closesMenu()) {
                return true;
            }
            if (node instanceof CheckMenuSpec check && check.closesMenu()) {
                return true;
            }
            if (node instanceof PlainMenuNode radio && radio.closesMenu()) {
                return true;
            }
            if (node instanceof ControlSpecification submenu
                    && hasDismissibleEntry(submenu.children())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back level by level: the first activatable item of the item's own level, else the
     * parent submenu through submenuResult, else the whole menu closes at the root.
     */
    Outcome entryAfter(ContextMenuItem item) {
        PopupHandle popup = item.getPopupOpening();
        int index = indexOf(popup);
        if (index < 0 || !popup.getState().isOpen()) {
            return Outcome.NONE;
        }
        for (ContextMenuItem candidate : itemsAt(index)) {
            if (candidate.isActivatable()) {
                return candidate.getHostOutcome();
            }
        }
        if (index > 0) {
            return submenuResult(index);
        }
        return popup.closePopup();
    }

    /**
     * Closes the root popup when one is tracked and open, NONE otherwise; close discards this
     * outcome.
     */
    Outcome currentResult() {
        PopupHandle popup = activePopup;
        if (popup == null || !popup.getState().isOpen()) {
            return Outcome.NONE;
        }
        return popup.closePopup();
    }

    /**
     * Carries out a pending dismissal once an item is done, unless the item is still active or the
     * host's control is the anchor or lies inside a tracked popup.
     */
    void onItemCompleted(ContextMenuItem item) {
        if (!dismissPending) {
            return;
        }
        ControlMountState state = item.getLifecycle();
        if (state.isActive()) {
            return;
        }
        BaseControl focusOwner = anchor.requireHost().getControl();
        if (focusOwner == anchor || containsTarget(focusOwner)) {
            return;
        }
        dismiss();
    }

    void onPopupClosed(PopupHandle handle) {
        int index = indexOf(handle);
        // Closing the submenu popup at level n keeps history entries 0 to n - 2, e.g. closing
        // level 2 keeps only entry 0; root state is left alone.
        if (index > 0) {
            history = List.copyOf(history.subList(0, index - 1));
            return;
        }
        // Root cleanup runs only for the popup currently recorded, so a stale handle cannot clear
        // a newer menu.
        if (activePopup != handle) {
            return;
        }
        activePopup = null;
        activeItems = List.of();
        history = List.of();
        if (!dismissPending) {
            return;
        }
        ControlPeer host = anchor.requireHost();
        // A draggable host drops the pending dismissal without updating the owner.
        if (host.isDraggable()) {
            dismissPending = false;
            return;
        }
        boolean mounting = host.owner().isReady()
                && host.getControl() == null;
        BaseControl producer = handle.getAnchor();
        ControlMountState lifecycle = anchor.getLifecycle();
        // Dismissal is skipped only when the root closed while the anchor that produced it is
        // mounting or mounted and focusable, and the host is ready with no control.
        boolean focused = mounting
                && producer == anchor
                && BaseControl.inMountLifetime(lifecycle)
                && anchor.isFocusableNow();
        if (!focused) {
            dismiss();
        }
    }

    /**
     * Forgets every popup and flag without closing anything.
     */
    void reset() {
        activePopup = null;
        activeItems = List.of();
        history = List.of();
        building = false;
        dismissPending = false;
    }

    /**
     * Returns whether the request was recorded; since this requires a non-null owner, owner is
     * non-null whenever dismiss runs.
     */
    boolean requestDismiss() {
        if (!building || owner == null) {
            return false;
        }
        dismissPending = true;
        return true;
    }

    /**
     * Read-and-clear, so a pending dismissal is reported to at most one caller.
     */
    boolean consumeDismissPending() {
        boolean consumed = dismissPending;
        dismissPending = false;
        return consumed;
    }

    @Override
    public BaseControl adapt(BaseControl menuItem) {
        return findItem(menuItem);
    }

    /**
     * Searches the content of the root popup and of every recorded submenu popup.
     */
    private boolean containsTarget(BaseControl target) {
        PopupHandle root = activePopup;
        if (target == null || root == null) {
            return false;
        }
        if (root.getSpecification().content().contains(target)) {
            return true;
        }
        for (SubmenuLevel entry : history) {
            if (entry.popup().getSpecification().content().contains(target)) {
                return true;
            }
        }
        return false;
    }

    private void dismiss() {
        dismissPending = false;
        owner.update();
    }

    private void dismissAfterFailure(Throwable failure) {
        try {
            dismissIfNeeded();
        } catch (RuntimeException | Error secondary) {
            failure.addSuppressed(secondary);
        }
    }

    private void dismissIfNeeded() {
        if (!dismissPending) {
            return;
        }
        // A focused anchor cancels the pending dismissal instead of updating the owner.
        if (anchor.isFocused()) {
            dismissPending = false;
            return;
        }
        dismiss();
    }

    /**
     * Closes the submenu opened from the given level, which is history entry level; NONE when that
     * level has no open submenu.
     */
    private Outcome entryResult(int level) {
        if (level >= history.size()) {
            return Outcome.NONE;
        }
        PopupHandle popup = history.get(level).popup();
        return popup.closePopup();
    }

    /**
     * Level may equal history.size, the deepest level, because itemsAt(level) reads entry level -
     * 1.
     */
    private Outcome itemResult(int level) {
        if (level > history.size()) {
            return Outcome.NONE;
        }
        ContextMenuItem item = firstEnabledItem(itemsAt(level));
        return item == null ? Outcome.NONE : item.getHostOutcome();
    }

    /**
     * Closes the popup at the given level and moves back to the submenu item that opened it, e.g.
     * level 2 closes history entry 1 and resolves focus at level 1.
     */
    private Outcome submenuResult(int level) {
        if (level <= 0 || level > history.size()) {
            return Outcome.NONE;
        }
        SubmenuLevel submenuEntry = history.get(level - 1);
        ContextMenuSubmenuItem submenu = submenuEntry.submenu();
        return submenuEntry.popup().closePopup().combine(resolveResult(level - 1, submenu));
    }

    /**
     * Prefers the submenu item itself unless it is already focused; else the first activatable
     * item of its level; else climbs one more level; at the root it closes the whole menu.
     */
    private Outcome resolveResult(int submenuIndex, ContextMenuSubmenuItem submenu) {
        if (submenuIndex > history.size() || !isOpen()) {
            return Outcome.NONE;
        }
        if (submenu.isActivatable()) {
            return submenu.isFocused() ? Outcome.NONE : submenu.getHostOutcome();
        }
        for (ContextMenuItem item : itemsAt(submenuIndex)) {
            if (item.isActivatable()) {
                return item.getHostOutcome();
            }
        }
        if (submenuIndex > 0) {
            return submenuResult(submenuIndex);
        }
        return activePopup.closePopup();
    }

    /**
     * Level 0 is the root's items; level n reads history entry n - 1, so level must not exceed
     * history.size.
     */
    private List<ContextMenuItem> itemsAt(int level) {
        if (level == 0) {
            return activeItems;
        }
        return history.get(level - 1).items();
    }

    // 0 for the root popup, n for the n-th open submenu, -1 when the popup is not tracked.
    private int indexOf(PopupHandle popup) {
        if (popup == null) {
            return -1;
        }
        if (popup == activePopup) {
            return 0;
        }
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).popup() == popup) {
                return i + 1;
            }
        }
        return -1;
    }

    private static ContextMenuItem firstEnabledItem(List<ContextMenuItem> items) {
        for (ContextMenuItem item : items) {
            if (item.isActivatable()) {
                return item;
            }
        }
        return null;
    }

    private static void attachItems(PopupHandle popup, List<BaseControl> entries,
                                    List<ContextMenuItem> items) {
        for (ContextMenuItem item : items) {
            // Each item gets the popup and the full item list of its level; separators get only
            // the popup.
            item.bindPopupOpening(popup, items);
        }
        for (BaseControl entry : entries) {
            if (entry instanceof ContextMenuSeparator separator) {
                separator.bindPopupOpening(popup);
            }
        }
    }
}
