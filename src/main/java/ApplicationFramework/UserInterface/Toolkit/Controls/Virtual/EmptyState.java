/*
 * Holds a text source together with its rendered plain string and a display source rebuilt from
 * that string, so callers can compare and show text without rendering it again. `update` replaces
 * all three only when the rendered string differs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class EmptyState {

	/**
	 * Sentinel matched by identity in `plainOf` and `displayOf`, which skip rendering for it; an
	 * equal but distinct source is still rendered.
	 */
	static final TextSource EMPTY = TextSource.of("");

	private TextSource text;
	private String plain;
	private TextSource display;

	EmptyState(final TextSource text) {
		this.text = Objects.requireNonNull(text, "text");
		this.plain = plainOf(text);
		this.display = displayOf(text, this.plain);
	}

	TextSource text() {
		return this.text;
	}

	TextSource display() {
		return this.display;
	}

	String plain() {
		return this.plain;
	}

	boolean isBlank() {
		return this.plain.isBlank();
	}

	/** Adopts the text, reporting whether the rendered text actually changed. */
	boolean update(final TextSource text) {
		final String next = plainOf(text);
		// Comparing rendered strings means a new source with the same text returns false and the
		// old source is kept.
		if (next.equals(this.plain)) {
			return false;
		}
		this.text = text;
		this.plain = next;
		this.display = displayOf(text, next);
		return true;
	}

	private static String plainOf(final TextSource text) {
		if (text == EMPTY) {
			return "";
		}
		// Renders into a fresh builder and copies only its live range, `length` characters from
		// `offset`, into a new String.
		final TextBuilder builder = new TextBuilder();
		text.writeTo(builder);
		final char[] characters = builder.getBuffer();
		final int offset = builder.offset();
		final int length = builder.length();
		return new String(characters, offset, length);
	}

	private static TextSource displayOf(final TextSource text, final String plain) {
		if (text == EMPTY) {
			return EMPTY;
		}
		return TextSource.of(plain);
	}
}
// ~ End Type: EmptyState
