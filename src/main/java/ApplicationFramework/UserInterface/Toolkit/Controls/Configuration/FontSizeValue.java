/*
 * Sets a configured size on the incoming font after passing it through adjustLevel of the theme's
 * material family with the theme's spread, while family and style come from the incoming font.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A font value replacing the size, adjusted against the theme, keeping
 * the family and style.
 */
final class FontSizeValue extends ConfigValue<Font2>
{
	private final double size;

	FontSizeValue(double size)
	{
		this.size = size;
	}

	@Override
	Font2 apply(Font2 base, RuleResolver resolver)
	{
		String family = base.family();
		ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = resolver.getTheme();
		ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily material
			= theme.get(ThemeTokens.materialFamily);
		int spread = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.spread(theme);
		// Unlike DerivedFontValue, only the size is replaced, so family and style set by earlier
		// rules survive, and the theme is read on every application.
		double adjustedSize = material.adjustLevel(this.size, spread);
		FontStyle style = base.style();
		return new Font2(family, adjustedSize, style);
	}
}
