/*
 * Binds a field to one positive attempt id and finishes that attempt. succeed, fail and cancel
 * each pass the id, with a valid, invalid or not-validated result, to the field's
 * completeValidationAttempt and return its future. The message and text helpers only wrap their
 * arguments in a ValidationError before calling fail.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/** Handle for completing one validation attempt of a field. */
public final class ValidationAttempt {
	private final FormField field;

	private final long attemptId;

	private final UiFuture<Long> beginTicket;

	ValidationAttempt(FormField field, long attemptId, UiFuture<Long> beginTicket) {
		this.field = java.util.Objects.requireNonNull(field, "field");
		// Zero and negative ids are rejected, so a constructed attempt always holds an id of 1 or
		// more.
		if (attemptId <= 0L) {
			throw new IllegalArgumentException("validation attempt identifier must be positive");
		}
		this.attemptId = attemptId;
		this.beginTicket = java.util.Objects.requireNonNull(beginTicket, "beginTicket");
	}

	public UiFuture<Long> getTicket() {
		// Returns the future given at construction, not a new one.
		return beginTicket;
	}

	public UiFuture<ValidationAttemptOutcome> succeed() {
		return field.completeValidationAttempt(attemptId, ValidationResult.valid());
	}

	public UiFuture<ValidationAttemptOutcome> fail(ValidationError error) {
		return field.completeValidationAttempt(attemptId,
				ValidationResult.invalid(java.util.Objects.requireNonNull(error, "error")));
	}

	public UiFuture<ValidationAttemptOutcome> failWithMessage(String code, CharSequence message) {
		return fail(new ValidationError(code, message));
	}

	public UiFuture<ValidationAttemptOutcome> failWithText(String code, TextSource text) {
		return fail(new ValidationError(code, text));
	}

	public UiFuture<ValidationAttemptOutcome> cancel() {
		return field.completeValidationAttempt(attemptId, ValidationResult.notValidated());
	}
}
