package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Source of completion suggestions. */
public interface CompletionProvider
{
	/**
	 * Adds suggestions for the given text.
	 *
	 * @param source text snapshot.
	 * @param results sink for the suggestions.
	 */
	void populate(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, CompletionList results);
}
