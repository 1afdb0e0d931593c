package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * One top-level menu of a {@link MenuBar}: its caption, access key and the retained
 * per-item caption, name, access-key and presentation state of its item tree.
 * <p>
 * Opening, focus moves and popup transfers are delegated to the owning bar, which is
 * bound once through {@link #setOwner}.
 */
public final class MenuBarMenu extends BaseControl {
  /**
   * Declared before menuBarMenuType because static fields initialize in source order; if moved
   * below, the skin family would receive a null schema.
   */
  private static final ItemSchema spec = createSpec();

  /** Skin family for a top-level menu button. */
  public static final SkinFamily<MenuBarState> menuBarMenuType
      = new SkinFamily<>("menuBarMenu", MenuBarMenu.class, MenuBarState.class, MenuBarState::new, spec);

  private static ItemSchema createSpec() {
    final var builder = ItemSchema.builder();
    builder.addState(ControlState.FOCUSED);
    builder.addState(ControlState.HOVER);
    builder.addState(ControlState.PRESSED);
    builder.addState(ControlState.SELECTED);
    builder.addState(ControlState.DISABLED);
    builder.addProperty(ThemeTokens.selectionOverlayAppearance, SelectionOverlayInterpolator.INSTANCE);
    builder.addProperty(ThemeTokens.menuHoverWashAppearance, ThemeColorInterpolator.INSTANCE);
    builder.addProperty(ThemeTokens.accent);
    builder.addProperty(ThemeTokens.selection);
    builder.addProperty(ThemeTokens.surface);
    builder.addProperty(ThemeTokens.text);
    builder.addProperty(ThemeTokens.accentForeground);
    builder.addProperty(ThemeTokens.selectionForeground);
    builder.addProperty(ThemeTokens.disabledForeground);
    final var selectedFocus = ControlStateSet.of(ControlState.SELECTED, ControlState.FOCUSED);
    final var pressedDisabled = ControlStateSet.of(ControlState.PRESSED, ControlState.DISABLED);
    final var hoverOnly = ControlStateSet.of(ControlState.HOVER);
    final var allFour = ControlStateSet.of(ControlState.SELECTED, ControlState.FOCUSED, ControlState.PRESSED, ControlState.DISABLED);
    final var pressedOnly = ControlStateSet.of(ControlState.PRESSED);
    final var disabledOnly = ControlStateSet.of(ControlState.DISABLED);
    builder.bindStates(ThemeTokens.selectionOverlayAppearance, selectedFocus, pressedDisabled);
    builder.bindStates(ThemeTokens.menuHoverWashAppearance, hoverOnly, allFour);
    builder.bindStates(ThemeTokens.accent, pressedOnly, disabledOnly);
    builder.bindStates(ThemeTokens.selection, selectedFocus, pressedDisabled);
    builder.bindStates(ThemeTokens.surface, selectedFocus, pressedDisabled);
    builder.bindStates(ThemeTokens.text, ControlStateSet.NONE, disabledOnly);
    builder.bindStates(ThemeTokens.accentForeground, pressedOnly, disabledOnly);
    builder.bindStates(ThemeTokens.selectionForeground, selectedFocus, pressedDisabled);
    builder.bindStates(ThemeTokens.disabledForeground, disabledOnly, ControlStateSet.NONE);
    return builder.build();
  }

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return menuBarMenuType;
  }

  /** Result returned when this menu's own state changed: repaint and refresh semantics. */
  private static final Outcome consumedResult = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
  private static final Set<SemanticRole> menuKinds = Set.of(SemanticRole.HAS_POPUP, SemanticRole.EXPANDABLE);
  private final MenuMetrics model;
  private final SemanticId popupId;
  private final SemanticId viewportId;
  private final SemanticId itemsId;
  /** Every item spec of the menu, nested levels included, by item id. */
  private final Map<SemanticId, MenuNode> itemSpecs;
  /** The item specs of the level each item belongs to, by item id. */
  private final Map<SemanticId, List<MenuNode>> levelSpecs;
  /** Per-item caption text; not recorded for group nodes. */
  final Map<SemanticId, TextSource> itemCaptions;
  /** Per-item semantic names; settable separately from caption text. */
  final Map<SemanticId, String> itemSemanticNames;
  /** Per-item retained presentation. */
  private final Map<SemanticId, MenuItemSnapshot> itemPresentations;
  /** Per-item access-key slots; not recorded for group nodes. */
  final Map<SemanticId, Optional<AccessKey>> itemAccessKeys;
  /** Command-backed items delegate live presentation to their command. */
  private final Map<SemanticId, Command> itemControls;
  /** One-slot presentation-override cache per command-backed item. */
  private final Map<SemanticId, PresentationOverride> itemOverlays;
  private TextSource caption;
  private Optional<AccessKey> accessKey;

  /** The bar this menu joins; null before binding and after unmount. */
  private MenuBar owner;

  /** Set by a pointer press on the head that has not yet opened the menu through the bar. */
  private boolean opening;

  /** Last reported pointer-over state; only real changes are reported. */
  private boolean pointerOver;

  MenuBarMenu(MenuMetrics metrics, Map<SemanticId, MenuItemSnapshot> snapshots) {
    this(new MenuSpecIndex(metrics, snapshots));
  }

  private MenuBarMenu(MenuSpecIndex index) {
    super(index.id, index.semanticName, Alignment.DEFAULT, false);
    this.model = index.specification;
    popupId = index.leadingId;
    viewportId = index.trailingId;
    itemsId = index.labelId;
    itemSpecs = index.specificationsById;
    levelSpecs = index.siblingsById;
    itemCaptions = new HashMap<>();
    itemSemanticNames = new HashMap<>();
    // Copied into a new map, so later registerPresentation calls write only to this menu's map,
    // not the index's.
    itemPresentations = new HashMap<>(index.presentationsById);
    itemAccessKeys = new HashMap<>();
    itemControls = new HashMap<>();
    itemOverlays = new HashMap<>();
    caption = model.getCaption();
    accessKey = model.getAccessKey();
    // Every item gets a semantic name, but group nodes get no caption or access-key slot. This is
    // why requireTextualItem rejects them and the retained getters throw for them.
    for (var item : itemSpecs.values()) {
      final var itemId = item.getId();
      itemSemanticNames.put(itemId, item.getName());
      if (item instanceof MenuGroupNode) {
        continue;
      }
      itemCaptions.put(itemId, captionOf(item));
      itemAccessKeys.put(itemId, item.getHint());
      // Only MenuCommand items are command-backed. Their caption, key and presentation reads
      // consult the command first.
      if (item instanceof MenuCommand mc) {
        itemControls.put(itemId, mc.getCommand());
      }
    }
  }

  public MenuMetrics getModel() {
    return model;
  }

  // ---- Caption and access-key reads ---------------------------------

  public TextSource getCaption() {
    assertHostAccess();
    return caption;
  }

  public Optional<AccessKey> getAccessKey() {
    assertHostAccess();
    return accessKey;
  }

  /** The access key, but only while the owning bar is active. */
  Optional<AccessKey> getActiveAccessKey() {
    assertHostAccess();
    final var bar = owner;
    // Without a bound bar, or while the bar is inactive, no access key is exposed.
    return bar != null && bar.isActive() ? accessKey : AccessKey.NONE;
  }

  public TextSource getItemCaptionOf(SemanticId itemId) {
    assertHostAccess();
    return getItemCaption(requireTextualItem(itemId));
  }

  public Optional<AccessKey> getItemAccessKey(SemanticId itemId) {
    assertHostAccess();
    return getItemAccessKeyOpt(requireTextualItem(itemId));
  }

  public MenuItemSnapshot getItemPresentationOf(SemanticId itemId) {
    assertHostAccess();
    return getItemPresentation(requireTextualItem(itemId));
  }

  /** Schedules a caption update for one textual item. */
  public UiFuture<Long> setItemCaption(SemanticId itemId, TextSource value) {
    final var id = requireTextualItem(itemId);
    final var nextCaption = Objects.requireNonNull(value, "value");
    // Uses the same write key as setItemCaptionAndKey, so both kinds of caption write address one
    // slot per item.
    return scheduleWrite("" + getSemanticId() + ".itemText[" + id + "]", new ItemTextCommand(this, id, nextCaption));
  }

  public UiFuture<Long> setItemCaptionText(SemanticId itemId, CharSequence text) {
    return setItemCaption(itemId, TextSource.of(text));
  }

  /** Schedules a combined update of caption text and access key for one textual item. */
  public UiFuture<Long> setItemCaptionAndKey(SemanticId itemId, TextSource value,
                                       Optional<AccessKey> key) {
    final var id = requireTextualItem(itemId);
    final var nextCaption = Objects.requireNonNull(value, "value");
    final var nextKey = Objects.requireNonNull(key, "accessKey");
    return scheduleWrite("" + getSemanticId() + ".itemText[" + id + "]", new ItemTextCommand(this, id, nextCaption, nextKey));
  }

  /** Queues an item caption update into {@code batch}. */
  public void batchSetItemCaption(UiBatch batch, SemanticId itemId, TextSource value) {
    final var owner = Objects.requireNonNull(batch, "batch");
    final var id = requireTextualItem(itemId);
    final var nextCaption = Objects.requireNonNull(value, "value");
    writeInBatch(owner, "" + getSemanticId() + ".itemText[" + id + "]", new ItemTextCommand(this, id, nextCaption));
  }

  public void batchSetItemCaptionText(UiBatch batch, SemanticId itemId, CharSequence text) {
    batchSetItemCaption(batch, itemId, TextSource.of(text));
  }

  /** Schedules an access-key update for one textual item. */
  public UiFuture<Long> setItemAccessKey(SemanticId itemId) {
    final var id = requireTextualItem(itemId);
    return scheduleWrite("" + getSemanticId() + ".itemAccessKey[" + id + "]", new ClaimOpeningCommand(this, id));
  }

  /** Queues an access-key update into {@code batch}. */
  public void batchSetItemAccessKey(UiBatch batch, SemanticId itemId) {
    final var owner = Objects.requireNonNull(batch, "batch");
    final var id = requireTextualItem(itemId);
    writeInBatch(owner, "" + getSemanticId() + ".itemAccessKey[" + id + "]", new ClaimOpeningCommand(this, id));
  }

  /** Queues a combined caption and access-key update into {@code batch}. */
  public void batchSetItemCaptionAndKey(UiBatch batch, SemanticId itemId, TextSource value,
                                  Optional<AccessKey> key) {
    final var owner = Objects.requireNonNull(batch, "batch");
    final var id = requireTextualItem(itemId);
    final var nextCaption = Objects.requireNonNull(value, "value");
    final var nextKey = Objects.requireNonNull(key, "accessKey");
    // Uses the same write key as batchSetItemCaption for this item.
    writeInBatch(owner, "" + getSemanticId() + ".itemText[" + id + "]", new ItemTextCommand(this, id, nextCaption, nextKey));
  }

  /**
   * Validates a new access key for an item and rejects it when another item of the
   * same menu level already claims it.
   */
  void checkAccessKeyClaims(SemanticId itemId, TextSource nextCaption,
                                    Optional<AccessKey> nextKey) {
    AccessKey.validate(nextKey, nextCaption, itemId);
    if (nextKey.isEmpty()) {
      return;
    }
    final var key = nextKey.orElseThrow();
    for (var sibling : levelSpecs.get(itemId)) {
      final var siblingId = sibling.getId();
      if (siblingId.equals(itemId)) {
        continue;
      }
      final var siblingKey = itemAccessKeys.get(siblingId);
      if (siblingKey != null && !siblingKey.isEmpty() && siblingKey.orElseThrow().equals(key)) {
        throw new IllegalArgumentException("menu access key '" + key.getCharacter()
            + "' is claimed by both " + siblingId + " and " + itemId + " in one menu level");
      }
    }
  }

  /** Schedules a semantic-name update for any item of this menu. */
  public UiFuture<Long> setItemSemanticName(SemanticId itemId, String name) {
    final var id = requireItem(itemId);
    // Unlike the caption setters, this accepts group nodes too, because every item keeps a
    // semantic name.
    final var nextName = BaseControl.requireSemanticName(name);
    return scheduleWrite("" + getSemanticId() + ".itemSemanticName[" + id + "]",
        new ItemSemanticNameCommand(this, id, nextName));
  }

  /** Queues an item semantic-name update into {@code batch}. */
  public void batchSetItemSemanticName(UiBatch batch, SemanticId itemId, String name) {
    final var owner = Objects.requireNonNull(batch, "batch");
    final var id = requireItem(itemId);
    final var nextName = BaseControl.requireSemanticName(name);
    writeInBatch(owner, "" + getSemanticId() + ".itemSemanticName[" + id + "]",
        new ItemSemanticNameCommand(this, id, nextName));
  }

  // ---- State read by the owning bar -------------

  boolean isOpening() {
    assertHostAccess();
    return opening;
  }

  boolean isPointerOver() {
    assertHostAccess();
    return pointerOver;
  }

  /** Whether the owning bar currently has this menu open. */
  boolean isOpenInBar() {
    assertHostAccess();
    return requireOwner().isOpenMenu(this);
  }

  // ---- BaseControl primitives --------------------------------------------------------

  @Override
  public boolean acceptsInput() {
    return true;
  }

  @Override
  protected boolean canRender() {
    // The menu renders only while some item, at any nesting depth, is activatable. An empty item
    // tree is never rendered.
    return hasActivatableContent();
  }

  @Override
  protected Optional<String> ownTooltipText() {
    return MenuTextResolver.commonText(model.getItems());
  }

  @Override
  boolean hidesSemantics() {
    return MenuTextResolver.needsCheckState(model.getItems());
  }

  /** Installs the commands declared anywhere in the item tree on the host peer. */
  @Override
  protected void onMount() {
    applyItemsTo(requireHost(), model.getItems());
  }

  /**
   * Walks the tree in declaration order and recurses into nested groups. Command items install
   * only their command; check and plain items install their action and then any optional command.
   */
  private static void applyItemsTo(ControlPeer peer, List<MenuNode> items) {
    for (var item : items) {
      if (item instanceof MenuCommand command) {
        peer.onInstalled(command.getCommand());
        continue;
      }
      if (item instanceof CheckMenuSpec check) {
        check.getCheckState().attach(peer);
        final var mode = check.getCommand();
        if (mode.isPresent()) {
          peer.onInstalled(mode.orElseThrow());
        }
        continue;
      }
      if (item instanceof PlainMenuNode plain) {
        plain.getRadioGroup().attach(peer);
        final var mode = plain.getCommand();
        if (mode.isPresent()) {
          peer.onInstalled(mode.orElseThrow());
        }
        continue;
      }
      if (item instanceof ControlSpecification group) {
        applyItemsTo(peer, group.getItems());
      }
    }
  }

  @Override
  protected Outcome onHoverAt(int local, int mx) {
    return updatePointerOver(isOpenRequested());
  }

  @Override
  protected Outcome onPointerHeldAt(int local, int mx, boolean owned) {
    // An open request counts only when the caller passes owned as true.
    return updatePointerOver(owned && isOpenRequested());
  }

  @Override
  protected Outcome onHoverEnd() {
    // Idle always resets the pointer-over state to false.
    return updatePointerOver(false);
  }

  private boolean isOpenRequested() {
    // A reachable menu always counts as requested. Otherwise focus eligibility decides.
    if (isReachable()) {
      return true;
    }
    return isFocusEligible();
  }

  /** Stores the new state and reports only a real change. */
  private Outcome updatePointerOver(boolean next) {
    // Repeated calls with an unchanged value report nothing, so only real pointer-over changes
    // cause invalidation.
    if (pointerOver == next) {
      return Outcome.NONE;
    }
    pointerOver = next;
    return Outcome.STATE_CHANGED;
  }

  /**
   * Asks the bar to focus this menu right away unless the bar reports it has an open
   * menu; then the press is only remembered until the popup transfer or release.
   */
  @Override
  protected Outcome onPointerMoved(int x, int y) {
    if (!isReachable()) {
      return Outcome.NONE;
    }
    final var bar = owner;
    // With no menu open, the bar focuses this menu immediately and no press is remembered. While
    // another menu is open, the press is only recorded, and a later transfer, drag or release
    // resolves it.
    if (bar != null && !bar.hasOpenMenu()) {
      return consumedResult.merge(bar.focusMenu(this, false));
    }
    opening = true;
    return consumedResult;
  }

  @Override
  protected Outcome onPointerDragged(int x, int y, boolean visibleOutside) {
    return releasePopup(null, visibleOutside);
  }

  @Override
  boolean acceptsPopup(BaseControl owner, PopupHandle handle) {
    final var bar = this.owner;
    return bar != null && bar.isSwitchingMenu(owner, this, handle);
  }

  @Override
  Outcome transferPopup(PopupHandle handle, boolean visibleOutside) {
    return releasePopup(handle, visibleOutside);
  }

  /**
   * Ends a pending press; when asked to and the menu is reachable, lets the bar focus
   * this menu, through {@code handle} when one is given.
   */
  private Outcome releasePopup(PopupHandle handle, boolean visibleOutside) {
    // Without a pending press there is nothing to repaint, so no invalidation is reported.
    if (!opening) {
      return Outcome.NONE;
    }
    // Cleared before the bar is consulted, so the press is consumed on every branch, including
    // when visibleOutside is false or the menu is not reachable.
    opening = false;
    if (visibleOutside && isReachable()) {
      // Throws if the menu was never bound or has been unmounted.
      final var bar = requireOwner();
      // A null handle comes from a pointer drag and focuses this menu directly. A real handle
      // comes from a popup transfer and goes through focusNextMenu.
      if (handle == null) {
        return consumedResult.merge(bar.focusMenu(this, false));
      }
      return consumedResult.merge(bar.focusNextMenu(this, handle));
    }
    return consumedResult;
  }

  @Override
  protected Outcome onPopupRelease() {
    if (!opening) {
      return Outcome.NONE;
    }
    opening = false;
    return consumedResult;
  }

  @Override
  protected ActionResult onKeyLeft(InputEvent input) {
    return moveFocus(-1);
  }

  @Override
  protected ActionResult onKeyRight(InputEvent input) {
    return moveFocus(1);
  }

  @Override
  protected ActionResult onKeyHome(InputEvent input) {
    // Home focuses the root edge menu and End focuses the other edge.
    return focusEdge(true);
  }

  @Override
  protected ActionResult onKeyEnd(InputEvent input) {
    return focusEdge(false);
  }

  @Override
  protected ActionResult onKeyUp(InputEvent input) {
    // Up navigates with root set and Down without, and only while this menu is reachable.
    // Otherwise nothing happens.
    return applyKeyNavigation(true);
  }

  @Override
  protected ActionResult onKeyDown(InputEvent input) {
    return applyKeyNavigation(false);
  }

  @Override
  protected ActionResult onKeyEnter(UnmodifiedControlKey gesture, InputEvent input) {
    return applyKeyNavigation(false);
  }

  @Override
  protected ActionResult onKeySpace(UnmodifiedControlKey gesture, InputEvent input) {
    return applyKeyNavigation(false);
  }

  /** Lets the bar move focus from this menu by {@code delta} menus. */
  private ActionResult moveFocus(int delta) {
    // A delta of -1 moves back and +1 moves forward, relative to this menu.
    return ActionResult.of(requireOwner().focusAdjacentMenu(this, delta));
  }

  /** Lets the bar focus the menu at one end of the bar. */
  private ActionResult focusEdge(boolean root) {
    return ActionResult.of(requireOwner().focusEdgeMenu(root));
  }

  private ActionResult applyKeyNavigation(boolean root) {
    final var bar = requireOwner();
    return ActionResult.of(isReachable() ? bar.focusMenu(this, root) : Outcome.NONE);
  }

  @Override
  protected Outcome onSemanticAction(Identified action) {
    // Throws for an unbound menu, even for actions that would otherwise be ignored.
    final var bar = requireOwner();
    if (action instanceof PopupToggleCommand op) {
      return bar.focusMenuForContext(this, op.getInstanceId());
    }
    // A blur command refocuses this menu only while it is reachable. Other actions are ignored.
    if (action instanceof BlurCommand && isReachable()) {
      return bar.focusMenu(this, false);
    }
    return Outcome.NONE;
  }

  @Override
  protected void onFocusChanged(boolean focused) {
    // Any focus change drops a pending press.
    opening = false;
  }

  @Override
  protected void onUnmount() {
    // Clearing the owner here lets setOwner bind this menu again after a remount.
    opening = false;
    pointerOver = false;
    owner = null;
  }

  // ---- Semantics ------------

  @Override
  protected SemanticsNode createSemanticNode() {
    final var builder = SemanticPropertyMap.builder();
    final var isFocused = isFocused();
    builder.put(SemanticProperties.focused, isFocused);
    // Reports the pending press, not a general pointer-pressed state.
    builder.put(SemanticProperties.pressed, opening);
    // The access key is exposed as a one-character string, and only when present.
    if (accessKey.isPresent()) {
      builder.put(SemanticProperties.accessKey, String.valueOf(accessKey.orElseThrow().getCharacter()));
    }
    return new SemanticsNode(getSemanticId(), Role.MENU_BUTTON,
        getLabel(), isChainShown(),
        builder.build(), menuKinds);
  }

  // ---- Wiring & identity -----------------------

  /** Binds this top menu to its owning bar; a second bind is rejected. */
  void setOwner(MenuBar value) {
    // A second bind is rejected even when it names the same bar.
    if (owner != null) {
      throw new IllegalStateException("top menu already has an owner");
    }
    owner = Objects.requireNonNull(value, "value");
  }

  boolean isReachable() {
    // A menu is reachable only while its chain is shown and it is also effectively visible.
    return isChainShown() && effectiveVisibility().isVisible();
  }

  boolean isOwnerRequested(MenuBarMenu other, PopupHandle fallback) {
    final var bar = owner;
    // Both menus must be bound to the same bar instance. Reference equality is used, not equals.
    return bar != null && bar == other.owner && bar.isCurrentPopupFor(fallback, other);
  }

  boolean isOwnerFocused(PopupHandle handle) {
    final var bar = owner;
    return bar != null && bar.isCurrentPopupFor(handle, this);
  }

  /** The bar's open item for {@code member}, if it belongs to this menu. */
  MenuBarMenuItem findOpenItem(BaseControl member) {
    final var bar = owner;
    if (bar == null) {
      return null;
    }
    final var item = bar.asOpenItem(member);
    // Open items belonging to another top menu of the bar are reported as null.
    return item != null && item.getMenu() == this ? item : null;
  }

  /** Whether the popup is one of the bar's popups while this menu is open. */
  boolean owns(PopupHandle popup) {
    return isOwnerPresenting(popup);
  }

  /** Whether this menu's open popup is the topmost live one, so pointer input goes to it. */
  boolean isActiveFor(PopupHandle topmost) {
    return isOwnerFocused(topmost);
  }

  /** The open item a control hit inside this menu's popups belongs to. */
  HoverModel hoverModel() {
    return this::findOpenItem;
  }

  /** Whether the other menu belongs to the same bar. */
  boolean isRelated(MenuBarMenu other) {
    return isSameOwner(other);
  }

  /** Whether the pointer may open this menu: it is actionable. */
  boolean canOpen() {
    return isActionable();
  }

  /** Opens this menu in place of the popup of the menu open now. */
  Outcome openFor(PopupHandle closing) {
    return requireOwner().focusNextMenu(this, closing);
  }

  /** The open item that a pointer release on the hit control activates, or null. */
  MenuEntry entryFor(BaseControl hit) {
    return findOpenItem(hit);
  }

  boolean isOwnerPresenting(PopupHandle handle) {
    final var bar = owner;
    return bar != null && bar.isOpenMenu(this) && bar.isShowing(handle);
  }

  MenuOpening getNavigator() {
    return requireOwner().getNavigator();
  }

  boolean isSameOwner(MenuBarMenu other) {
    // Two unbound menus never count as sharing an owner.
    return other != null && owner != null && owner == other.owner;
  }

  boolean hasOwnerPoint(int x, int y) {
    final var bar = owner;
    return bar != null && bar.getBounds().contains(x, y);
  }

  Outcome getOwnerResult(PopupHandle fallback) {
    final var bar = owner;
    // Unlike getNavigator, an unbound menu yields no outcome here instead of throwing.
    return bar == null ? Outcome.NONE : bar.focusNextMenu(this, fallback);
  }

  SemanticId getPopupId() {
    return popupId;
  }

  SemanticId getViewportId() {
    return viewportId;
  }

  SemanticId getItemsId() {
    return itemsId;
  }

  // ---- Derived ids ---------------

  static SemanticId popupIdOf(MenuMetrics menu) {
    // Derived ids are fixed-suffix children of the menu id, so they stay stable for the same menu
    // id.
    return menu.getId().child("menuPopup");
  }

  static SemanticId viewportIdOf(MenuMetrics menu) {
    return menu.getId().child("menuViewport");
  }

  static SemanticId itemsIdOf(MenuMetrics menu) {
    return menu.getId().child("menuItems");
  }

  static SemanticId leadingIdOf(ControlSpecification menu) {
    return menu.getLeadingId();
  }

  static SemanticId idOf(ControlSpecification menu) {
    return menu.getBodyId();
  }

  static SemanticId trailingIdOf(ControlSpecification menu) {
    return menu.getTrailingId();
  }

  /** Whether the bar may move to this menu: it is reachable and some item in it is activatable. */
  boolean isActionable() {
    return isReachable() && hasActivatableContent();
  }

  /** Whether any item anywhere in the item tree is activatable. */
  private boolean hasActivatableContent() {
    return hasActivatableItem(model.getItems());
  }

  private static boolean hasActivatableItem(List<MenuNode> items) {
    for (var item : items) {
      // A command item counts only while its command can start. Group items count when any
      // descendant does.
      if (item instanceof MenuCommand command && canStartCommand(command)) {
        return true;
      }
      if (item instanceof CheckMenuSpec check && check.isActivatable()) {
        return true;
      }
      if (item instanceof PlainMenuNode plain && plain.isActivatable()) {
        return true;
      }
      if (item instanceof ControlSpecification group && hasActivatableItem(group.getItems())) {
        return true;
      }
    }
    return false;
  }

  static boolean canStartCommand(MenuCommand command) {
    return command.getCommand().canStart();
  }

  // ---- Retained per-item state ---------

  TextSource getItemCaption(SemanticId id) {
    // Command-backed items prefer the command's live text label and fall back to the retained
    // caption only when it is null. Group nodes have no retained caption, so this throws for them.
    final var command = itemControls.get(id);
    if (command != null) {
      final var caption = command.getTextLabel();
      if (caption != null) {
        return caption;
      }
    }
    var caption = itemCaptions.get(id);
    if (caption == null) {
      throw new IllegalStateException("menu item has no retained caption text: " + id);
    }
    return caption;
  }

  String getItemSemanticName(SemanticId id) {
    var name = itemSemanticNames.get(id);
    if (name == null) {
      throw new IllegalStateException("menu item has no retained semantic name: " + id);
    }
    return name;
  }

  Optional<AccessKey> getItemAccessKeyOpt(SemanticId id) {
    final var command = itemControls.get(id);
    if (command != null) {
      final var presentation = command.getPresentationData();
      // The command's access key is used only when it declares a mnemonic. Otherwise the retained
      // slot is returned, which may itself be an empty Optional.
      if (presentation.getMnemonic().isPresent()) {
        return presentation.getAccessKey();
      }
    }
    var key = itemAccessKeys.get(id);
    if (key == null) {
      throw new IllegalStateException("menu item has no retained access-key slot: " + id);
    }
    return key;
  }

  Optional<AccessKey> getAccessKeyState() {
    return accessKey;
  }

  MenuItemSnapshot getItemPresentation(SemanticId id) {
    var item = itemPresentations.get(id);
    if (item == null) {
      throw new IllegalStateException("menu item has no retained presentation: " + id);
    }
    final var command = itemControls.get(id);
    // Items without a command get their retained snapshot exactly as stored.
    if (command == null) {
      return item;
    }
    return mergeItemPresentation(id, command, item);
  }

  private MenuItemSnapshot mergeItemPresentation(SemanticId id, Command command,
                                       MenuItemSnapshot retained) {
    final var presentation = command.getPresentationData();
    final var icon = presentation.getIcon();
    final var shortcut = command.getShortcutLabel();
    final var checkable = command.isCheckable();
    // With no check state, icon or shortcut label to overlay, the retained snapshot is returned
    // unchanged and the overlay cache is not touched.
    if (!checkable && icon.isEmpty() && shortcut == null) {
      return retained;
    }

    final var cached = itemOverlays.get(id);
    // A cache hit returns the same snapshot instance while the command's presentation and the
    // retained snapshot still match. Each item has one cache slot, so a fresh merge replaces the
    // previous entry.
    if (cached != null && cached.matches(presentation, retained)) {
      return cached.getResult();
    }

    final var builder = MenuItemSnapshot.builder(retained.getMenuId(), id);
    final var carriedIcon = retained.getIcon();
    // An icon declared by the command takes precedence over one carried by the retained snapshot.
    final var declaredIcon = icon.isPresent() ? icon : carriedIcon;
    // Checkable items never carry an icon.
    if (declaredIcon.isPresent() && !checkable) {
      builder.withIcon(declaredIcon.orElseThrow());
    }
    final var retainedLabel = retained.getLabel();
    // A shortcut label from the command replaces the retained label. Otherwise the retained label,
    // if any, is kept.
    if (shortcut != null) {
      builder.withLabel(shortcut);
    } else if (retainedLabel.isPresent()) {
      builder.withLabel(retainedLabel.orElseThrow());
    }
    final var stabilized = builder.build();
    itemOverlays.put(id, new PresentationOverride(presentation, retained, stabilized));
    return stabilized;
  }

  /** Stores the retained presentation of one item. */
  Outcome registerPresentation(MenuItemSnapshot snapshot) {
    final var itemId = snapshot.getItemId();
    // Replaces any earlier snapshot for the item, and the result always reports a model change.
    itemPresentations.put(itemId, snapshot);
    return Outcome.MODEL_CHANGED;
  }

  /** Validates and stores a new caption, and the new access key when {@code replaceKey} is set. */
  Outcome setCaptionState(TextSource nextCaption, Optional<AccessKey> nextKey,
                           boolean replaceKey) {
    final var id = getSemanticId();
    // With replaceKey false, the current key is kept but still validated against the new caption.
    // Validation runs before either field is assigned, so if it throws, caption and key stay as
    // they were.
    final var stableKey = replaceKey ? nextKey : accessKey;
    AccessKey.validate(stableKey, nextCaption, id);
    caption = nextCaption;
    accessKey = stableKey;
    return Outcome.MODEL_CHANGED;
  }

  private BaseControl resolveItemHost(SemanticId itemId) {
    final var bar = owner;
    return bar == null ? null : bar.findPopupItem(this, itemId);
  }

  private SemanticId requireItem(SemanticId itemId) {
    final var id = Objects.requireNonNull(itemId, "itemId");
    if (!itemSpecs.containsKey(id)) {
      throw new IllegalArgumentException("not an item of this menu: " + id);
    }
    return id;
  }

  private SemanticId requireTextualItem(SemanticId itemId) {
    final var id = Objects.requireNonNull(itemId, "itemId");
    final var node = itemSpecs.get(id);
    // Unknown ids and group nodes are both rejected, because neither has caption text or an
    // access-key slot.
    if (node == null || node instanceof MenuGroupNode) {
      throw new IllegalArgumentException("not a textual item of this menu: " + id);
    }
    return id;
  }

  private static TextSource captionOf(MenuNode node) {
    if (node instanceof MenuCommand command) {
      return command.getCaption();
    }
    if (node instanceof CheckMenuSpec check) {
      return check.getCaption();
    }
    if (node instanceof PlainMenuNode plain) {
      return plain.getCaption();
    }
    if (node instanceof ControlSpecification group) {
      return group.getCaption();
    }
    // Reached only for node types outside these four. The constructor skips MenuGroupNode before
    // calling this.
    throw new IllegalArgumentException("menu item specification carries no caption text");
  }

  private MenuBar requireOwner() {
    final var bar = owner;
    if (bar == null) {
      throw new IllegalStateException("top menu has no owner");
    }
    return bar;
  }
}
