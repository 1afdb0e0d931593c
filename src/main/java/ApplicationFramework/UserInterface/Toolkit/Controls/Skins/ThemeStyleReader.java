/*
 * Reads popup styling values from a theme and paints a popup's background and border. Instances
 * come from the SkinStyle selected for a theme through of(). The getters hold no state and read
 * tokens from whatever theme is passed in.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ThemeStyleReader {
	private static final float SHADE_SMALL = 0.04f;
	private static final float SHADE_LARGE = 0.06f;

	ThemeStyleReader() {
	}

	public static ThemeStyleReader of(Theme theme) {

		return SkinStyle.forThemeSetting(theme).styleReader();
	}

	/**
	 * getGap, getInset and getSpacing all return the same popupPadding token.
	 */
	public int getGap(Theme theme) {

		return theme.get(ThemeTokens.popupPadding);
	}

	public int getInset(Theme theme) {

		return theme.get(ThemeTokens.popupPadding);
	}

	public int getSpacing(Theme theme) {

		return theme.get(ThemeTokens.popupPadding);
	}

	public Font2 getFont(Theme theme) {

		return theme.get(ThemeTokens.bodyFont);
	}

	public ArgbColor getColor(Theme theme) {
		return theme.get(ThemeTokens.text);
	}

	public void paintBorder(PaintContext2 canvas, Theme theme, Rect bounds) {
		ArgbColor background = theme.get(ThemeTokens.background);
		// Dark backgrounds are lightened with tintWhite at SHADE_LARGE, and light ones are
		// darkened with shadeBlack at SHADE_SMALL. The fill comes first so the border stroke drawn
		// after it stays visible.
		canvas.fillBounds(bounds,
				ColorMath2.isDark(background) ? ColorMath2.tintWhite(background, SHADE_LARGE)
						: ColorMath2.shadeBlack(background, SHADE_SMALL));
		canvas.strokeBoundsWidth(bounds, theme.get(ThemeTokens.popupBorder),
				theme.get(ThemeTokens.popupBorderThickness));
	}
}
