/*
 * Renders a font property's current family for display by reading the font stored under its key in
 * the given theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

import java.util.Optional;

/** Reports the family of the font a property names. */
final class FontFamilyFormatter extends ValueRenderer
{
	private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key;

	FontFamilyFormatter(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key)
	{
		this.key = key;
	}

	@Override
	Optional<String> render(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme)
	{
		// The result is always present; a null family would make Optional.of throw.
		return Optional.of(theme.get(this.key).family());
	}
}
