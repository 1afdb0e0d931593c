/*
 * Action that passes new text to the button's content strategy; content without text support falls
 * back to the ToggleContent default, which throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Replaces the text held by the content of a toggle button.
 */
final class ReplaceTextAction extends ControlAction
{
	final ToggleButton2 toggle;
	private final TextSource text;
	
	ReplaceTextAction(ToggleButton2 toggle, TextSource text)
	{
		super();
		this.toggle = Objects.requireNonNull(toggle);
		// The text is not null-checked here; replaceText receives it as given.
		this.text = text;
	}
	
	@Override
	public Outcome computeResult()
	{
		return this.toggle.content.replaceText(this.text);
	}
	
}
