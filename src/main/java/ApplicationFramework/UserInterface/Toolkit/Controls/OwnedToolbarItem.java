/*
 * Base for toolbar items that belong to one Toolbar, which controls their keyboard focus. The
 * owner is attached once through setOwner. The focusable query, focus gain and the Left, Right,
 * Home and End keys are then all forwarded to it. Any of these calls made before an owner is set
 * throws IllegalStateException from getOwner. Gaining focus reports the item to the owner, while
 * both gaining and losing focus reach the subclass's setExpanded.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

abstract class OwnedToolbarItem extends BaseControl {
	private Toolbar owner;

	OwnedToolbarItem(SemanticId semanticId, String label, Alignment alignment) {
		super(semanticId, label, alignment);
	}

	@Override
	public boolean acceptsInput() {
		return true;
	}

	/** The owning toolbar decides which of its items is focusable. */
	@Override
	public final boolean isFocusableSemantic() {
		return getOwner().isFocusedItem(this);
	}

	@Override
	protected final ActionResult onKeyLeft(InputEvent event) {
		// Left asks the owner for the neighbour one step back (-1), Right for the one a step
		// forward (+1).
		return ownerNavigate(-1);
	}

	@Override
	protected final ActionResult onKeyRight(InputEvent event) {
		return ownerNavigate(1);
	}

	@Override
	protected final ActionResult onKeyHome(InputEvent event) {
		// Home passes true; End passes false.
		return ownerRequest(true);
	}

	@Override
	protected final ActionResult onKeyEnd(InputEvent event) {
		return ownerRequest(false);
	}

	@Override
	protected final void onFocusChanged(boolean focused) {
		setExpanded(focused);
		if (!focused) {
			return;
		}
		getOwner().setFocusedItem(this);
	}

	abstract void setExpanded(boolean expanded);

	void setOwner(Toolbar owner) {
		// A second owner is rejected rather than replacing the first.
		if (this.owner != null) {
			throw new IllegalStateException("toolbar item already has an owner: " + semanticId());
		}
		this.owner = java.util.Objects.requireNonNull(owner, "value");
	}

	Outcome itemOutcome() {
		return getHostOutcome();
	}

	Outcome getStateUpdate() {
		return itemOutcome();
	}

	/**
	 * Requires both isChainShown and a visible visibility; isAvailable returns the same answer,
	 * and subclasses may narrow it further.
	 */
	boolean isInteractive() {
		return isChainShown() && getVisibility().isVisible();
	}

	boolean isAvailable() {
		return isInteractive();
	}

	Toolbar getOwner() {
		var current = owner;
		if (current == null) {
			throw new IllegalStateException("toolbar item does not have an owner: " + semanticId());
		}
		return current;
	}

	private ActionResult ownerNavigate(int direction) {
		return ActionResult.of(getOwner().getNextFocus(this, direction));
	}

	private ActionResult ownerRequest(boolean activation) {
		return ActionResult.of(getOwner().getEdgeFocus(activation));
	}
}
