package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * The first length characters of a label, followed by an ellipsis when asked.
 */
final class TruncatedSource implements TextSource {
	private final char[] chars;
	private final int length;
	private final boolean ellipsis;

	TruncatedSource(char[] chars, int length, boolean ellipsis) {
		this.chars = chars;
		this.length = length;
		this.ellipsis = ellipsis;
	}

	@Override
	public void writeTo(TextSink destination) {
		destination.begin();
		for (int i = 0; i < length; i++) {
			destination.append(chars[i]);
		}
		if (ellipsis) {
			destination.append('\u2026');
		}
	}
}
