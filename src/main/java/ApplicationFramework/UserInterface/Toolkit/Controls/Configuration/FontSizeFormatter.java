/*
 * Renders a font property's current size as text, taken from the font stored under its key in the
 * given theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

import java.util.Optional;

/** Reports the size of the font a property names. */
final class FontSizeFormatter extends ValueRenderer
{
	private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key;

	FontSizeFormatter(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key)
	{
		this.key = key;
	}

	@Override
	Optional<String> render(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme)
	{
		// Always present; the number is formatted by the inherited doubleText helper.
		return Optional.of(doubleText(theme.get(this.key).size()));
	}
}
