/*
 * Renders a font property's current style as its schema tag, using the font stored under its key
 * in the given theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;

import java.util.Optional;

/** Reports the style tag of the font a property names. */
final class FontStyleFormatter extends ValueRenderer
{
	private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key;

	FontStyleFormatter(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Font2> key)
	{
		this.key = key;
	}

	@Override
	Optional<String> render(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme)
	{
		FontStyle style = theme.get(this.key).style();
		// Looks the tag up in the same STYLE_BY_NAME map that parseInto reads, so formatted and
		// parsed tags come from one set.
		return Optional.of(tagOf(FontPropertySchema.STYLE_BY_NAME, style));
	}
}
