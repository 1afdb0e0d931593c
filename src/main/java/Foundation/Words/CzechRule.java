/*
 * Only the absolute value is tested. Counts 1 and -1 give one, 2 to 4 give few, and 0, 5 or 22
 * give other.
 */
package Foundation.Words;

/** Central Slavic cardinal plural rule. */
final class CzechRule extends PluralRule {

	CzechRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		final var absolute = PluralRule.absoluteCount(count);

		if (absolute == 1) {

			return PluralCategory.one;
		}

		if ((absolute >= 2) && (absolute <= 4)) {

			return PluralCategory.few;
		}

		return PluralCategory.other;
	}

}
