package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Style-specific geometry shared by skinnable control painters, resolved
 * per theme through {@link SkinStyle#controlMetrics()}.
 *
 * @categories Control Skins
 */
class ControlMetrics {

	/** Pixel-grid scale used for snapped interpolation. */
	private static final int GRID_SCALE =
			20;

	/**
	 * Resolves the {@link ControlMetrics} for the given theme
	 * by delegating to the active {@link SkinStyle}.
	 * @param theme the resolved theme
	 * @return the style-specific control metrics
	 */
	static ControlMetrics forTheme(final Theme theme) {
		return SkinStyle.forThemeSetting(theme).controlMetrics();
	}

	/**
	 * Computes the content position along the area's vertical axis: the
	 * area is limited to the minimum-height token and centered, the content
	 * is centered within it up to {@code pad}, and {@code margin} is added.
	 */
	int computeContentX(final Theme theme, final Rect area,
			final int contentWidth, final int margin, final int pad) {
		final int rv = area.y();
		final int height = area.height();
		// Limiting the token to the area height keeps (height - minH) / 2 from going negative.
		// When the token is larger, the offset is 0.
		final int minH = Math.min(theme.get(ThemeTokens.choiceMinimumHeight),
					height);
		// Example: y 10, height 40, token 24, contentWidth 16, pad 6, margin 2 gives 10 + 8 +
		// min(6, 4) + 2 = 24. Content wider than minH adds 0 rather than a negative offset.
		return rv + (height - minH) / 2
				+ Math.min(pad, Math.max(0, (minH - contentWidth) / 2))
				+ margin;
	}

	/**
	 * Expands the given rectangle by the theme's horizontal focus growth
	 * on each side.
	 */
	Rect expandBounds(final Theme theme, final Rect source,
			final Rect target) {
		final int growth = theme.get(ThemeTokens.choiceFocusGrowth);
		// Example: growth 3 turns x 10, width 50 into x 7, width 56. The vertical extent is left
		// unchanged.
		return new Rect(source.x() - growth,
				source.y(),
				source.width() + 2 * growth,
				source.height());
	}

	/** Returns the theme's choice focus radius. */
	int getCheckSize(final Theme theme, final Rect contentArea,
			final boolean checked) {
		return theme.get(ThemeTokens.choiceFocusRadius);
	}

	/** Returns whether this style supports animation. */
	boolean supportsAnimation() {
		return true;
	}

	/** Returns whether radio indicators are drawn as capsules; the styles here all draw them so. */
	boolean hasRoundIndicator() {
		return true;
	}

	/** Returns the theme's choice corner radius. */
	int getCornerSize(final Theme theme) {
		return theme.get(ThemeTokens.choiceCornerRadius);
	}

	/** Clamps {@code value} to the minimum-height token. */
	int clampToLimit(final Theme theme, final int value) {
		return Math.min(theme.get(ThemeTokens.choiceMinimumHeight), value);
	}

	/** Returns a grid-snapped mix of {@code from} and {@code to} by
	 *  {@code fade}, computed in pixel-grid units. */
	float lerpSnapped(final float from, final float to,
			final float fade) {
		// GRID_SCALE 20 gives 1/20-pixel steps. Example: from 1.0, to 2.03, fade 0.5 gives 20 and
		// 41. Then round(21 * 0.5) = 11, so the result is 31 / 20 = 1.55.
		final int gridFrom = Math.round(from * GRID_SCALE);
		final int gridTo = Math.round(to * GRID_SCALE);
		final int gridResult = gridFrom + Math.round((gridTo - gridFrom) * fade);
		return (float) gridResult / GRID_SCALE;
	}

	/** Vertically centers content of the given height in the area, offsets
	 *  it by {@code cy} and saturates the result to an int. */
	static int computeSnappedX(final Rect area,
			final int contentHeight, final int cy) {
		// The sum is done in long so a large y plus offset cannot wrap before saturation. Content
		// taller than the area is top-aligned instead of being shifted upward.
		return IndicatorPainter2.toIntSaturated((long) area.y()
				+ Math.max(0, (area.height() - contentHeight) / 2) + cy);
	}
}
