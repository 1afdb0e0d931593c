/*
 * Base for the four sealed kinds of menu-bar item, turning pointer, hover, keyboard and semantic
 * input into item state and activations. Every activation path ends in writeAndGetTimestamp, which
 * runs the subclass's activate(opening, reason) only when the item is bound to an open popup, is
 * actionable and the menu bar resolves that opening. bindPopup supplies the opening and the
 * sibling list used by Up, Down, Home and End, while Left and Right are passed to the menu bar.
 * Two flags hold per-item state: invoked (pressed) and expanded (hover). Focus changes and unmount
 * clear the pressed flag, and unmount also drops the binding so the item can be bound again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * An item of a {@link MenuBarMenu}. Each item is bound to one popup opening and
 * moves keyboard focus among the sibling items of that popup.
 */
abstract sealed class MenuBarMenuItem extends BaseControl implements MenuEntry
        permits MenuCommandItem, MenuCheckItem, MenuRadioItem, MenuSubmenuItem {
    /** Outcome reported when the pressed state changes. */
    static final Outcome DEFAULT_ACTION = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    private final MenuBar menuBar;
    private final MenuBarMenu menu;
    /**
     * Does all measuring and painting for the item; the methods below only forward to it.
     */
    private final MenuLayout levelLayout;
    /** The sibling items of the bound popup, including this item. */
    private List<MenuBarMenuItem> popupItems = List.of();
    /**
     * Pressed state: set when the pointer moves over an actionable item, and cleared by a drag, a
     * popup release, any focus change and unmount.
     */
    private boolean invoked;
    /**
     * Hover state: changed only through setExpanded, so it reports CHANGED just on a real
     * transition.
     */
    private boolean expanded;
    @SuppressWarnings("this-escape")
    MenuBarMenuItem(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int levelIndex,
            SemanticId semanticId, String semanticName) {
        super(semanticId, semanticName, Alignment.DEFAULT, false);
        this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
        this.menu = Objects.requireNonNull(menu, "menu");
        this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
        // Only depths 0 through 3 pass; for example -1 or 4 throws IllegalArgumentException after
        // the fields are already assigned.
        if (levelIndex < 0 || levelIndex >= 4)
            throw new IllegalArgumentException("levelIndex is outside the fixed menu depth");
    }

    /** Performs the item's action for the given popup opening and reason. */
    abstract Outcome activate(PopupHandle opening, String reason);

    /** A pointer release on the open item activates it while it is actionable. */
    @Override
    public final Outcome activate() {
        // Returns DEFAULT_ACTION combined with the activation outcome; since writeAndGetTimestamp
        // repeats its own checks, an unbound or closed popup still yields DEFAULT_ACTION combined
        // with NONE.
        return isActionable() ? DEFAULT_ACTION.combine(writeAndGetTimestamp("pointer")) : Outcome.NONE;
    }

    /** This item's caption, read from the menu. */
    public final TextSource getCaption() {
        SemanticId self = getSemanticId();
        return menu.getItemCaption(self);
    }
    /** This item's presentation record, read from the menu. */
    public final MenuItemSnapshot getPresentation() {
        SemanticId self = getSemanticId();
        return menu.getItemPresentation(self);
    }
    public final Optional<AccessKey> getAccessKey() {
        SemanticId self = getSemanticId();
        return menu.getItemAccessKeyOpt(self);
    }
    /** The item's access key, or none while the menu bar is inactive. */
    final Optional<AccessKey> getActiveAccessKey() {
        return menuBar.isActive()
                ? getAccessKey()
                : AccessKey.EMPTY;
    }

    /** Adds the access key to the semantics when the item has one. */
    final void writeOpeningValue(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder b) {
        Optional<AccessKey> access = getAccessKey();
        if (access.isEmpty()) return;
        // orElseThrow cannot throw here because the empty case returned above.
        String text = String.valueOf(access.orElseThrow().getText());
        b.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.accessKey, text);
    }

    /** Activates the item as by its access key. */
    final Outcome activateByAccessKey() {
        return writeAndGetTimestamp("accessKey");
    }
    /** Activates the item as by the pointer. */
    final Outcome activateByPointer() {
        return writeAndGetTimestamp("pointer");
    }
    final Size measureCore(LayoutContext ctx, Constraints c) {
        return levelLayout.measureMenu(this, ctx, c);
    }
    final void paint(PaintContext2 p, ArgbColor bg, ArgbColor activeBg) {
        // The plain background is also passed as the disabled colour, so a disabled item painted
        // this way gets the normal background; paintWithState takes a separate disabled colour.
        levelLayout.paint(this, p, bg, activeBg, bg);
    }

    final void paintWithState(PaintContext2 p, ArgbColor bg, ArgbColor activeBg, ArgbColor disabled) {
        levelLayout.paint(this, p, bg, activeBg, disabled);
    }
    /** The item's content bounds from the level layout. */
    final Rect paintContent(PaintContext2 p) {
        return levelLayout.iconBounds(this, p);
    }

    final boolean isInvoked() {
        // Reading the state first asserts host access, so calls from outside the host fail here.
        checkAccess();
        return invoked;
    }

    final boolean isExpanded() {
        checkAccess();
        return expanded;
    }

    @Override
    public final boolean acceptsInput() {
        return true;
    }
    @Override
    public final boolean isFocusableSemantic() {
        // Reports whether the item is focused now, not whether it could take focus.
        return isFocused();
    }

    @Override
    protected final Outcome onHoverAt(int lx, int ly) {
        return setExpanded(shouldUsePointer());
    }
    @Override
    protected final Outcome onPointerHeldAt(int lx, int ly, boolean inside) {
        // A held pointer expands the item only while it is inside; moving outside collapses it.
        return setExpanded(inside && shouldUsePointer());
    }
    @Override
    protected final Outcome onHoverEnd() {
        return setExpanded(false);
    }
    private boolean shouldUsePointer() {
        // An actionable item always follows the pointer; otherwise focus eligibility decides.
        return isActionable() ? true : isFocusEligible();
    }
    private Outcome setExpanded(boolean value) {
        // Repeated hover events with the same value return NONE, so only real changes ask for a
        // repaint.
        if (expanded == value) return Outcome.NONE;
        expanded = value;
        return Outcome.CHANGED;
    }

    @Override
    protected final Outcome onPointerMoved(int lx, int ly) {
        // Pointer moves over an item that is not actionable leave the pressed flag alone.
        if (!isActionable()) return Outcome.NONE;
        invoked = true;
        return DEFAULT_ACTION;
    }
    @Override
    protected final Outcome onPointerDragged(int lx, int ly, boolean inside) {
        // Without an earlier press a drag does nothing; with one, the press is cleared and the
        // item activates only when the drag ends inside an actionable item, so pressing and
        // dragging out repaints without activating.
        if (!invoked) return Outcome.NONE;
        invoked = false;
        if (inside && isActionable()) return DEFAULT_ACTION.combine(writeAndGetTimestamp("pointer"));
        return DEFAULT_ACTION;
    }
    @Override
    protected final Outcome onPopupRelease() {
        // A popup release clears the press and repaints but never activates.
        if (!invoked) return Outcome.NONE;
        invoked = false;
        return DEFAULT_ACTION;
    }
    @Override
    protected final ActionResult onKeyUp(InputEvent event) {
        // Up and Down step through popupItems by -1 and +1 and wrap at either end.
        return moveFocusBy(-1);
    }
    @Override
    protected final ActionResult onKeyDown(InputEvent event) {
        return moveFocusBy(1);
    }
    @Override
    protected final ActionResult onKeyHome(InputEvent event) {
        return moveToEdge(true);
    }
    @Override
    protected final ActionResult onKeyEnd(InputEvent event) {
        return moveToEdge(false);
    }
    @Override
    protected final ActionResult onKeyLeft(InputEvent event) {
        // Left and Right leave this popup; the menu bar chooses the neighbouring menu.
        return moveSibling(-1);
    }
    @Override
    protected final ActionResult onKeyRight(InputEvent event) {
        return moveSibling(1);
    }

    /** Unmodified control keys activate the item from the keyboard. */
    @Override
    protected final ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        return keyboardAction();
    }
    @Override
    protected final ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return keyboardAction();
    }

    private ActionResult moveFocusBy(int delta) {
        return ActionResult.of(cycleFocus(delta));
    }
    private ActionResult moveToEdge(boolean first) {
        return ActionResult.of(findEdgeItem(first));
    }
    private ActionResult moveSibling(int delta) {
        return ActionResult.of(menuBar.navigateFromItem(this, delta));
    }
    private ActionResult keyboardAction() {
        // Enter and Space activate with reason "keyboard", and only while the item is actionable.
        return ActionResult.of(isActionable() ? writeAndGetTimestamp("keyboard") : Outcome.NONE);
    }

    @Override
    protected final Outcome onSemanticAction(Identified actionId) {
        // Any action id other than a PopupHideCommand throws instead of returning NONE.
        if (!(actionId instanceof PopupHideCommand c))
            throw new UnsupportedOperationException("menu-item invocation requires an exact popup opening identity");
        PopupHandle opening = this.popupValue;
        // An unbound item or a command carrying another opening's instance id is ignored, so a
        // command meant for an earlier opening of the popup cannot activate this one.
        if (opening == null) return Outcome.NONE;
        if (!opening.getInstanceId().equals(c.getInstanceId())) return Outcome.NONE;
        return writeAndGetTimestamp("semantic");
    }
    @Override
    final boolean isDismissable() {
        return true;
    }
    @Override
    protected final Outcome onPointerEnter() {
        return menuBar.focusFirstOpenItem(this);
    }

    @Override
    protected final void onFocusChanged(boolean focused) {
        // Gaining or losing focus clears the press, so a press never carries over to another focus
        // state.
        invoked = false;
    }
    @Override
    protected final void onUnmount() {
        invoked = false;
        expanded = false;
        // The binding is read before being cleared so that the menu bar can close the popups from
        // this opening; clearing popupValue then lets bindPopup run again on the next mount.
        PopupHandle stale = popupValue;
        if (stale != null) menuBar.closePopupsFrom(stale);
        popupValue = null;
        popupItems = List.of();
    }

    /** The popup opening this item is bound to, or null. */
    private PopupHandle popupValue;

    /** Binds this item to a popup opening and the items of that popup. */
    void bindPopup(PopupHandle snapshot, List<MenuBarMenuItem> items) {
        // An item binds only once per mount; unmount must clear the binding before it can be bound
        // again.
        if (popupValue != null)
            throw new IllegalStateException("menu item is already bound to a popup opening");
        // The list is copied first, so the contains check tests the same list that is stored; a
        // null list or null element throws NullPointerException.
        List<MenuBarMenuItem> itemList = List.copyOf(items);
        if (!itemList.contains(this))
            throw new IllegalArgumentException("popup item list does not contain this item");
        // The null check on the opening runs after the list checks, so a bad list is reported
        // before a null snapshot.
        this.popupValue = Objects.requireNonNull(snapshot, "value");
        this.popupItems = itemList;
    }
    final PopupHandle getPopup() {
        return popupValue;
    }

    final MenuBarMenu getMenu() {
        return menu;
    }
    final MenuBar getMenuBar() {
        return menuBar;
    }

    /** True while the item is shown and effectively visible. */
    final boolean isActionable() {
        // Both the shown chain and effective visibility must hold; this gate is shared by pointer,
        // keyboard and focus cycling.
        return isChainShown() && effectiveVisibility().isVisible();
    }
    final Outcome getCurrentAction() {
        return getHostOutcome();
    }

    final Outcome getFocusState() {
        return requireHost().focus(this);
    }

    private Outcome writeAndGetTimestamp(String reason) {
        PopupHandle snapshot = popupValue;
        // Guards in order: bound, popup state open, item actionable; then the menu bar must
        // resolve the snapshot to a live opening, or the result is NONE. The reason string
        // ("pointer", "keyboard", "accessKey" or "semantic") is passed through to activate.
        if (snapshot == null || !snapshot.getState().isOpen() || !isActionable()) return Outcome.NONE;
        PopupHandle opening = menuBar.resolvePopup(snapshot);
        if (opening == null) return Outcome.NONE;
        return activate(opening, reason);
    }

    /** Move focus over actionable items only, wrapping at the ends. */
    private Outcome cycleFocus(int direction) {
        List<MenuBarMenuItem> items = popupItems;
        int size = items.size();
        int index = items.indexOf(this);
        // An unbound item (empty list, index -1), a direction of zero or a popup with fewer than
        // two items gives NONE.
        if (direction == 0 || index < 0 || size < 2) return Outcome.NONE;
        for (int i = 1; i < size; i++) {
            // floorMod wraps negative steps: with 4 items, index 0 and direction -1 the loop
            // visits 3, 2, 1 and never this item, and returns the first actionable one's
            // getCurrentAction outcome.
            MenuBarMenuItem item = items.get(Math.floorMod(index + direction * i, size));
            if (item.isActionable()) return item.getCurrentAction();
        }
        return Outcome.NONE;
    }

    private Outcome findEdgeItem(boolean first) {
        List<MenuBarMenuItem> items = popupItems;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Home scans indexes 0 upward and End scans downward; with 3 items End tries 2, 1, 0.
            MenuBarMenuItem item = items.get(first
                    ? i
                    : size - i - 1);
            if (item.isActionable()) return item.getCurrentAction();
        }
        return Outcome.NONE;
    }


    public final boolean isPressed() {
        // Same as isInvoked, including its host-access assertion.
        return isInvoked();
    }
    final void checkAccess() {
        assertHostAccess();
    }
}
