package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/// The printed form of theme configuration problems: each reason ([ThemeProblemKind])
/// prints in its English pattern unless the vocabulary overrides that reason's pattern.
public final class ThemeVocabulary {

	/// The longest vocabulary pattern accepted.
	public static final int MAX_PATTERN_LENGTH = 4096;

	/**
	 * One shared empty vocabulary, holding no overrides.
	 */
	private static final ThemeVocabulary EMPTY = new ThemeVocabulary(Map.of());

	private final Map<String, String> patterns;

	ThemeVocabulary(final Map<String, String> patterns) {
		super();
		// Map.copyOf makes an unmodifiable copy and refuses null keys or values, so later changes
		// to the passed map are not seen.
		this.patterns = Map.copyOf(patterns);
	}

	/// The empty vocabulary: every problem prints in the English pattern its reason carries.
	public static ThemeVocabulary empty() {
		return EMPTY;
	}

	/// An empty, unauthored builder for a problem vocabulary.
	public static ThemeVocabularyBuilder builder() {
		return new ThemeVocabularyBuilder();
	}

	/// Formats [message]: the overridden pattern when one is present, else the English pattern its [ThemeProblemKind] carries, with its placeholders filled.
	public String format(final ConfigErrors message) {
		Objects.requireNonNull(message, "message");
		final ThemeProblemKind kind = message.kind();
		final String key = kind.getName();
		final String fallback = kind.getEnglishPattern();
		// Overrides are keyed by the kind's name; a kind without one prints its English pattern.
		final String overridden = this.patterns.getOrDefault(key, fallback);
		return expand(overridden, message.arguments());
	}

	/// Fills each `{n}` placeholder of [pattern] with the nth argument, formatting nested messages.
	private String expand(final String pattern, final List<Object> arguments) {
		final StringBuilder result = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			// Only a brace followed by a digit opens a placeholder. Any other brace is copied as
			// is, so "{x}" prints literally.
			if (c == '{' && i + 1 < pattern.length() && pattern.charAt(i + 1) >= '0' && pattern.charAt(i + 1) <= '9') {
				final int close = pattern.indexOf('}', i + 1);
				if (close < 0) throw new IllegalArgumentException("unclosed theme vocabulary placeholder");
				// Everything up to the next } must be digits, else parseInt throws. An index past
				// the arguments throws IndexOutOfBoundsException.
				final int index = Integer.parseInt(pattern.substring(i + 1, close));
				final Object value = arguments.get(index);
				// A nested ConfigErrors is formatted with this same vocabulary, so its overrides
				// apply inside the outer message.
				result.append(value instanceof ConfigErrors nested ? format(nested) : value.toString());
				i = close;
				continue;
			}
			result.append(c);
		}
		return result.toString();
	}

	/// The number of arguments [pattern] refers to: one past its highest placeholder.
	static int placeholderCount(final String pattern) {
		int count = 0;
		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.charAt(i) != '{' || i + 1 >= pattern.length() || pattern.charAt(i + 1) < '0' || pattern.charAt(i + 1) > '9') continue;
			final int close = pattern.indexOf('}', i + 1);
			if (close < 0) throw new IllegalArgumentException("unclosed theme vocabulary placeholder");
			final int index = Integer.parseInt(pattern.substring(i + 1, close));
			// Refused because index + 1 below would overflow.
			if (index == Integer.MAX_VALUE) throw new IllegalArgumentException("theme vocabulary placeholder is too large");
			// For "{0} then {3}" the count is 4, even though {1} and {2} are absent.
			count = Math.max(count, index + 1);
			i = close;
		}
		return count;
	}

}
