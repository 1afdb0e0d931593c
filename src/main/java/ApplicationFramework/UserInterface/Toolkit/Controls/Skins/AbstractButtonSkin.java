package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Abstract contract for style-specific geometry and rendering logic shared
 * across skinnable button painters.
 *
 * <p>Each UI style supplies its own implementation via
 * {@link SkinStyle#abstractButtonSkin()}.
 *
 * @categories Control Skins
 */
public abstract class AbstractButtonSkin {

	/**
	 * Package-private, so although the class is public, only classes in this package can subclass
	 * it.
	 */
	AbstractButtonSkin() {}

	/**
	 * Resolves the {@link AbstractButtonSkin} for the given theme
	 * by delegating to the active {@link SkinStyle}.
	 *
	 * @param theme the resolved theme
	 * @return the style-specific button geometry metrics
	 */
	public static AbstractButtonSkin forTheme(final Theme theme) {
		// Public entry point. Callers get the active style's implementation, never this abstract
		// type directly.
		return SkinStyle.forThemeSetting(theme).abstractButtonSkin();
	}

	/**
	 * Returns the border width in pixels.
	 *
	 * @param theme the resolved theme
	 * @return the border width (default is {@link ThemeTokens#spacing})
	 */
	public int getBorderWidth(final Theme theme) {
		// Reads the same spacing token that SkinDefaults uses for its border and focus widths. A
		// style must override this to get a different width.
		return theme.get(ThemeTokens.spacing);
	}

	/**
	 * Returns the background fill color for the given enabled state.
	 *
	 * @param theme the resolved theme
	 * @param enabled whether the control is enabled
	 * @return the ARGB fill color
	 */
	abstract ArgbColor getBackgroundColor(final Theme theme,
			final boolean enabled);

	/**
	 * Paints the button background as a rounded rectangle with
	 * style-specific surface treatment.
	 *
	 * @param canvas the rendering context
	 * @param bounds the rectangle to paint within
	 * @param cornerRadius the corner radius in pixels
	 * @param fill the fill color
	 */
	abstract void paintBackground(final PaintContext2 canvas,
			final Rect bounds, final int cornerRadius,
			final ArgbColor fill);

	/**
	 * Returns the foreground text color for the given enabled state.
	 *
	 * @param theme the resolved theme
	 * @param enabled whether the control is enabled
	 * @return the ARGB text color
	 */
	abstract ArgbColor getForegroundColor(final Theme theme,
			final boolean enabled);

	/**
	 * Returns whether this style provides a text overlay.
	 *
	 * @return {@code true} if an overlay is provided
	 */
	abstract boolean hasTextOverlay();

	/**
	 * Paints the button text overlay.
	 *
	 * @param view the layout view
	 * @param canvas the rendering context
	 * @param cornerRadius the corner radius in pixels
	 */
	abstract void paintOverlay(final TextLayoutView view,
			final PaintContext2 canvas, final int cornerRadius);
}
