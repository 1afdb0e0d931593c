/*
 * Only an absolute count of exactly 1 gives one; 0, 2 and -5 all give other.
 */
package Foundation.Words;

/** English-like cardinal plural rule. */
final class OneOrOtherRule extends PluralRule {

	OneOrOtherRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		return ((PluralRule.absoluteCount(count) == 1) ? PluralCategory.one : PluralCategory.other);
	}

}
