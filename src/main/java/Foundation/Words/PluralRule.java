package Foundation.Words;

import Foundation.ConstantFamily;
import Foundation.FamilyConstant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The cardinal plural rules of the library: each rule maps the absolute value
 * of a count to a plural category. Modelled are one-or-other, zero-and-one,
 * other-only, East Slavic, Polish and Czech.
 */
public abstract class PluralRule extends FamilyConstant {

	/** Serves the self-registration of the plural rules. */
	public static final ConstantFamily<PluralRule> family = new ConstantFamily<>(PluralRule.class);

	/** Serves one-other (en/de/...: 1 one, the rest other). */
	public static final PluralRule oneOrOther = new OneOrOtherRule("ONE_OR_OTHER", 0);

	/** Serves zero-one (fr/pt: 0 and 1 one, the rest other). */
	public static final PluralRule zeroAndOne = new ZeroAndOneRule("ZERO_AND_ONE", 1);

	/** Serves other-only (ja/ko/...: no cardinal plural). */
	public static final PluralRule otherOnly = new OtherOnlyRule("OTHER_ONLY", 2);

	/** Serves EastSlavic (ru/uk/be: decided by the last one and two digits). */
	public static final PluralRule eastSlavic = new EastSlavicRule("EAST_SLAVIC", 3);

	/** Serves Polish. */
	public static final PluralRule polish = new PolishRule("POLISH", 4);

	/** Serves Central Slavic (cs/sk: 1 one, 2-4 few, the rest other). */
	public static final PluralRule czech = new CzechRule("CZECH", 5);

	/**
	 * Declared after the rule constants so buildRules() sees them created; declared above them,
	 * every language would map to null.
	 */
	private static final Map<String, PluralRule> rulesByLanguage = PluralRule.buildRules();

	/**
	 * Package-private, so only the rule classes of this package can extend it.
	 */
	PluralRule(final String name, final int id) {

		super(PluralRule.family, name, id);
	}

	/**
	 * Determines the plural category of the absolute value of a count.
	 *
	 * @param count the number whose category is sought.
	 *
	 * @return the plural category of the number according to the rule.
	 */
	public abstract PluralCategory categoryFor(long count);

	/**
	 * The default rule for a language tag: the primary subtag picks the rule
	 * (en/de/.../nl/sv/... -> one-other, ja/ko/zh/th/id/ms/vi -> other-only,
	 * ru/uk/be, pl, cs/sk, fr/pt); unknown languages get one-other.
	 */
	public static PluralRule forLanguageTag(final String languageTag) {

		Objects.requireNonNull(languageTag, "languageTag");

		// The primary subtag ends at the first hyphen or underscore, whichever comes first:
		// "pt_BR-x" gives "pt", "sr-Latn" gives "sr".
		var length = languageTag.length();
		final var hyphen = languageTag.indexOf('-');
		final var underscore = languageTag.indexOf('_');

		if ((hyphen >= 0) && (hyphen < length)) {

			length = hyphen;
		}

		if ((underscore >= 0) && (underscore < length)) {

			length = underscore;
		}

		// Locale.ROOT keeps the lowercasing independent of the default locale; " PL" gives "pl",
		// and an empty tag gives "", which falls back to one-or-other.
		final var primarySubtag = languageTag.substring(0, length)
				.strip()
				.toLowerCase(Locale.ROOT);
		final var rule = PluralRule.rulesByLanguage.get(primarySubtag);

		return (rule == null ? PluralRule.oneOrOther : rule);
	}

	private static Map<String, PluralRule> buildRules() {

		final HashMap<String, PluralRule> rules = new HashMap<>();

		// Norwegian is mapped under "no" as well as "nb" and "nn".
		for (final var language : new String[] { "en", "de", "da", "nl", "sv", "nb", "nn", "no", "es", "it", "fi", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
				"et", "el", "hu", "tr", "bg", "ca", "eu", "gl", "is", "af" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

			rules.put(language, PluralRule.oneOrOther);
		} //for

		for (final var language : new String[] { "fr", "pt" }) { //$NON-NLS-1$ //$NON-NLS-2$

			rules.put(language, PluralRule.zeroAndOne);
		} //for

		for (final var language : new String[] { "zh", "ja", "ko", "vi", "th", "id", "ms" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

			rules.put(language, PluralRule.otherOnly);
		} //for

		for (final var language : new String[] { "ru", "uk", "be" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			rules.put(language, PluralRule.eastSlavic);
		} //for

		rules.put("pl", PluralRule.polish); //$NON-NLS-1$
		rules.put("cs", PluralRule.czech); //$NON-NLS-1$
		rules.put("sk", PluralRule.czech); //$NON-NLS-1$

		// The result is immutable, so the mapping cannot change after class initialisation.
		return Map.copyOf(rules);
	}

	static long absoluteCount(final long count) {

		// Math.abs leaves the minimum value negative, so it maps to the
		// maximum value instead.
		return ((count == Long.MIN_VALUE) ? Long.MAX_VALUE : Math.abs(count));
	}

}
