/*
 * Absolute counts 0 and 1 give one, so -1 does too; 2 and above give other.
 */
package Foundation.Words;

/** French/Portuguese cardinal plural rule. */
final class ZeroAndOneRule extends PluralRule {

	ZeroAndOneRule(final String name, final int id) {
		super(name, id);
	}

	@Override
	public PluralCategory categoryFor(final long count) {

		return ((PluralRule.absoluteCount(count) <= 1) ? PluralCategory.one : PluralCategory.other);
	}

}
