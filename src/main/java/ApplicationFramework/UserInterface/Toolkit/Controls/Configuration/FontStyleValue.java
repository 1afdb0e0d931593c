package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;

/**
 * A font value replacing just the style, keeping the family and size.
 */
final class FontStyleValue extends ConfigValue<Font2>
{
	private final FontStyle style;

	FontStyleValue(FontStyle style)
	{
		this.style = style;
	}

	@Override
	Font2 apply(Font2 base, RuleResolver resolver)
	{
		// The resolver is not used, and family and size pass through from the base without theme
		// adjustment.
		String family = base.family();
		double size = base.size();
		return new Font2(family, size, this.style);
	}
}
