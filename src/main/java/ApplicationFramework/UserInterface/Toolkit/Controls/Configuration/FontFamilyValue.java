/*
 * Swaps in a configured family while passing the incoming font's size and style through untouched.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;

/**
 * A font value replacing just the family, keeping size and style.
 */
final class FontFamilyValue extends ConfigValue<Font2>
{
	private final String family;

	FontFamilyValue(String family)
	{
		this.family = family;
	}

	@Override
	Font2 apply(Font2 base, RuleResolver resolver)
	{
		double size = base.size();
		FontStyle style = base.style();
		// No theme adjustment happens here, so the size stays as earlier rules left it.
		return new Font2(this.family, size, style);
	}
}
