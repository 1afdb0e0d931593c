/*
 * Pairs a menu bar with an ancestor control that acts as its fallback seat. Construction checks
 * that the seat finds that exact menu bar instance by its semantic id, and that the seat is not
 * the menu bar itself. attach passes the placement to a window, which returns the claim.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class ApplicationMenuPlacement {

	final MenuBar menuBar;

	private final BaseControl fallbackSeat;

	public ApplicationMenuPlacement(MenuBar menuBarSeat, BaseControl fallbackSeat) {
		this.menuBar = Objects.requireNonNull(menuBarSeat, "menuBar");
		this.fallbackSeat = Objects.requireNonNull(fallbackSeat, "fallbackSeat");
		if (menuBar == this.fallbackSeat) {
			throw new IllegalArgumentException(
					"application menu must be a strict descendant of its fallback seat");
		}

		SemanticId menuSemanticId = menuBar.semanticId();
		// The comparison is by identity, so a different control that shares the semantic id under
		// the seat fails the check.
		if (this.fallbackSeat.findControlById(menuSemanticId) != menuBar) {
			throw new IllegalArgumentException(
					"application menu is not the exact descendant of its fallback seat");
		}
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public BaseControl getFallbackSeat() {
		return fallbackSeat;
	}

	public ApplicationMenuClaim attach(WindowContent windowContent) {
		return Objects.requireNonNull(windowContent, "windowContent")
				.claimApplicationMenu(this);
	}
}
