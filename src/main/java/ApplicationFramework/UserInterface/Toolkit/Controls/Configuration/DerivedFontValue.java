/*
 * Turns a stored whole font into a theme-adjusted one: family and style are copied from the base,
 * and the base size is run through the theme's material family with the theme's spread before a
 * new Font2 is built.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A whole base font whose size is adjusted against the theme when
 * applied.
 */
final class DerivedFontValue extends ConfigValue<Font2>
{
	private final Font2 base;

	DerivedFontValue(Font2 base)
	{
		this.base = base;
	}

	@Override
	Font2 apply(Font2 current, RuleResolver resolver)
	{
		String family = this.base.family();
		ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = resolver.getTheme();
		double size = this.base.size();
		// The incoming current font is never read, so applying this value again under the same
		// theme yields the same font.
		double adjustedSize
			= theme.get(ThemeTokens.materialFamily).adjustLevel(size,
				ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.spread(theme));
		FontStyle style = this.base.style();
		return new Font2(family, adjustedSize, style);
	}
}
