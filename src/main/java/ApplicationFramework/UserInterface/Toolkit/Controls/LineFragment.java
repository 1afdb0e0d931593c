/*
 * Describes one laid-out line of a ScrollText: its start (yOffset) and length within the owner's
 * text buffer, its line index, layout, x extent and character count; writeTo hands exactly that
 * slice of the buffer to a sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

final class LineFragment implements TextSource {

	final int yOffset, length, lineIndex, startX, endX, charCount;
	final TextLayout layout;

	final ScrollText owner;

	LineFragment(ScrollText owner, int yOffset, int length, int lineIndex,
			TextLayout layout,
			int startX, int endX, int charCount) {
		Objects.requireNonNull(owner);
		this.owner = owner;
		this.yOffset = yOffset;
		this.length = length;
		this.lineIndex = lineIndex;
		this.layout = layout;
		this.startX = startX;
		this.endX = endX;
		this.charCount = charCount;
	}

	@Override
	public void writeTo(TextSink sink) {
		TextSink destination = Objects.requireNonNull(sink, "destination");
		destination.begin();
		// The slice begins at the buffer's own offset plus yOffset and is read from the owner's
		// textBuffer at call time.
		destination.appendRegion(owner.textBuffer.getChars(), owner.textBuffer.getOffset() + yOffset, length);
	}

}
