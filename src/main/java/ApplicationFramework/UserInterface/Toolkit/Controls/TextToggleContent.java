package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Plain text content of a toggle button. */
final class TextToggleContent extends TextBackedContent
{
	TextToggleContent(TextSource text)
	{
		super(text);
	}
}
