package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin behavior for interactive controls.
 *
 * <p>Provides defaults for selectable and hover state handling and chrome
 * edge widths. The instance for a theme is resolved through
 * {@link #forTheme(Theme)}.
 */
public class SkinDefaults {

	/** Creates a new skin defaults instance for subclass overrides. */
	SkinDefaults() {
	}

	/**
	 * Returns the skin defaults of the active style for the given theme.
	 *
	 * @param theme the resolved theme
	 * @return the style's skin configuration
	 */
	public static SkinDefaults forTheme(final Theme theme) {
		// Each style supplies its own subclass. The defaults below apply only where that subclass
		// does not override them.
		return SkinStyle.forThemeSetting(theme).skinDefaults();
	}

	/**
	 * Returns whether the control participates in selection state.
	 * Defaults to {@code true}.
	 *
	 * @return {@code true} if the control may enter selected state
	 */
	public boolean isSelectable() {
		return true;
	}

	/**
	 * Returns the base chrome border width.
	 *
	 * @param theme the resolved theme
	 * @return the border width in logical units
	 */
	public int getBorderWidth(final Theme theme) {
		return theme.get(ThemeTokens.spacing);
	}

	/**
	 * Returns the outward focus growth distance.
	 *
	 * @param theme the resolved theme
	 * @return the focus width in logical units
	 */
	public int getFocusWidth(final Theme theme) {
		// Uses the same spacing token as getBorderWidth, so the focus width equals the border
		// width unless a style overrides one of them.
		return theme.get(ThemeTokens.spacing);
	}

	/**
	 * Returns whether hover support should be enabled for this control.
	 * <p>Defaults to {@code false}.
	 *
	 * @return {@code true} if the control may enter hover state
	 */
	public boolean isHoverable() {
		// Hover is opt-in while selection is opt-out. A style must override this to receive hover
		// state.
		return false;
	}
}
