package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// Rules for hard line breaks in UTF-16 text.
///
/// `lineBreakLength` returns the length of a hard break beginning at `start`, without
/// extending past `end`, or 0 when there is none. `findLineBreak` returns the first
/// break position in a range, or `end` when the range holds no break. A CR LF pair is
/// one break; isolated CR, LF, NEL, VT, FF, LS, and PS are each one break.
public final class TextBreaks {
	private TextBreaks() {
	}
	public static int lineBreakLength(char[] text, int start, int end) {
		if (text == null) {
			throw new NullPointerException("text");
		}
		if (start < 0 || end < start || end > text.length) {
			throw new IndexOutOfBoundsException("Invalid text range");
		}
		if (start == end) {
			return 0;
		}
		char current = text[start];
		if (current == '\r') {
			return start + 1 < end && text[start + 1] == '\n' ? 2 : 1;
		}
		return current == '\n' || current == '\u0085'
			|| current == '\u000b' || current == '\f'
			|| current == '\u2028' || current == '\u2029' ? 1 : 0;
	}
	public static int findLineBreak(char[] text, int start, int end) {
		if (text == null) {
			throw new NullPointerException("text");
		}
		if (start < 0 || end < start || end > text.length) {
			throw new IndexOutOfBoundsException("Invalid text range");
		}
		for (int index = start; index < end; index++) {
			if (lineBreakLength(text, index, end) != 0) {
				return index;
			}
		}
		return end;
	}
}
