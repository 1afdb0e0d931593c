/*
 * Field check that returns one prebuilt error problem for blank text and no problem otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;
import java.util.Optional;

/**
 * Reports a fixed problem for blank text.
 */
final class FixedResultMatcher implements FieldCheck<String> {

	private final Optional<FieldProblem> result;

	FixedResultMatcher(CharSequence message) {
		result = Optional.of(FieldProblem.error(message));
	}

	@Override
	public Optional<FieldProblem> check(String value) {
		Objects.requireNonNull(value, "value");
		// Null throws first; every blank match returns the same Optional built in the constructor.
		return Whitespace.isBlankText(value) ? result : Optional.empty();
	}
}
