/*
 * Every count, including 0 and 1, maps to other; the count is never examined.
 */
package Foundation.Words;

/** No-cardinal-plural rule. */
final class OtherOnlyRule extends PluralRule {

	OtherOnlyRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		return PluralCategory.other;
	}

}
