/*
 * Toolbar item that pairs a command item with a drop-down menu built from a
 * ContextMenuSpecification. onPointerMoved arms the item, and onPointerDragged with a true target
 * disarms it and opens the menu, or refreshes a menu that is already open. Enter, Space, Down and
 * a semantic BlurCommand also open the menu. The armed flag, the menu controller's open state and
 * the label feed createSemanticNode, and most state changes merge DIRTY_OUTCOME so that paint and
 * semantics are redone. A TransitionController drives the focus progress that the skin reads.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ControlSkin3;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class SplitMenuItemNode extends OwnedToolbarItem implements TimedTransitionControl {

	// States the split menu item tracks and the theme tokens they affect
	private static final ItemSchema SCHEMA = buildSchema();

	/**
	 * Registers four control states and four theme tokens, then ties each token to two state sets;
	 * the border, for instance, gets {HOVER} as the first set and {PRESSED, DISABLED} as the
	 * second.
	 */
	private static ItemSchema buildSchema() {
		StyleSheetBuilder schema = ItemSchema.builder();
		schema.addState(ControlState.FOCUSED);
		schema.addState(ControlState.HOVER);
		schema.addState(ControlState.PRESSED);
		schema.addState(ControlState.DISABLED);
		schema.registerToken(ThemeTokens.border);
		schema.registerToken(ThemeTokens.text);
		schema.registerToken(ThemeTokens.disabledForeground);
		schema.registerToken(ThemeTokens.focus);
		ControlStateSet activeState = ControlStateSet.of(ControlState.HOVER);
		ControlStateSet suppressedState = ControlStateSet.of(ControlState.PRESSED, ControlState.DISABLED);
		ControlStateSet explicitState = ControlStateSet.of(ControlState.DISABLED);
		schema.addToken(ThemeTokens.border, activeState, suppressedState);
		schema.addToken(ThemeTokens.text, ControlStateSet.NONE, explicitState);
		schema.addToken(ThemeTokens.disabledForeground, explicitState, ControlStateSet.NONE);
		schema.addToken(ThemeTokens.focus, ControlStateSet.NONE, suppressedState);
		return schema.build();
	}

	/**
	 * getSkinFamily returns this family, which names SplitMenuItemControl::new as the way to build
	 * the skin view and carries SCHEMA.
	 */
	public static final SkinFamily<SplitMenuItemControl> FAMILY =
			new SkinFamily<>("toolbarSplitMenuItem", SplitMenuItemNode.class, SplitMenuItemControl.class,
					SplitMenuItemControl::new, SCHEMA);
	/**
	 * Repaint plus a semantics rebuild. It is merged into results whose change shows on screen and
	 * in the pressed or expanded semantic properties.
	 */
	private static final Outcome DIRTY_OUTCOME = Outcome.of(
			InvalidationKind.PAINT,
			InvalidationKind.SEMANTICS
	);
	/**
	 * createSemanticNode picks this set when isChainShown is true and PLAIN_ROLES otherwise.
	 */
	private static final Set<SemanticRole> ACTIONABLE_ROLES =
			Set.of(SemanticRole.ACTION, SemanticRole.TOGGLE);
	private static final Set<SemanticRole> PLAIN_ROLES = Set.of(SemanticRole.ACTION);
	private final ToolbarCommandItem command;
	private final ContextMenuController menu;
	/**
	 * This node is passed as both arguments; the hover and held-pointer handlers and the animation
	 * methods all delegate to this controller.
	 */
	private final TransitionController focusState = new TransitionController(this, this);
	/**
	 * Replaced only through setMenuModel, and read by canRender, the tooltip and semantics checks,
	 * onMount and openMenu.
	 */
	private volatile ContextMenuSpecification menuModel;
	private String label;
	/**
	 * Set by onPointerMoved when the item is available and cleared by onPointerDragged,
	 * onPopupRelease, setExpanded and onUnmount; it is exposed as the pressed semantic property.
	 */
	private boolean armed;

	SplitMenuItemNode(SplitMenuSpec spec,
					  ToolbarCommandItem command,
					  Alignment initialState) {
		super(spec.semanticId(), spec.label(), initialState);
		this.command = Objects.requireNonNull(command, "command");
		this.menuModel = spec.menu();
		this.label = spec.label();
		SemanticId semanticId = spec.semanticId();
		// The menu controller shares the item's semantic id.
		menu = new ContextMenuController(this, semanticId);
	}

	ToolbarCommandItem getCommand() {
		return command;
	}

	/**
	 * Direct reads of the model, label, open state and armed flag go through assertHostAccess
	 * first.
	 */
	public ContextMenuSpecification getMenuModel() {
		assertHostAccess();
		return menuModel;
	}

	public String getMenuButtonName() {
		assertHostAccess();
		return label;
	}

	ToolbarCommandItem getButton() {
		return getCommand();
	}

	public ContextMenuSpecification getMenu() {
		return getMenuModel();
	}

	boolean isMenuOpen() {
		assertHostAccess();
		return menu.isOpen();
	}

	boolean isArmed() {
		assertHostAccess();
		return armed;
	}

	/**
	 * Both arguments are required. The width comes from the skin's getHeight for the current theme
	 * and the height from the rowHeight token, and the constraints then turn that request into the
	 * final Size.
	 */
	Size measureCore(LayoutContext context,
					 Constraints constraints) {
		LayoutContext readContext = Objects.requireNonNull(context, "context");
		Constraints requestedConstraints = Objects.requireNonNull(constraints, "constraints");
		Theme theme = readContext.theme();
		ControlSkin3 skin3 = ControlSkin3.forTheme(theme);
		long requestedWidth = skin3.getHeight(theme);
		long requestedHeight = theme.get(ThemeTokens.rowHeight).intValue();
		return requestedConstraints.toSize(requestedWidth, requestedHeight);
	}

	@Override
	public ControlPointerShape getSemanticRole() {
		return ControlPointerShape.ACTIONABLE;
	}

	/**
	 * Unavailable when the command is unavailable or when the command's visibility is not shown.
	 */
	@Override
	boolean isUnavailable() {
		ControlVisibility commandVisibility = command.getVisibility();
		return command.isUnavailable() || !commandVisibility.isShown();
	}

	/**
	 * Renders only when ContextMenuController.hasDismissibleEntry accepts the current menu items.
	 */
	@Override
	protected boolean canRender() {
		return ContextMenuController.hasDismissibleEntry(menuModel.getItems());
	}

	/**
	 * The tooltip is whatever text MenuTextResolver finds common to the menu items; an empty
	 * Optional gives no tooltip text of its own.
	 */
	@Override
	protected Optional<String> ownTooltipText() {
		return MenuTextResolver.commonText(menuModel.getItems());
	}

	@Override
	boolean hidesSemantics() {
		return MenuTextResolver.needsCheckState(menuModel.getItems());
	}

	/**
	 * Progress, seeking, animation state and finishing all forward to focusState.
	 */
	float getProgress() {
		return focusState.getProgress();
	}

	@Override
	public Outcome seekTo(long value) {
		return focusState.advance(value);
	}

	@Override
	public boolean isAnimating() {
		return focusState.isAnimating();
	}

	@Override
	public Outcome finishAnimation() {
		return focusState.finish();
	}

	/**
	 * Hover refreshes the transition, a held pointer sets its target from focused, and hover end
	 * deactivates it.
	 */
	@Override
	protected Outcome onHoverAt(int x,
										  int y) {
		return focusState.refresh();
	}

	@Override
	protected Outcome onPointerHeldAt(int x,
										int y ,
										boolean focused) {
		return focusState.setDesired(focused);
	}

	@Override
	protected Outcome onHoverEnd() {
		return focusState.deactivate();
	}

	/**
	 * Arms the item only when it is available; an unavailable item returns NONE, so nothing
	 * repaints.
	 */
	@Override
	protected Outcome onPointerMoved(int x,
										   int y) {
		if (!isAvailable()) {
			return Outcome.NONE;
		}
		armed = true;
		return DIRTY_OUTCOME;
	}

	/**
	 * Does nothing unless armed. Otherwise it disarms first, so a repeated call is a no-op, and it
	 * opens the menu only when target is true and the item is available, refreshing instead if the
	 * menu is already open. Example: armed with target false returns just DIRTY_OUTCOME, which
	 * repaints the unarmed state.
	 */
	@Override
	protected Outcome onPointerDragged(int x,
											int y ,
											boolean target) {
		if (!armed) {
			return Outcome.NONE;
		}
		armed = false;
		if (!target || !isAvailable()) {
			return DIRTY_OUTCOME;
		}
		return (menu.isOpen() ? refreshMenu() : openMenu()).merge(DIRTY_OUTCOME);
	}

	/**
	 * Disarms without touching the menu.
	 */
	@Override
	protected Outcome onPopupRelease() {
		if (!armed) {
			return Outcome.NONE;
		}
		armed = false;
		return DIRTY_OUTCOME;
	}

	/**
	 * Enter, Space and Down all go through menuPart, so each key opens the menu in the same way.
	 */
	@Override
	protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
		return menuPart();
	}

	@Override
	protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
		return menuPart();
	}

	@Override
	protected ActionResult onKeyDown(InputEvent event) {
		return menuPart();
	}

	/**
	 * Only a BlurCommand on an available item opens or refreshes the menu; any other command
	 * returns NONE, and a null command throws.
	 */
	@Override
	protected Outcome onSemanticAction(Identified command) {
		Objects.requireNonNull(command, "command");
		if (command instanceof BlurCommand && isAvailable()) {
			return this.menu.isOpen() ? this.refreshMenu() : this.openMenu();
		} else {
			return Outcome.NONE;
		}
	}

	/**
	 * The expanded value is not read; the call only disarms.
	 */
	@Override
	void setExpanded(boolean expanded) {
		armed = false;
	}

	@Override
	protected SkinFamily< ? > getSkinFamily() {
		return FAMILY;
	}

	@Override
	protected ContextMenuController getLayoutHook() {
		return menu;
	}

	/**
	 * Registers each menu item's node and action on the peer that requireHost supplies.
	 */
	@Override
	protected void onMount() {
		ControlPeer peer = requireHost();
		java.util.List<MenuNode> items = menuModel.getItems();
		ContextMenuRegion.appendItemNodes(peer, items);
		ContextMenuRegion.appendItemActions(peer, items);
	}

	/**
	 * Clears the armed state, the focus animation and the menu controller, so a later mount starts
	 * from rest.
	 */
	@Override
	protected void onUnmount() {
		armed = false;
		focusState.reset();
		menu.reset();
	}

	/**
	 * The semantic properties mirror live state: focus, focusability, the armed flag as pressed,
	 * and the open menu as expanded. isChainShown decides both the actionable flag and which role
	 * set is used.
	 */
	@Override
	protected SemanticsNode createSemanticNode() {
		var builder =
				SemanticPropertyMap.builder();
		boolean focused = isFocused();
		builder.put(SemanticProperties.focused, focused);
		boolean focusable = isFocusableNow();
		builder.put(SemanticProperties.focusable, focusable);
		builder.put(SemanticProperties.pressed, armed);
		boolean expanded = menu.isOpen();
		builder.put(SemanticProperties.expanded, expanded);
		SemanticPropertyMap properties = builder.build();
		SemanticId id = semanticId();
		boolean actionable = isChainShown();
		Set<SemanticRole> roles = actionable ? ACTIONABLE_ROLES : PLAIN_ROLES;
		return
				new SemanticsNode(
						id,
						Role.MENU_ITEM,
						label,
						actionable,
						properties,
						roles
				);
	}

	/**
	 * Compares with equals, so a different String with the same text returns NONE, and any other
	 * text returns CHANGED. The current label must be non-null.
	 */
	Outcome resolveLabel(String label) {
		if (this.label.equals(label)) {
			return Outcome.NONE;
		}
		this.label = label;
		return Outcome.CHANGED;
	}

	/**
	 * The same model object returns NONE. Otherwise the new items are registered on the host peer
	 * and any open menu is refreshed, and only then is the new model stored; the result merges
	 * that refresh with DIRTY_OUTCOME. A null model throws at getItems.
	 */
	Outcome setMenuModel(ContextMenuSpecification menuModel) {
		if (this.menuModel == menuModel) {
			return Outcome.NONE;
		}
		ControlPeer peer = requireHost();
		java.util.List<MenuNode> items = menuModel.getItems();
		ContextMenuRegion.appendItemNodes(peer, items);
		ContextMenuRegion.appendItemActions(peer, items);
		Outcome previous = refreshMenu();
		this.menuModel = menuModel;
		return previous.merge(DIRTY_OUTCOME);
	}

	/**
	 * A closed menu needs no work; an open one reports the controller's current result plus a
	 * repaint.
	 */
	Outcome refreshMenu() {
		if (!menu.isOpen()) {
			return Outcome.NONE;
		}
		return menu.currentResult().merge(DIRTY_OUTCOME);
	}

	ActionResult createSelectPart() {
		return menuPart();
	}

	/**
	 * An unavailable item yields an ActionResult of NONE; an available one tries to open the menu.
	 */
	private ActionResult menuPart() {
		return ActionResult.of(isAvailable() ? openMenu() : Outcome.NONE);
	}

	/**
	 * Returns NONE without rebuilding when the menu is already open. Otherwise the entries are
	 * built from the current model and the popup is anchored at the command's bottom-left corner:
	 * bounds at x 10, y 4 with height 24 give the point (10, 28).
	 */
	Outcome openMenu() {
		if (menu.isOpen()) {
			return Outcome.NONE;
		}
		java.util.List<MenuNode> items = menuModel.getItems();
		ContextMenuItemLists entries = menu.buildEntries(items);
		java.util.List<BaseControl> primaryEntries = entries.primary();
		java.util.List<ContextMenuItem> secondaryEntries = entries.secondary();
		Rect bounds = command.getBounds();
		int x = bounds.x();
		int y = bounds.y() + bounds.height();
		PointQuery verticalAnchor = new PointQuery(x, y);
		PopupId popup = menuModel.popupId();
		return menu.open(popup, primaryEntries, secondaryEntries, verticalAnchor)
					.merge(DIRTY_OUTCOME);
	}
}
