/*
 * Enum-like pair of outcomes in which APPLIED is accepted and STALE is not, each with its own
 * subclass.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class ValidationAttemptResult extends NamedOrdinal {
	public abstract boolean isAccepted();

	public static final ValidationAttemptResult APPLIED = new AppliedResult("APPLIED", 0);

	public static final ValidationAttemptResult STALE = new StaleResult("STALE", 1);

	/**
	 * Listed after both constants so it is built from initialised instances; its order matches the
	 * ordinals 0 and 1.
	 */
	private static final ValidationAttemptResult[] VALUES = {
		APPLIED, STALE
	};

	protected ValidationAttemptResult(String name, int ordinal) {
		super(name, ordinal);
	}

	public static ValidationAttemptResult[] values() {
		return VALUES.clone();
	}

	public static ValidationAttemptResult fromName(String value) {
		// Matches the name exactly and case-sensitively, so "stale" finds nothing and throws.
		for (ValidationAttemptResult candidate : VALUES) {
			if (candidate.name().equals(value)) {
				return candidate;
			}
		}
		throw new IllegalArgumentException("Unknown validation attempt result: " + value);
	}
}
