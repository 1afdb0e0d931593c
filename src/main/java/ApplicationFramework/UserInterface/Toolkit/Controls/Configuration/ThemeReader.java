package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Objects;

/// The read surface a value derivation takes: it looks values up and remembers the
/// first problem it met.
public final class ThemeReader {

	private final RuleResolver source;
	/**
	 * Only the first problem is kept. Later ones are still thrown but not recorded.
	 */
	private ThemeConfigurationException firstProblem;

	ThemeReader(final RuleResolver source) {
		super();
		this.source = source;
	}

	/// What [key] holds in the theme; a problem met is remembered and rethrown.
	public <V> V read(final ThemeKey<V> key) {
		Objects.requireNonNull(key, "key");
		try {
			return this.source.resolveKey(key);
		} catch (final ThemeConfigurationException problem) {
			if (this.firstProblem == null) this.firstProblem = problem;
			throw problem;
		}
	}

	/// Same as [#read].
	public <V> V get(final ThemeKey<V> key) {
		return read(key);
	}

	/// What [key] holds by the source's scoped lookup; a problem met is remembered and
	/// rethrown.
	public <V> V readChecked(final ThemeKey<V> key) {
		Objects.requireNonNull(key, "key");
		try {
			return this.source.resolveScoped(key);
		} catch (final ThemeConfigurationException problem) {
			if (this.firstProblem == null) this.firstProblem = problem;
			throw problem;
		}
	}

	/// What [key] holds in the source's theme, read directly; problems are not remembered.
	public <V> V readUnchecked(final ThemeKey<V> key) {
		// Goes straight to the source's theme, past resolveKey and resolveScoped, and anything
		// thrown here is never recorded.
		Objects.requireNonNull(key, "key");
		return this.source.getTheme().get(key);
	}

	/// The first problem this reader met, or `null`.
	ThemeConfigurationException firstProblem() {
		return this.firstProblem;
	}

}
