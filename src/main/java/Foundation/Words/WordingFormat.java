package Foundation.Words;

/**
 * The template formatter under its other name; see {@link PluralFormatter}.
 */
public final class WordingFormat {

	private WordingFormat() {
	}

	/** Same as {@link PluralFormatter#format(String, PluralRule, Object...)}. */
	public static String format(final String template, final PluralRule rule, final Object... arguments) {

		return PluralFormatter.format(template, rule, arguments);
	}

}
