package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/// An authored, unbuilt problem vocabulary: each entry maps a reason to its pattern.
public final class ThemeVocabularyBuilder {

	/**
	 * Keyed by kind name; a second put for the same kind replaces the first.
	 */
	private final Map<String, String> patterns = new LinkedHashMap<>();
	private boolean built;

	ThemeVocabularyBuilder() {
		super();
	}

	/// Overrides the [kind] entry with [pattern], which may use no more placeholders than the kind's English pattern.
	public ThemeVocabularyBuilder put(final ThemeProblemKind kind, final String pattern) {
		if (this.built) throw new IllegalStateException("a closed theme vocabulary builder cannot be authored");
		Objects.requireNonNull(kind, "kind");
		Objects.requireNonNull(pattern, "pattern");
		if (pattern.isBlank() || pattern.length() > ThemeVocabulary.MAX_PATTERN_LENGTH) throw new IllegalArgumentException(
			"theme vocabulary entry must be nonblank and within its length bound");
		// The cap is the English pattern's count. REFERENCE_TYPE uses {0} to {3}, so its override
		// may reach {3}; using fewer is allowed.
		final int accepted = ThemeVocabulary.placeholderCount(kind.getEnglishPattern());
		if (ThemeVocabulary.placeholderCount(pattern) > accepted) throw new IllegalArgumentException(
			"theme vocabulary placeholder exceeds its reason's arguments");
		final String name = kind.getName();
		this.patterns.put(name, pattern);
		return this;
	}

	/// Builds the vocabulary; further authoring is refused.
	public ThemeVocabulary build() {
		if (this.built) throw new IllegalStateException("a theme vocabulary builder builds exactly once");
		// Closed before the copy is made, so put and build both refuse from now on.
		this.built = true;
		return new ThemeVocabulary(this.patterns);
	}

}
