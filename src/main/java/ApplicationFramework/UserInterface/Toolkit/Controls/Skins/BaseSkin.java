package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Abstract contract for style-specific sizing and label painting
 * resolved from the active {@link SkinStyle}.
 *
 * @categories Control Skins
 */
abstract class BaseSkin {

	/**
	 * Resolves the {@link BaseSkin} for the given theme
	 * by delegating to the active {@link SkinStyle}.
	 * @param theme the resolved theme
	 * @return the style-specific skin
	 */
	static BaseSkin forTheme(final Theme theme) {
		// The concrete skin comes from the style selected for the theme, not from the caller.
		return SkinStyle.forThemeSetting(theme).baseSkin();
	}

	/**
	 * Returns the preferred height.
	 * @param theme the resolved theme
	 * @return the preferred height in pixels
	 */
	abstract int getPreferredHeight(final Theme theme);

	/**
	 * Returns the minimum allowed height.
	 * Defaults to {@link #getPreferredHeight(Theme)}.
	 * @param theme the resolved theme
	 * @return the minimum height in pixels
	 */
	int getMinimumHeight(final Theme theme) {
		// The minimum is tied to the preferred height. A style that overrides only
		// getPreferredHeight changes both values.
		return getPreferredHeight(theme);
	}

	/**
	 * Computes the minimum length. Defaults to
	 * {@link FieldSkin#computeMinLength}.
	 * @param theme the resolved theme
	 * @param orientation the orientation
	 * @param extent the current extent in pixels
	 * @return the minimum length in pixels
	 */
	long adjustLong(final Theme theme, final int orientation, final long extent) {
		// Resolves FieldSkin from the theme on its own, not through this instance. A subclass
		// overriding this method bypasses that lookup.
		return FieldSkin.forTheme(theme).computeMinLength(theme, orientation, extent);
	}

	/**
	 * Paints the label for the given state. Each style implements this
	 * differently.
	 *
	 * @param canvas the rendering context
	 * @param bounds the label area
	 * @param text the label text
	 * @param hovered the hovered state
	 * @param disabled the disabled state
	 * @param selected the selected state
	 * @param pressed the pressed state
	 * @param opacity the fade amount
	 */
	abstract void paintLabel(final PaintContext2 canvas, final Rect bounds,
			final TextSource text, final boolean hovered,
			final boolean disabled, final boolean selected,
			final boolean pressed, final float opacity);

	/**
	 * Forwards all arguments unchanged to
	 * {@link #paintLabel(Canvas, Rect, TextSource, boolean, boolean, boolean, boolean, float)}.
	 */
	void paintLabelWithDefaults(final PaintContext2 canvas, final Rect bounds,
			final TextSource text, final boolean hovered,
			final boolean disabled, final boolean selected,
			final boolean pressed, final float outgoingAlpha) {
		// The outgoing alpha is passed as the opacity argument, so any paintLabel override applies
		// here as well.
		paintLabel(canvas, bounds, text, hovered, disabled, selected,
				pressed, outgoingAlpha);
	}
}
