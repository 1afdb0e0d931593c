/*
 * Toolbar button that toggles a context menu built from the owning toolbar's menu items and
 * anchored below the button. It combines three pieces of state: a TransitionController for hover
 * and hold feedback, the pending-press flag open, and a ContextMenuController that knows whether
 * the menu is showing. A pointer move marks a pending press, and a later drag with commit clears
 * it and toggles the menu. Popup release, focus changes and unmount only clear it, while Enter,
 * Space and Down only open the menu.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Set;

/** Generated toolbar item that opens the owning toolbar's shared overflow menu popup. */
public final class ToolbarOverflowItem extends OwnedToolbarItem implements TimedTransitionControl {
	/**
	 * Must stay above TYPE: static fields initialise in textual order, and TYPE's initialiser
	 * reads this value.
	 */
	private static final ItemSchema ITEM_STYLE = buildItemStyle();

	public static final SkinFamily<OverflowMenuItemAdapter> TYPE = new SkinFamily<>(
			"toolbarOverflowItem", ToolbarOverflowItem.class, OverflowMenuItemAdapter.class,
			OverflowMenuItemAdapter::new, ITEM_STYLE);

	public static final String DEFAULT_LABEL = "More options";
	private static final int DEFAULT_ICON_SIZE = 16;

	/**
	 * Registers four states and four tokens, then gives each token two state sets; for example,
	 * border gets HOVER and PRESSED-or-DISABLED.
	 */
	private static ItemSchema buildItemStyle() {
		StyleSheetBuilder builder = ItemSchema.builder();
		builder.addState(ControlState.FOCUSED);
		builder.addState(ControlState.HOVER);
		builder.addState(ControlState.PRESSED);
		builder.addState(ControlState.DISABLED);
		builder.addToken(ThemeTokens.border);
		builder.addToken(ThemeTokens.text);
		builder.addToken(ThemeTokens.disabledForeground);
		builder.addToken(ThemeTokens.focus);
		ControlStateSet hover = ControlStateSet.of(ControlState.HOVER);
		ControlStateSet pressedOrDisabled = ControlStateSet.of(ControlState.PRESSED, ControlState.DISABLED);
		ControlStateSet disabled = ControlStateSet.of(ControlState.DISABLED);
		builder.addTokenStates(ThemeTokens.border, hover, pressedOrDisabled);
		builder.addTokenStates(ThemeTokens.text, ControlStateSet.NONE, disabled);
		builder.addTokenStates(ThemeTokens.disabledForeground, disabled, ControlStateSet.NONE);
		builder.addTokenStates(ThemeTokens.focus, ControlStateSet.NONE, pressedOrDisabled);
		return builder.build();
	}

	@Override
	protected SkinFamily<?> getSkinFamily() {
		return TYPE;
	}

	private final TransitionController out;
	/**
	 * Popup id derived from the item's semantic id and "menu", used each time the menu opens.
	 */
	private final PopupId wiring;
	private final ContextMenuController overflowMenu;
	private String label;
	/**
	 * Pending press flag. It is set by a press and cleared on release, cancel, focus change and
	 * unmount. It is separate from whether the menu is showing.
	 */
	private boolean open;

	ToolbarOverflowItem(SemanticId semanticId, String label, Alignment alignment) {
		super(semanticId, label, alignment);
		this.out = new TransitionController(this, this);
		this.label = label;
		this.wiring = PopupId.of(semanticId, "menu");
		this.overflowMenu = new ContextMenuController(this, semanticId);
	}

	public String label() {
		assertHostAccess();
		return label;
	}

	/**
	 * @return {@code true} if the overflow menu is currently open
	 */
	boolean hasState() {
		assertHostAccess();
		// Reports the menu's open state, which is separate from the pending press returned by
		// wasShown.
		return overflowMenu.isOpen();
	}

	boolean wasShown() {
		assertHostAccess();
		return open;
	}

	/** Square button sized from the scaled icon, the item padding and the row height. */
	Size measure(LayoutContext context, Constraints constraints) {
		LayoutContext layoutContext = java.util.Objects.requireNonNull(context, "context");
		Constraints checkedConstraints = java.util.Objects.requireNonNull(constraints, "constraints");
		Theme theme = layoutContext.theme();
		int icon = ThemeMetrics.scale(theme, DEFAULT_ICON_SIZE);
		Integer padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
		Integer minimum = theme.get(ThemeTokens.rowHeight);
		// Long arithmetic keeps the sums from overflowing int. Example: with icon 16, padding 4
		// and row height 28, the result is max(28, max(24, 24)) = 28, a 28 by 28 item; padding 8
		// gives 32. A null token value would throw on unboxing.
		long sizeMinimum = Math.max(minimum, Math.max((long) icon + 2L * padding, (long) icon * 3L / 2L));
		return checkedConstraints.exactly(sizeMinimum, sizeMinimum);
	}

	@Override
	public ControlPointerShape getSemanticRole() {
		return ControlPointerShape.ACTIONABLE;
	}

	@Override
	boolean isInteractive() {
		if (!super.isInteractive()) {
			return false;
		}
		// Besides being shown and visible, the item needs the owner to allow overflow; pointer
		// commits, keys and semantic actions all check this.
		return getOwner().canOpenOverflow();
	}

	float pressedProgress() {
		return out.getProgress();
	}

	/** Advances the press feedback transitions to the given frame time. */
	@Override
	public Outcome seekTo(long timeMillis) {
		return out.advance(timeMillis);
	}

	@Override
	public boolean isAnimating() {
		return out.isAnimating();
	}

	@Override
	public Outcome finishAnimation() {
		return out.finish();
	}

	@Override
	protected Outcome onHoverAt(int x, int y) {
		return out.refresh();
	}

	@Override
	protected Outcome onPointerHeldAt(int x, int y, boolean held) {
		return out.setDesired(held);
	}

	@Override
	protected Outcome onHoverEnd() {
		return out.deactivate();
	}

	@Override
	protected Outcome onPointerMoved(int x, int y) {
		if (!isInteractive()) {
			return Outcome.NONE;
		}
		// Only an interactive item records a pending press; otherwise the move is ignored and
		// nothing repaints.
		open = true;
		return ACTIVATE_RESULT;
	}

	/** Ends a pending press; a committed press toggles the overflow menu. */
	@Override
	protected Outcome onPointerDragged(int x, int y, boolean commit) {
		if (!open) {
			return Outcome.NONE;
		}
		// The press is cleared before toggling, so a second drag event without a new press returns
		// NONE.
		open = false;
		if (commit && isInteractive()) {
			// Closes an open menu, otherwise builds and opens it.
			return (overflowMenu.isOpen() ? closeMenu() : openOverflowMenu()).andThen(ACTIVATE_RESULT);
		}
		// Without commit, or once no longer interactive, only the press is dropped; this still
		// repaints because the pressed semantic changed.
		return ACTIVATE_RESULT;
	}

	@Override
	protected Outcome onPopupRelease() {
		if (!open) {
			return Outcome.NONE;
		}
		// Popup release only cancels the pending press and never toggles the menu.
		open = false;
		return ACTIVATE_RESULT;
	}

	@Override
	protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
		// Keys only open the menu; when it is already open, openOverflowMenu returns NONE, so
		// Enter does not close it.
		return openFromKeyboard();
	}

	@Override
	protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
		return openFromKeyboard();
	}

	@Override
	protected ActionResult onKeyDown(InputEvent event) {
		return openFromKeyboard();
	}

	@Override
	protected Outcome onSemanticAction(Identified action) {
		// A null action throws NullPointerException, and any action other than a BlurCommand is
		// ignored.
		java.util.Objects.requireNonNull(action, "command");
		if (!(action instanceof BlurCommand)) {
			return Outcome.NONE;
		}
		if (!isInteractive()) {
			return Outcome.NONE;
		}
		return overflowMenu.isOpen() ? closeMenu() : openOverflowMenu();
	}

	/** Focus changes drop any pending press. */
	@Override
	void setExpanded(boolean expanded) {
		// The focus flag is ignored, so gaining and losing focus both drop a pending press.
		open = false;
	}

	@Override
	ContextMenuController getLayoutHook() {
		return overflowMenu;
	}

	@Override
	protected void onUnmount() {
		// Drops the pending press and resets both the feedback transition and the menu controller.
		open = false;
		out.reset();
		overflowMenu.reset();
	}

	@Override
	protected SemanticsNode createSemanticNode() {
		SemanticsBuilder semantics = SemanticPropertyMap.builder();
		semantics.put(SemanticProperties.focused, isFocused());
		semantics.put(SemanticProperties.focusable, isVisible());
		// pressed mirrors the pending-press flag, and expanded mirrors whether the menu is open.
		semantics.put(SemanticProperties.pressed, open);
		semantics.put(SemanticProperties.expanded, overflowMenu.isOpen());
		return new SemanticsNode(semanticId(), Role.MENU_ITEM, label, isChainShown(), semantics.build(),
				SEMANTIC_ROLES);
	}

	/** Assigns the overflow menu item's visible label. Returns {@link Outcome#NONE} when unchanged. */
	Outcome writeAndGetTimestamp(String newLabel) {
		// An equal label returns NONE and leaves the field alone; any difference stores the new
		// label and returns CHANGED.
		if (label.equals(newLabel)) {
			return Outcome.NONE;
		}
		label = newLabel;
		return Outcome.CHANGED;
	}

	Outcome closeMenu() {
		if (!overflowMenu.isOpen()) {
			return Outcome.NONE;
		}
		return overflowMenu.currentResult().andThen(ACTIVATE_RESULT);
	}

	private ActionResult openFromKeyboard() {
		return ActionResult.of(isInteractive() ? openOverflowMenu() : Outcome.NONE);
	}

	/** Opens the overflow menu below this item with the owner's overflowed entries. */
	private Outcome openOverflowMenu() {
		if (overflowMenu.isOpen()) {
			return Outcome.NONE;
		}
		// Entries come fresh from the owner on each open; with none, the menu stays closed.
		List<MenuNode> requested = getOwner().buildMenuItems();
		if (requested.isEmpty()) {
			return Outcome.NONE;
		}
		ControlPeer peer = requireHost();
		// requireHost means opening needs a host peer, and the entries' nodes and actions are
		// registered on it before the menu is built.
		ContextMenuRegion.appendItemNodes(peer, requested);
		ContextMenuRegion.appendItemActions(peer, requested);
		// Without a dismissible entry, the menu is not opened.
		if (!ContextMenuController.hasDismissibleEntry(requested)) {
			return Outcome.NONE;
		}
		ContextMenuItemLists menu = overflowMenu.buildEntries(requested);
		// buildEntries splits the entries into primary controls and secondary scroll items, and
		// both are passed to open.
		List<BaseControl> entries = menu.primary();
		List<ContextMenuItem> scrollEntries = menu.secondary();
		Rect origin = getBounds();
		int anchorX = origin.x();
		// The anchor is the item's bottom-left corner: bounds at x 100, y 8 and height 28 give
		// (100, 36).
		int anchorY = origin.y() + origin.height();
		PointQuery anchor = new PointQuery(anchorX, anchorY);
		return overflowMenu.open(wiring, entries, scrollEntries, anchor)
				.andThen(ACTIVATE_RESULT);
	}

	/**
	 * Paint plus semantics invalidation, returned by handlers that change the press or the menu.
	 */
	private static final Outcome ACTIVATE_RESULT = Outcome.of(InvalidationKind.PAINT,
			InvalidationKind.SEMANTICS);

	private static final Set<SemanticRole> SEMANTIC_ROLES = Set.of(
			SemanticRole.MENU_ITEM,
			SemanticRole.MENU);
}
