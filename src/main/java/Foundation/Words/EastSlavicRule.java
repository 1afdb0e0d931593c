/*
 * The category comes from the last digit and the last two digits of the absolute count. For
 * example, 21 gives one and 23 gives few, while 11 to 14, 0 and 25 give many.
 */
package Foundation.Words;

/** East Slavic cardinal plural rule. */
final class EastSlavicRule extends PluralRule {

	EastSlavicRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		final var absolute = PluralRule.absoluteCount(count);
		final var modulo10 = (absolute % 10);
		final var modulo100 = (absolute % 100);
		final var inTeens = ((modulo100 >= 11) && (modulo100 <= 14));

		if ((modulo10 == 1) && !inTeens) {

			return PluralCategory.one;
		}

		if ((modulo10 >= 2) && (modulo10 <= 4)
				&& !inTeens) {

			return PluralCategory.few;
		}

		return PluralCategory.many;
	}

}
