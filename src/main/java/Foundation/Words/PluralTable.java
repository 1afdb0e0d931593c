package Foundation.Words;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * The plural rule and the translated templates of one locale. Immutable; a
 * key without a translation falls back to its default template.
 */
public final class PluralTable implements Wording {

	private final PluralRule rule;
	private final Map<String, String> overrides;

	private PluralTable(final PluralRule rule, final Map<String, String> overrides) {

		this.rule = rule;
		this.overrides = overrides;
	}

	/** Creates a table with the one-or-other rule and no translations. */
	public static PluralTable empty() {

		return new PluralTable(PluralRule.oneOrOther, Map.of());
	}

	/**
	 * Creates a table from the catalog parts.
	 * @param rule the plural rule.
	 * @param overrides the translated template per key.
	 */
	public static PluralTable of(final PluralRule rule, final Map<String, String> overrides) {

		Objects.requireNonNull(rule, "rule");

		// Copied, so later changes to the caller's map do not reach the table; Map.copyOf rejects
		// a null map, null keys and null values.
		return new PluralTable(rule, Map.copyOf(overrides));
	}

	/**
	 *
	 * @return the plural rule.
	 */
	public PluralRule getRule() {

		return this.rule;
	}

	/** Same as {@link #getRule()}. */
	@Override
	public PluralRule pluralRule() {

		return this.getRule();
	}

	/** Same as {@link #select(PluralKey)}. */
	@Override
	public String text(final PluralKey key) {

		return this.select(key);
	}

	/**
	 * Looks up the translated template of a key, falling back to the key's
	 * default template.
	 *
	 * @param key a plural key.
	 *
	 * @return the template.
	 */
	public String select(final PluralKey key) {

		final var name = key.key();
		final var table = this.overrides.get(name);

		// An override always wins; only a key with no override uses its default template.
		return ((table != null) ? table : key.fallback());
	}

	/**
	 * Renders in one go: selects the template, then formats it with the rule.
	 * @param key a plural key.
	 * @param count the format arguments.
	 *
	 * @return the rendered sentence.
	 */
	public String format(final PluralKey key, final Object... count) {

		// The arguments pass through unchanged; the table's rule picks the plural forms.
		return PluralFormatter.format(this.select(key), this.rule, count);
	}

	/**
	 * Returns the explicitly translated template of a key, if any.
	 *
	 * @param key a plural key.
	 */
	public Optional<String> findOverride(final String key) {

		return Optional.ofNullable(this.overrides.get(key));
	}

	/**
	 * Query the explicitly translated keys.
	 */
	public Set<String> keys() {

		// The key set of an immutable map, so it cannot be modified.
		return this.overrides.keySet();
	}

}
