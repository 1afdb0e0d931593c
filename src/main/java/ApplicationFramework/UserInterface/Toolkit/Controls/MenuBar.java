/*
 * Defines the top-level menu bar control: it holds the ordered top menus, lays them out in a row,
 * and drives their popup menus. Opening a top menu builds a popup layout from the menu's model
 * entries and asks the host to open it. If the host opens it, the popup becomes level 0 of
 * popupStack, and activePopup and openMenu point at it. Opening a submenu adds a popup level to
 * popupStack and its specification to submenuStack. Each stack change goes through setPopupStack,
 * which rebuilds activeItems and the FocusState snapshot. Public text, name and presentation
 * writes are checked, then scheduled with scheduleWrite or staged into a batch under a key string.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Semantic top-level menu strip.
 */
public final class MenuBar extends ContainerElement {
  static final Outcome defaultState =
      Outcome.ofKinds(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  /**
   * Skin family registered by the constructor and returned from getSkinFamily; its factory builds
   * MenuBarItems skins.
   */
  public static final SkinFamily<MenuBarItems> menuBarType =
      new SkinFamily<>("menuBar", MenuBar.class, MenuBarItems.class, MenuBarItems::new);

  /**
   * onArrange reads its padding from the theme token menuBarPadding, not from this constant.
   */
  public static final int DEFAULT_PADDING = 64;
  private final List<MenuMetrics> topMenus;
  /**
   * Top menu controls, also passed to the superclass as the children; their order drives sibling
   * navigation, edge focus and access-key lookup.
   */
  private final List<MenuBarMenu> menuBarItems;
  /**
   * Id lookup used by getTopMenu; ids missing here are rejected with IllegalArgumentException.
   */
  private final Map<SemanticId, MenuBarMenu> menusById;
  /**
   * Taken from the builder's enabled flag; onChildrenAttached asks the host to open the bar only
   * when this is true.
   */
  private final boolean claimsAccessKeys;
  /**
   * Popup of level 0, the open top menu's popup; null when no menu is open or after unmount.
   */
  private PopupHandle activePopup;
  /**
   * Top menu whose popup is activePopup; navigation from popup items is ignored unless the item's
   * menu is this one.
   */
  private MenuBarMenu openMenu;

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return menuBarType;
  }
  /**
   * All items of all open popup levels in stack order, rebuilt by setPopupStack; recomputeState
   * folds their access keys into the popup part of the focus state.
   */
  private List<MenuBarMenuItem> activeItems = List.of();
  /**
   * Index 0 is the top menu's popup, and each later entry is a submenu popup opened from the level
   * before it.
   */
  private List<MenuPopupLevel> popupStack = List.of();
  /**
   * Entry i is the submenu specification opened from level i; isOpenSubmenu compares entries by
   * identity.
   */
  private List<ControlSpecification> submenuStack = List.of();
  private final MenuOpening navigator = new MenuNavigator(this);
  /**
   * Snapshot rebuilt by recomputeState from the menus' access keys, the open items' access keys
   * and whether a popup is open.
   */
  private FocusState state = FocusState.NONE;
  /**
   * Toggled only by enterActiveState and exitActiveState.
   */
  private boolean active;

  /**
   * Creates a menu bar definition.
   *
   * @param id stable menu-bar identity.
   * @param semanticName accessibility name.
   * @param tops ordered top-level menu definitions.
   */
  public MenuBar(SemanticId id, String semanticName, List<MenuMetrics> tops) {
    // Builds a default builder, so this constructor and createBuilder(...).build-style
    // construction end up in the same package constructor.
    this(new MenuBarBuilder(id, semanticName, tops));
  }

  /**
   * Creates a menu-bar builder.
   *
   * @param id stable menu-bar identity.
   * @param semanticName accessibility name.
   * @param tops ordered top-level menu definitions.
   * @return menu-bar builder.
   */
  public static MenuBarBuilder createBuilder(SemanticId id, String semanticName, List<MenuMetrics> tops) {
    return new MenuBarBuilder(id, semanticName, tops);
  }

  MenuBar(MenuBarBuilder builder) {
    // MenuBarParts turns the builder's specifications and presentations into the menu controls and
    // the id map that the private constructor stores.
    this(new MenuBarParts(builder.id, builder.semanticName, builder.specifications,
        builder.presentations),
        builder.displayMode, builder.bodyView, builder.enabled);
  }

  private MenuBar(MenuBarParts parts, Alignment displayMode,
                  ControlSkinInstance<MenuBarItems> bodyView, boolean enabled) {
    super(parts.semanticId, parts.semanticName, parts.menuItems, Role.MENU_BAR, displayMode, bodyView);
    registerSkinFamily(menuBarType);
    this.topMenus = parts.topMenus;
    this.menuBarItems = parts.menuItems;
    this.menusById = parts.menusById;
    this.claimsAccessKeys = enabled;
    // Runs after the fields are assigned, so each menu's owner is a bar whose lists and map are
    // already set; recomputeState then reads the menus' access keys.
    attachMenus();
    recomputeState();
  }
  /**
   * Returns the top-level menu definitions.
   */
  public List<MenuMetrics> getTopMenus() { return topMenus; }
  public List<MenuBarMenu> getMenuBarItems() { return menuBarItems; }
  /**
   * Resolves the top menu (unknown id throws IllegalArgumentException, null ids throw
   * NullPointerException), finds the leaf item anywhere in its tree, then schedules a
   * NativeMenuAction under the key "<barId>.applicationMenuActivation[menu,item]".
   */
  UiFuture<Long> requestApplicationMenuActivation(SemanticId menuId,
                                                                  SemanticId itemId) {
    var menu = getTopMenu(menuId);
    var checkedItemId = Objects.requireNonNull(itemId, "itemId");
    var target = findLeafItem(menu.getModel().getEntries(), checkedItemId);
    return scheduleWrite(getSemanticId() + ".applicationMenuActivation["
            + menuId + "," + checkedItemId + "]",
        new NativeMenuAction(this, menu, target));
  }

  /**
   * Turns the recursive search's null, meaning not found in any branch, into an
   * IllegalArgumentException.
   */
  private static MenuNode findLeafItem(List<MenuNode> entries, SemanticId itemId) {
    MenuNode item = findLeafItemIn(entries, itemId);
    if (item != null) {
      return item;
    }
    throw new IllegalArgumentException("unknown application-menu item: " + itemId);
  }

  /**
   * Depth-first search. An id that matches a leaf (MenuCommand, CheckMenuSpec or PlainMenuNode)
   * returns that entry. An id that matches any other kind of entry throws at once instead of
   * searching deeper. It returns null only when the id is absent from this branch, so the caller
   * goes on with the next sibling.
   */
  private static MenuNode findLeafItemIn(List<MenuNode> entries,
                                                 SemanticId itemId) {
    for (var entry : entries) {
      if (entry.getId().equals(itemId)) {
        if (entry instanceof MenuCommand || entry instanceof CheckMenuSpec
            || entry instanceof PlainMenuNode) {
          return entry;
        }
        throw new IllegalArgumentException(
            "application-menu activation target is not a leaf item: " + itemId);
      }
      if (entry instanceof ControlSpecification submenu) {
        var item = findLeafItemIn(submenu.getItems(), itemId);
        if (item != null) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Builds the same key string as setMenuTextWithAccessKey, so the plain and access-key text
   * writes for one menu share a key.
   */
  public UiFuture<Long> setMenuText(SemanticId menuId, TextSource value) {
    var menu = getTopMenu(menuId);
    var text = Objects.requireNonNull(value, "value");
    return scheduleWrite(getSemanticId() + ".menuText[" + menu.getSemanticId() + "]",
        new MenuTextCommand(this, menu, text));
  }

  public UiFuture<Long> setMenuTextWithAccessKey(
      SemanticId menuId, TextSource value,
      Optional<AccessKey> accessKey) {
    var menu = getTopMenu(menuId);
    var text = Objects.requireNonNull(value, "value");
    var key = Objects.requireNonNull(accessKey, "accessKey");
    return scheduleWrite(getSemanticId() + ".menuText[" + menu.getSemanticId() + "]",
        new MenuTextCommand(this, menu, text, key));
  }

  /**
   * Stages the write into the caller's batch instead of scheduling it. The batch is null-checked
   * first, so a null batch throws before the menu id is looked up.
   */
  public void setMenuTextInBatch(UiBatch batch, SemanticId menuId, TextSource value,
                                 Optional<AccessKey> accessKey) {
    var stagedBatch = Objects.requireNonNull(batch, "batch");
    var menu = getTopMenu(menuId);
    var text = Objects.requireNonNull(value, "value");
    var key = Objects.requireNonNull(accessKey, "accessKey");
    writeInBatch(stagedBatch,
        getSemanticId() + ".menuText[" + menu.getSemanticId() + "]",
        new MenuTextCommand(this, menu, text, key));
  }

  public void setMenuTextInBatchPlain(UiBatch batch, SemanticId menuId, TextSource value) {
    var stagedBatch = Objects.requireNonNull(batch, "batch");
    var menu = getTopMenu(menuId);
    var text = Objects.requireNonNull(value, "value");
    writeInBatch(stagedBatch,
        getSemanticId() + ".menuText[" + menu.getSemanticId() + "]",
        new MenuTextCommand(this, menu, text));
  }

  /**
   * requireSemanticName checks the name before anything is scheduled; the key comes from
   * semanticNameId.
   */
  public UiFuture<Long> setMenuSemanticName(SemanticId menuId, String semanticName) {
    var menu = getTopMenu(menuId);
    var name = BaseControl.requireSemanticName(semanticName);
    return scheduleWrite(semanticNameId(menu), new KeyCommand(menu, name));
  }

  public void setMenuSemanticNameInBatch(UiBatch batch, SemanticId menuId, String name) {
    var stagedBatch = Objects.requireNonNull(batch, "batch");
    var menu = getTopMenu(menuId);
    writeInBatch(stagedBatch, semanticNameId(menu),
        new KeyCommand(menu, BaseControl.requireSemanticName(name)));
  }

  private String semanticNameId(MenuBarMenu menu) {
    return getSemanticId() + ".menuSemanticName[" + menu.getSemanticId() + "]";
  }
  /**
   * The snapshot is checked against the menu model before scheduling, so an invalid presentation
   * throws and schedules nothing.
   */
  public UiFuture<Long> setItemPresentation(MenuItemSnapshot presentation) {
    var value = Objects.requireNonNull(presentation, "value");
    var menuId = value.getMenuId();
    var menu = getTopMenu(menuId);
    validatePresentation(menu.getModel(), value);
    return scheduleWrite(getSemanticId() + ".itemPresentation["
            + menuId + "," + value.getItemId() + "]",
        new PresentationCommand(menu, value));
  }

  public void setItemPresentationInBatch(UiBatch batch, MenuItemSnapshot presentation) {
    var stagedBatch = Objects.requireNonNull(batch, "batch");
    var value = Objects.requireNonNull(presentation, "value");
    var menuId = value.getMenuId();
    var menu = getTopMenu(menuId);
    validatePresentation(menu.getModel(), value);
    writeInBatch(stagedBatch, getSemanticId() + ".itemPresentation["
            + menuId + "," + value.getItemId() + "]",
        new PresentationCommand(menu, value));
  }

  /**
   * Arranges the top-level menus in a row. Each visible menu keeps its measured width
   * while all of them fit; otherwise the available width is split evenly among the
   * visible menus.
   */
  @Override protected void onArrange(LayoutContext context) {
    // Example: padding 8 and a bounds width of 318 give an inner width of 302. If three visible
    // menus measure 120, 110 and 100 (natural 330 > 302), each gets the slice 100, and the
    // remainder 2 goes one pixel at a time to the first two, giving 101, 101 and 100. If the
    // natural width fits, the measured widths are used and the leftover width on the right stays
    // empty.
    var padding = context.getTheme().get(
        ThemeTokens.menuBarPadding);
    var items = children();
    var count = items.size();
    var visible = countAvailable(items);
    var bounds = getBounds();
    // Doubling the padding in long and clamping at zero keep a padding larger than the bounds from
    // giving negative sizes; toIntExact throws if the result leaves the int range.
    var paddingTotal = padding * 2L;
    var width = Math.toIntExact(Math.max(0L, bounds.getWidth() - paddingTotal));
    var height = Math.toIntExact(Math.max(0L, bounds.getHeight() - paddingTotal));
    var full = SizeRange.atMost(height);
    var axisless = SizeRange.unbounded();
    // Width is unbounded so each menu reports its natural width; height is capped at the inner
    // height.
    var availableConstraints = new Constraints(axisless, full);
    // Indexed by child position; slots of invisible children stay 0 and are never read.
    var metrics = new int[count];
    var natural = 0L;
    for (var index = 0; index < count; index++) {
      var item = items.get(index);
      if (!item.effectiveVisibility().isVisible()) {
        continue;
      }
      var itemWidth = item.measureWithin(context, availableConstraints).width();
      metrics[index] = itemWidth; natural += itemWidth;
    }
    var fixedSlices = natural > width;
    // The visible == 0 guard avoids dividing by zero when every child is hidden.
    var slice = visible == 0 ? 0 : width / visible;
    var sliceRemainder = visible == 0 ? 0 : width % visible;
    // The cursor is kept in long so that toIntCoordinate can detect overflow instead of wrapping.
    var cursor = (long) bounds.getX() + padding;
    var itemY = Math.toIntExact((long) bounds.getY() + padding);
    for (var index = 0; index < count; index++) {
      var item = items.get(index);
      if (!item.effectiveVisibility().isVisible()) {
        // Hidden children lose their bounds and do not advance the cursor, so visible menus stay
        // packed together.
        item.clearBounds();
        continue;
      }
      var itemWidth = metrics[index];
      if (fixedSlices) {
        itemWidth = slice;
        if (sliceRemainder > 0) { itemWidth += 1; sliceRemainder--; }
      }
      var left = toIntCoordinate(cursor);
      item.arrange(new Rect(left, itemY, itemWidth, height), context);
      cursor += itemWidth;
    }
  }

  @Override void onChildrenAttached() {
    // Opens only when the focus state asks for an open and the bar was built with its enabled flag
    // set.
    if (!state.isOpenRequested() || !claimsAccessKeys) {
      return;
    }
    requireHost().openMenuBar(this);
  }

  @Override protected void onUnmount() {
    // Drops all popup references without closing them, then recomputes state so the snapshot no
    // longer counts popup items or an open popup.
    activePopup = null;
    openMenu = null;
    activeItems = List.of();
    popupStack = List.of();
    submenuStack = List.of();
    recomputeState();
  }

  FocusState getFocusState() { return state; }

  /**
   * Shown only when the whole ancestor chain and the bar's own effective visibility are shown.
   */
  boolean isFullyShown() { return isChainShown() && effectiveVisibility().isShown(); }

  boolean isOwnTopMenu(BaseControl value) {
    return value instanceof MenuBarMenu menu && isTopMenu(menu);
  }

  /**
   * Requires the popup to be one of the bar's current levels, not just any open popup.
   */
  boolean isShowing(PopupHandle popup) {
    return indexOfPopup(popup) >= 0 && popup.getState().isOpen();
  }

  boolean isPopupOpen() {
    var popup = activePopup;
    return popup != null && popup.getState().isOpen();
  }

  boolean isActive() { return active; }

  Outcome enterActiveState() {
    // Returns NONE when already active, so callers request a repaint only on a real transition;
    // exitActiveState mirrors this.
    if (active) { return Outcome.NONE; }
    active = true;
    return Outcome.ofKind(InvalidationKind.PAINT);
  }

  Outcome exitActiveState() {
    if (!active) { return Outcome.NONE; }
    active = false;
    return Outcome.ofKind(InvalidationKind.PAINT);
  }

  /**
   * True for any value while a popup is open; otherwise only for the bar's own top menus.
   */
  boolean isInActiveMenu(BaseControl value) {
    return isPopupOpen() || isOwnTopMenu(value);
  }

  Outcome focusFirstMenu() { return focusEdgeMenu(true); }

  Outcome activePopupFocus() {
    // Closes the level-0 popup when there is one and it isn't closed; otherwise returns NONE.
    var popup = activePopup;
    return popup == null || popup.getState().isClosed() ? Outcome.NONE : popup.closePopup();
  }

  Outcome focusByAccessKey(AccessKey key) {
    // Bar order decides the match; checkAccessKeyConflict rejects duplicate keys among the menus.
    // A match goes through focusMenu as non-keyboard navigation.
    for (var menu : menuBarItems) {
      var hostedKey = menu.getAccessKeyState();
      if (hostedKey.isPresent() && hostedKey.orElseThrow().equals(key)) {
        return focusMenu(menu, false);
      }
    }
    return Outcome.NONE;
  }

  Outcome accessKeyInPopup(AccessKey key) {
    // Only the level holding focus (or the deepest level) is searched, and the first matching item
    // that is also actionable is activated.
    var level = findFocusedPopup();
    if (level == null) {
      return Outcome.NONE;
    }
    for (var item : level.getItems()) {
      var hostedKey = item.getAccessKey();
      if (hostedKey.isPresent() && hostedKey.orElseThrow().equals(key) && item.isActionable()) {
        return item.activateByAccessKey();
      }
    }
    return Outcome.NONE;
  }

  private MenuPopupLevel findFocusedPopup() {
    // Scans levels from the top popup downward and returns the first one with a focused item. With
    // no focused item it returns the deepest level, and with no levels it returns null.
    var levels = popupStack.size();
    if (levels == 0) {
      return null;
    }
    for (var popupLevel : popupStack) {
      for (var item : popupLevel.getItems()) {
        if (item.isFocused()) {
          return popupLevel;
        }
      }
    }
    return popupStack.get(levels - 1);
  }

  /**
   * Folds every top menu's access key into one long and every open popup item's key into another,
   * using FocusState.accumulate; entries without a key are skipped. It must run after any change
   * to the menus' keys or to popupStack.
   */
  final void recomputeState() {
    var access = 0L;
    for (var menu : menuBarItems) {
      var accessKey = menu.getAccessKeyState();
      if (accessKey.isEmpty()) {
        continue;
      }
      access = FocusState.accumulate(access, accessKey.orElseThrow());
    }
    var popupAccess = 0L;
    for (var item : activeItems) {
      var accessKey = item.getAccessKey();
      if (accessKey.isEmpty()) {
        continue;
      }
      popupAccess = FocusState.accumulate(popupAccess, accessKey.orElseThrow());
    }
    var popupOpening = isPopupOpen();
    state = new FocusState(access, popupAccess, popupOpening, 0L);
  }

  /**
   * An empty key never conflicts. Otherwise the key is compared with every other menu's key,
   * skipping the menu itself by identity, and the error names both menu ids.
   */
  void checkAccessKeyConflict(MenuBarMenu menu,
      Optional<AccessKey> accessKey) {
    if (accessKey.isEmpty()) {
      return;
    }
    var key = accessKey.orElseThrow();
    for (var other : menuBarItems) {
      if (other == menu) {
        continue;
      }
      var assigned = other.getAccessKeyState();
      if (assigned.isPresent() && assigned.orElseThrow().equals(key)) {
        throw new IllegalArgumentException("menu access key '" + key.getChar()
            + "' is claimed by both " + other.getSemanticId() + " and "
            + menu.getSemanticId() + " in one menu bar");
      }
    }
  }

  boolean isOpenMenu(MenuBarMenu value) {
    var popup = activePopup;
    return openMenu == value && popup != null && popup.getState().isOpen();
  }

  /**
   * With no open popup, the menu's own popup opens. If the menu's popup is already open, nothing
   * changes. If another menu is open, focusPopupOfMenu opens this menu's popup linked to the
   * current one. Menus that are unreachable or not in this bar are ignored.
   */
  Outcome focusMenu(MenuBarMenu menu, boolean keyboardNavigation) {
    if (!isTopMenu(menu) || !menu.isReachable()) {
      return Outcome.NONE;
    }
    var popup = activePopup;
    if (popup == null || !popup.getState().isOpen()) {
      return focusTopMenu(menu, keyboardNavigation);
    }
    return openMenu == menu
        ? Outcome.NONE : focusPopupOfMenu(popup, menu, keyboardNavigation);
  }

  /**
   * Step sign gives the direction. A positive step on a submenu item opens and enters that
   * submenu. Inside a submenu level, a negative step closes that level and returns to the parent
   * item, and a positive step does nothing. At level 0 the step moves to the next actionable top
   * menu, wrapping around. Example: with three menus, step -1 from index 0 goes to index 2.
   */
  Outcome navigateFromItem(MenuBarMenuItem source, int step) {
    var popup = source.getPopup();
    var menu = source.getMenu();
    var level = indexOfPopup(popup);
    if (level < 0 || menu != openMenu || step == 0) {
      return Outcome.NONE;
    }
    if (step > 0 && source instanceof MenuSubmenuItem submenu) {
      return openSubmenuFocus(submenu, true, true);
    }
    if (level > 0) {
      return step < 0 ? focusPopupAt(level) : Outcome.NONE;
    }
    var sibling = findSiblingMenu(menu, step);
    return sibling == null || sibling == menu
        ? Outcome.NONE : focusPopupOfMenu(activePopup, sibling, false);
  }

  /**
   * Acts only when the given popup id matches the active popup's instance id, so requests from a
   * popup that has since been replaced are ignored.
   */
  Outcome focusMenuForContext(MenuBarMenu menu, InstanceId popupId) {
    var popup = activePopup;
    if (popup == null || !popup.getState().isOpen()) {
      return Outcome.NONE;
    }
    return popup.getInstanceId().equals(popupId) && isTopMenu(menu) && menu.isReachable()
        ? (openMenu == menu ? Outcome.NONE : focusPopupOfMenu(popup, menu, false))
        : Outcome.NONE;
  }

  boolean isCurrentPopupFor(PopupHandle popup, MenuBarMenu menu) {
    return activePopup == popup && openMenu == menu && popup.getState().isOpen();
  }

  /**
   * True only while the given popup is the active one for sourceMenu and the target is a different
   * reachable top menu of this bar.
   */
  boolean isSwitchingMenu(BaseControl sourceMenu, MenuBarMenu menu,
                                 PopupHandle popup) {
    return activePopup == popup && openMenu == sourceMenu && openMenu != menu
        && isTopMenu(menu) && menu.isReachable() && popup.getState().isOpen();
  }

  Outcome focusNextMenu(MenuBarMenu menu, PopupHandle sourcePopup) {
    return sourcePopup == activePopup && sourcePopup.getState().isOpen() && openMenu != menu
        && isTopMenu(menu) && menu.isReachable()
        ? focusPopupOfMenu(sourcePopup, menu, false)
        : Outcome.NONE;
  }

  Outcome focusAdjacentMenu(MenuBarMenu source, int step) {
    // Only moves host focus to the sibling top menu; it opens no popup.
    var sibling = findSiblingMenu(source, step);
    return sibling == null ? Outcome.NONE : sibling.getHostOutcome();
  }

  /**
   * Focuses the first actionable top menu, or the last one when {@code first} is false.
   */
  Outcome focusEdgeMenu(boolean first) {
    // Example: with count 4 and first false, indexes 3, 2, 1, 0 are tried. The test used is
    // isReachable, not isActionable.
    var count = menuBarItems.size();
    for (var offset = 0; offset < count; offset++) {
      var index = first ? offset : count - offset - 1;
      var menu = menuBarItems.get(index);
      if (menu.isReachable()) {
        return menu.getHostOutcome();
      }
    }
    return Outcome.NONE;
  }

  Outcome focusFirstOpenItem(MenuBarMenuItem source) {
    // Picks the first actionable item in the source's level. If there is none, a submenu level
    // closes and focus goes back up, while level 0 falls to defaultFocus, which closes the top
    // popup.
    var level = indexOfPopup(source.getPopup());
    if (level < 0 || source.getMenu() != openMenu) {
      return Outcome.NONE;
    }
    for (var item : popupStack.get(level).getItems()) {
      if (item.isActionable()) {
        return item.getCurrentAction();
      }
    }
    return level > 0 ? focusPopupAt(level) : defaultFocus();
  }

  /**
   * Expects activePopup to be non-null; callers reach this only after finding a popup level. The
   * popup and menu are read before closePopup, so the later steps use the ones that were open. If
   * the popup's anchor is a top menu of this bar, focus moves to the next sibling menu; otherwise
   * the anchor is refocused when it is alive and focusable.
   */
  private Outcome defaultFocus() {
    var popup = activePopup;
    var menu = openMenu;
    var anchor = popup.getAnchor();
    var anchorIsMenu = isOwnTopMenu(anchor);
    var result = popup.closePopup();
    if (!anchorIsMenu) {
      return focusAfterItem(anchor, result);
    }
    var sibling = findSiblingMenu(menu, 1);
    return sibling == null ? result : result.combine(sibling.getHostOutcome());
  }

  private Outcome focusAfterItem(BaseControl anchor, Outcome result) {
    return anchor == null || !anchor.getLifecycle().isAlive() || !anchor.isFocusableNow()
        ? result : result.combine(canFocus(anchor));
  }

  /**
   * Removing level 0 clears everything. Removing level k keeps popup levels 0..k-1 and submenu
   * entries 0..k-2. Example: with three levels, removing level 2 leaves two popups and one submenu
   * entry. Popups that are not in the stack are ignored.
   */
  void closePopupsFrom(PopupHandle firstRemoved) {
    var level = indexOfPopup(firstRemoved);
    if (level < 0) {
      return;
    }
    if (level == 0) {
      activePopup = null;
      openMenu = null;
      activeItems = List.of();
      popupStack = List.of();
      submenuStack = List.of();
      recomputeState();
      return;
    }
    setPopupStack(List.copyOf(popupStack.subList(0, level)),
        List.copyOf(submenuStack.subList(0, level - 1)));
  }

  Outcome focusSubmenu(MenuSubmenuItem source,
                              boolean keyboardNavigation) {
    return openSubmenuFocus(source, keyboardNavigation, true);
  }

  /**
   * If this submenu is already open from the source's level, keyboard navigation moves into its
   * first actionable item and pointer use does nothing. Otherwise any popup directly below the
   * level is closed, the source item is focused, and a new level is built at level+1. The stacks
   * grow only if the host actually opened the popup. With focusBody false, focus goes back to the
   * source item after opening.
   */
  private Outcome openSubmenuFocus(MenuSubmenuItem source,
                                          boolean keyboardNavigation, boolean focusBody) {
    var level = indexOfPopup(source.getPopup());
    if (level < 0 || source.getMenu() != openMenu || !source.isActionable()) {
      return Outcome.NONE;
    }
    var submenu = source.shouldUsePointer();
    if (level < submenuStack.size() && submenuStack.get(level) == submenu) {
      return keyboardNavigation ? focusPopupLevel(level + 1) : Outcome.NONE;
    }
    var result = focusPopupSlot(level);
    if (!source.isFocused()) {
      result = result.combine(canFocus(source));
    }
    var pending = createPopupFrom(source, level + 1);
    var popup = pending.getPopup();
    result = result.combine(popup.createOpenOutcome());
    if (!popup.getState().isOpen()) {
      return result;
    }
    var openedPopupLevels = new ArrayList<>(popupStack);
    openedPopupLevels.add(pending);
    var newPopupLevels = List.copyOf(openedPopupLevels);
    var openedSubmenuLevels = new ArrayList<>(submenuStack);
    openedSubmenuLevels.add(submenu);
    var newSubmenuLevels = List.copyOf(openedSubmenuLevels);
    setPopupStack(newPopupLevels, newSubmenuLevels);
    return focusBody ? result : result.combine(canFocus(source));
  }

  /**
   * Closes the popup one level below the given level, if there is one; it moves no focus itself.
   */
  private Outcome focusPopupSlot(int level) {
    var child = level + 1;
    return child >= popupStack.size()
        ? Outcome.NONE : popupStack.get(child).getPopup().closePopup();
  }

  /**
   * pickOpenItem throws IllegalStateException if the level has no actionable item.
   */
  private Outcome focusPopupLevel(int level) {
    if (level >= popupStack.size()) {
      return Outcome.NONE;
    }
    return pickOpenItem(popupStack.get(level).getItems(), false).getCurrentAction();
  }

  /**
   * Identity check: the submenu opened from the item's level must be the very specification behind
   * this item.
   */
  boolean isOpenSubmenu(MenuSubmenuItem item) {
    var level = indexOfPopup(item.getPopup());
    return level >= 0 && level < submenuStack.size()
        && submenuStack.get(level) == item.shouldUsePointer();
  }

  /**
   * The stack is non-empty whenever isOpenSubmenu holds, so findFocusedPopup returns a level here.
   */
  boolean isSubmenuBelowActive(MenuSubmenuItem item) {
    if (!isOpenSubmenu(item)) {
      return false;
    }
    var level = indexOfPopup(item.getPopup());
    return popupStack.indexOf(findFocusedPopup()) > level;
  }

  /**
   * Maps any popup of the current stack to the level-0 popup, and anything else to null.
   */
  PopupHandle resolvePopup(PopupHandle value) {
    return indexOfPopup(value) >= 0 ? activePopup : null;
  }

  MenuOpening getNavigator() { return navigator; }

  MenuBarMenuItem asOpenItem(BaseControl value) {
    return value instanceof MenuBarMenuItem item
        && item.getMenu() == openMenu && item.isActionable()
        && indexOfPopup(item.getPopup()) >= 0 ? item : null;
  }

  /**
   * A submenu item can move forward while its submenu is closed; any other item can move only when
   * a deeper level exists to close.
   */
  boolean canMoveFocus(BaseControl value) {
    if (!(value instanceof MenuBarMenuItem item) || item.getMenu() != openMenu
        || !item.isActionable()) {
      return false;
    }
    var level = indexOfPopup(item.getPopup());
    if (level < 0) {
      return false;
    }
    return item instanceof MenuSubmenuItem submenu
        ? !isOpenSubmenu(submenu) : level + 1 < popupStack.size();
  }

  /**
   * A submenu item opens its submenu and keeps focus on itself; any other item closes the level
   * below its own.
   */
  Outcome focusNext(BaseControl value) {
    if (!canMoveFocus(value)) {
      return Outcome.NONE;
    }
    if (value instanceof MenuSubmenuItem submenu) {
      return openSubmenuFocus(submenu, false, false);
    }
    return value instanceof MenuBarMenuItem item
        ? focusPopupSlot(indexOfPopup(item.getPopup())) : Outcome.NONE;
  }

  boolean isSubmenuOpen(ControlSpecification submenu) {
    return hasActivatableItem(submenu.getItems());
  }

  /**
   * Recursive: true as soon as any entry is a command that can start, a checked check item, a
   * selected plain node, or a nested submenu containing one of these.
   */
  static boolean hasActivatableItem(List<MenuNode> entries) {
    for (var entry : entries) {
      if (entry instanceof MenuCommand command && MenuBarMenu.canStartCommand(command)) {
        return true;
      }
      if (entry instanceof CheckMenuSpec item && item.isChecked()) {
        return true;
      }
      if (entry instanceof PlainMenuNode item && item.isSelected()) {
        return true;
      }
      if (entry instanceof ControlSpecification nested && hasActivatableItem(nested.getItems())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The popup is recorded as active only if the host opened it; the open outcome is returned
   * either way.
   */
  private Outcome focusTopMenu(MenuBarMenu menu, boolean keyboardNavigation) {
    var level = openTopPopup(menu, keyboardNavigation);
    var popup = level.getPopup();
    var outcome = popup.createOpenOutcome();
    if (popup.getState().isOpen()) {
      setActivePopup(menu, level);
    }
    return outcome;
  }

  private Outcome focusPopupOfMenu(PopupHandle sourcePopup, MenuBarMenu menu,
                                          boolean keyboardNavigation) {
    if (sourcePopup != activePopup || !sourcePopup.getState().isOpen()) {
      return Outcome.NONE;
    }
    var level = openTopPopup(menu, keyboardNavigation);
    var popup = level.getPopup();
    // The finally block records the new popup when it is open, even if linkTo throws.
    try {
      return popup.linkTo(sourcePopup);
    } finally {
      if (popup.getState().isOpen()) {
        setActivePopup(menu, level);
      }
    }
  }

  private Outcome focusPopupAt(int level) {
    // Closes the given submenu level and returns focus to the submenu item that owns it, one level
    // up.
    if (level <= 0 || level >= popupStack.size()) {
      return Outcome.NONE;
    }
    var popupLevel = popupStack.get(level);
    var submenu = popupLevel.getOwner();
    return popupLevel.getPopup().closePopup().combine(focusItemAt(level - 1, submenu));
  }

  private Outcome focusItemAt(int level, MenuSubmenuItem submenu) {
    if (level >= popupStack.size()) {
      return Outcome.NONE;
    }
    // If the owning submenu item can't take focus, the first actionable item of its level is used.
    // If there is none, the closing moves up another level, and possibly up to closing the top
    // popup.
    if (submenu.isActionable()) {
      return submenu.isFocused() ? Outcome.NONE : submenu.getCurrentAction();
    }
    for (var item : popupStack.get(level).getItems()) {
      if (item.isActionable()) {
        return item.getCurrentAction();
      }
    }
    return level > 0 ? focusPopupAt(level) : defaultFocus();
  }

  private void setActivePopup(MenuBarMenu menu, MenuPopupLevel level) {
    // Resets the stack to this single top level and clears all submenu entries.
    activePopup = level.getPopup();
    openMenu = menu;
    setPopupStack(List.of(level), List.of());
  }

  private void setPopupStack(List<MenuPopupLevel> levels,
                                    List<ControlSpecification> submenus) {
    // Both stacks are assigned before the items are flattened, and recomputeState runs last so it
    // sees the new activeItems.
    popupStack = levels;
    submenuStack = submenus;
    var allItems = new ArrayList<MenuBarMenuItem>();
    for (var level : popupStack) {
      allItems.addAll(level.getItems());
    }
    activeItems = List.copyOf(allItems);
    recomputeState();
  }

  /**
   * Matches by identity; returns -1 for null or for popups not in the stack.
   */
  private int indexOfPopup(PopupHandle value) {
    if (value == null) {
      return -1;
    }
    for (var index = 0; index < popupStack.size(); index++) {
      if (popupStack.get(index).getPopup() == value) {
        return index;
      }
    }
    return -1;
  }

  private MenuPopupLevel openTopPopup(MenuBarMenu menu, boolean keyboardNavigation) {
    // Builds the layout at level 0 with no parent. Keyboard navigation makes the last actionable
    // item the opening item. pickOpenItem throws before the host is asked if no item is
    // actionable.
    var metrics = menu.getModel();
    var layout = buildPopupLayout(menu, metrics.getEntries(), null, 0);
    var openItem = pickOpenItem(layout.getItems(), keyboardNavigation);
    var title = menu.getLabel() + " popup";
    var specification = PopupSurface.createDismissible(menu.getPopupId(), title,
        layout.getLayout());
    var popupId = metrics.getPopupId();
    var emptyTitle = new EmptyTitleBar();
    var desktopPlan = new CalendarPopupSpec(popupId, menu, specification,
        openItem, emptyTitle);
    return createPopupFrom(layout, null, requireHost().openPopup(desktopPlan));
  }

  private MenuPopupLevel createPopupFrom(MenuSubmenuItem source, int submenuLevel) {
    // Submenu popups open on their first actionable item, and their ids come from the submenu
    // specification rather than the top menu.
    var menu = source.getMenu();
    var submenu = source.shouldUsePointer();
    var layout = buildPopupLayout(menu, submenu.getItems(), source, submenuLevel);
    var openItem = pickOpenItem(layout.getItems(), false);
    var title = source.getLabel() + " popup";
    var specification = PopupSurface.createDismissible(MenuBarMenu.idOf(submenu), title,
        layout.getLayout());
    var popupId = submenu.getPopupId();
    var titleBar = new EmptyMenuMarker();
    var desktopPlan = new CalendarPopupSpec(popupId, source, specification,
        openItem, titleBar);
    return createPopupFrom(layout, source, requireHost().openPopup(desktopPlan));
  }

  private PopupLayout buildPopupLayout(MenuBarMenu menu,
                                       List<MenuNode> entries,
                                       MenuSubmenuItem parent, int level) {
    // The instanceof order matters: a checkable MenuCommand must be caught before the plain
    // MenuCommand branch. Group nodes become separators that are laid out but never focusable, and
    // other entry kinds are skipped.
    var visibleEntries = visibleItems(entries);
    var menuLayout = new MenuLayout(menu, visibleEntries);
    var estimated = visibleEntries.size();
    var controls = new ArrayList<BaseControl>(estimated);
    var focusables = new ArrayList<MenuBarMenuItem>();
    for (var entry : visibleEntries) {
      MenuBarMenuItem created = null;
      if (entry instanceof MenuCommand command && command.isCheckable()) {
        created = new MenuCheckItem(this, menu, menuLayout, level, command);
      } else if (entry instanceof MenuCommand command) {
        created = new MenuCommandItem(this, menu, menuLayout, level, command);
      } else if (entry instanceof CheckMenuSpec item) {
        created = new MenuCheckItem(this, menu, menuLayout, level, item);
      } else if (entry instanceof PlainMenuNode item) {
        created = new MenuRadioItem(this, menu, menuLayout, level, item);
      } else if (entry instanceof ControlSpecification submenu) {
        created = new MenuSubmenuItem(this, menu, menuLayout, level, submenu);
      }
      if (created != null) {
        controls.add(created);
        focusables.add(created);
      } else if (entry instanceof MenuGroupNode group) {
        controls.add(new MenuSeparator(this, menu, group));
      }
    }
    var popupControls = List.copyOf(controls);
    var items = List.copyOf(focusables);
    ScrollViewport popupBody;
    SemanticId listSemanticId;
    SemanticId viewportSemanticId;
    String itemsSemanticName;
    String viewportSemanticName;
    // Top-level popups take their list and viewport ids from the menu; submenu popups take them
    // from the submenu specification, and the names use the parent item's label.
    if (parent == null) {
      listSemanticId = menu.getItemsId();
      viewportSemanticId = menu.getViewportId();
      var label = menu.getLabel();
      itemsSemanticName = label + " items";
      viewportSemanticName = label + " item viewport";
    } else {
      var submenu = parent.shouldUsePointer();
      listSemanticId = submenu.getItemColumnId();
      viewportSemanticId = submenu.getViewportId();
      var label = parent.getLabel();
      itemsSemanticName = label + " items";
      viewportSemanticName = label + " item viewport";
    }
    var list = ColumnLayout.builder(listSemanticId, itemsSemanticName, popupControls)
        .setSpacingRole(ThemeTokens.popupRowGap)
        .build();
    popupBody = ScrollViewport.builder(viewportSemanticId, viewportSemanticName, list)
        .railPolicy(RailPolicy.DEFAULT)
        .build();
    return new PopupLayout(popupBody, popupControls, items);
  }

  /**
   * Only MenuCommand entries whose command presentation is not visible are removed, and only at
   * this level; every other entry kind is kept.
   */
  private static List<MenuNode> visibleItems(List<MenuNode> entries) {
    var estimated = entries.size();
    var result = new ArrayList<MenuNode>(estimated);
    for (var entry : entries) {
      if (entry instanceof MenuCommand command && isHiddenItem(command)) {
        continue;
      }
      result.add(entry);
    }
    return List.copyOf(result);
  }

  private static boolean isHiddenItem(MenuCommand command) {
    return !command.getCommand().getPresentation().isVisible();
  }

  private static MenuPopupLevel createPopupFrom(PopupLayout layout,
                                          MenuSubmenuItem parent,
                                          PopupHandle popup) {
    var controls = layout.getControls();
    var items = layout.getItems();
    // The level's owner is the parent submenu item, or null for a top popup. Each item is bound to
    // the popup and to the level's full focusable list.
    var level = new MenuPopupLevel(parent, items, popup);
    for (var control : controls) {
      if (control instanceof MenuBarMenuItem item) {
        item.bindPopup(popup, items);
      } else if (control instanceof MenuSeparator separator) {
        separator.bindPopup(popup);
      }
    }
    return level;
  }

  /**
   * Keyboard navigation scans from the end. Example: with four items where index 3 is not
   * actionable but index 2 is, index 2 is returned. Throws when no item is actionable.
   */
  private static MenuBarMenuItem pickOpenItem(List<MenuBarMenuItem> items,
                                          boolean keyboardNavigation) {
    var count = items.size();
    for (var visible = 0; visible < count; visible++) {
      var index = keyboardNavigation ? count - visible - 1 : visible;
      var item = items.get(index);
      if (item.isActionable()) {
        return item;
      }
    }
    throw new IllegalStateException("an unavailable command menu cannot open");
  }

  /**
   * Tries offsets 1..count, wrapping with floorMod. Example: with four menus, starting at index 1
   * with step +1 checks 2, 3, 0, then 1 itself, so a lone actionable menu finds itself. Returns
   * null for an unknown start or a zero step.
   */
  private MenuBarMenu findSiblingMenu(MenuBarMenu start, int step) {
    var index = menuBarItems.indexOf(start);
    var count = menuBarItems.size();
    if (index < 0 || step == 0) {
      return null;
    }
    for (var visible = 1; visible <= count; visible++) {
      var candidate = Math.floorMod(index + step * visible, count);
      var item = menuBarItems.get(candidate);
      if (item.isActionable()) {
        return item;
      }
    }
    return null;
  }

  /**
   * Finds an item in the currently open popups of the given menu.
   */
  BaseControl findPopupItem(MenuBarMenu menu,
                                                SemanticId itemId) {
    // Returns null unless the given menu is the open one; open levels are searched in stack order,
    // and the first body containing the id wins.
    if (openMenu != menu) {
      return null;
    }
    for (var level : popupStack) {
      var popup = level.getPopup();
      if (popup.getState().isOpen()) {
        var found = popup.getSpecification().getBody().findControlById(itemId);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private MenuBarMenu getTopMenu(SemanticId menuId) {
    var id = Objects.requireNonNull(menuId, "menuId");
    var menu = menusById.get(id);
    if (menu == null) {
      throw new IllegalArgumentException("not a top menu of this bar: " + id);
    }
    return menu;
  }

  private boolean isTopMenu(MenuBarMenu menu) {
    // Uses List.contains, a linear scan.
    return menu != null && menuBarItems.contains(menu);
  }

  private void attachMenus() {
    for (var menu : menuBarItems) {
      menu.setOwner(this);
    }
  }

  private static int countAvailable(List<BaseControl> items) {
    var consumers = 0;
    for (var menu : items) {
      if (menu.effectiveVisibility().isVisible()) {
        consumers++;
      }
    }
    return consumers;
  }

  private static int toIntCoordinate(long value) {
    // Rejects values outside the int range instead of letting the cast wrap them.
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new IllegalStateException("menu coordinate is outside the integer domain");
    }
    return (int) value;
  }

  /**
   * Rules enforced: the presentation must name this menu, the item must exist somewhere in its
   * tree and not be a group node, and CheckMenuSpec or PlainMenuNode items may not carry icons;
   * checkable MenuCommand entries are not held to the icon rule.
   */
  private static void validatePresentation(MenuMetrics menu,
                                           MenuItemSnapshot presentation) {
    if (!menu.getMenuId().equals(presentation.getMenuId())) {
      throw new IllegalArgumentException(
          "menu-item presentation addresses a different top menu: " + presentation.getMenuId());
    }
    var entry = findItem(menu.getEntries(), presentation.getItemId());
    if (entry == null || entry instanceof MenuGroupNode) {
      throw new IllegalArgumentException(
          "not a textual item of this menu: " + presentation.getItemId());
    }
    if (presentation.getIcon().isPresent()
        && (entry instanceof CheckMenuSpec || entry instanceof PlainMenuNode)) {
      throw new IllegalArgumentException(
          "check and radio menu items cannot carry icons: " + presentation.getItemId());
    }
  }

  /**
   * Depth-first search that, unlike findLeafItemIn, also returns submenu entries and never throws.
   */
  private static MenuNode findItem(List<MenuNode> entries, SemanticId itemId) {
    for (var entry : entries) {
      if (entry.getId().equals(itemId)) {
        return entry;
      }
      if (entry instanceof ControlSpecification submenu) {
        var found = findItem(submenu.getItems(), itemId);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Seeds a default snapshot for every non-group item of every top menu, then overlays the
   * explicit presentations. An unknown menu id, an invalid presentation, or a second presentation
   * for the same menu and item throws. If two top menus share an id, the later one replaces the
   * earlier in both maps. Inner and outer maps are returned as immutable copies.
   */
  static Map<SemanticId, Map<SemanticId, MenuItemSnapshot>> indexPresentations(
      List<MenuMetrics> topMenus, List<MenuItemSnapshot> presentations) {
    var presentationList = List.copyOf(Objects.requireNonNull(presentations, "presentations"));
    var menus = new HashMap<SemanticId, MenuMetrics>();
    var result = new HashMap<SemanticId, Map<SemanticId, MenuItemSnapshot>>();
    for (var menu : topMenus) {
      var menuId = menu.getMenuId();
      menus.put(menuId, menu);
      var itemMap = new HashMap<SemanticId, MenuItemSnapshot>();
      collectPresentations(menuId, menu.getEntries(), itemMap);
      result.put(menuId, itemMap);
    }
    var explicit = new HashSet<MenuItemAddress>();
    for (var raw : presentationList) {
      var presentation = Objects.requireNonNull(raw, "menu item presentation");
      var menuId = presentation.getMenuId();
      var menu = menus.get(menuId);
      if (menu == null) {
        throw new IllegalArgumentException(
            "menu-item presentation addresses no top menu: " + menuId);
      }
      validatePresentation(menu, presentation);
      var address = new MenuItemAddress(menuId, presentation.getItemId());
      if (!explicit.add(address)) {
        throw new IllegalArgumentException(
            "duplicate menu-item presentation: " + menuId + "," + presentation.getItemId());
      }
      result.get(menuId).put(presentation.getItemId(), presentation);
    }
    var finalItems = new HashMap<SemanticId, Map<SemanticId, MenuItemSnapshot>>();
    for (var entry : result.entrySet()) {
      finalItems.put(entry.getKey(), Map.copyOf(entry.getValue()));
    }
    return Map.copyOf(finalItems);
  }

  /**
   * Submenu entries get a snapshot of their own before their children are visited; group nodes get
   * no entry.
   */
  private static void collectPresentations(SemanticId menuId, List<MenuNode> entries,
                                           Map<SemanticId, MenuItemSnapshot> target) {
    for (var entry : entries) {
      if (entry instanceof MenuGroupNode) {
        continue;
      }
      var itemId = entry.getId();
      target.put(itemId, MenuItemSnapshot.builder(menuId, itemId).build());
      if (entry instanceof ControlSpecification submenu) {
        collectPresentations(menuId, submenu.getItems(), target);
      }
    }
  }


  /**
   * Same list as getMenuBarItems.
   */
  public List<MenuBarMenu> getItems() { return getMenuBarItems(); }

  /** Whether one of the bar's menus is open. */
  boolean hasOpenMenu() { return openMenu != null; }

  /**
   * Same as focusSubmenu, so the opened submenu's body receives focus.
   */
  Outcome openSubmenu(MenuSubmenuItem source, boolean keyboardNavigation) {
    return focusSubmenu(source, keyboardNavigation);
  }
}
