/*
 * Only exactly 1 gives one, so 21 and 101 give many. A last digit of 2 to 4 gives few unless the
 * last two digits are 12 to 14, so 22 is few and 12 is many.
 */
package Foundation.Words;

/** Polish cardinal plural rule. */
final class PolishRule extends PluralRule {

	PolishRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		final var absolute = PluralRule.absoluteCount(count);

		if (absolute == 1) {

			return PluralCategory.one;
		}

		final var modulo10 = (absolute % 10);
		final var modulo100 = (absolute % 100);
		final var inTeens = ((modulo100 >= 12) && (modulo100 <= 14));

		if ((modulo10 >= 2) && (modulo10 <= 4)
				&& !inTeens) {

			return PluralCategory.few;
		}

		return PluralCategory.many;
	}

}
