/*
 * Pairs a ValidationStatus with a ValidationError, and the constructor allows an error exactly
 * when the status reports isInvalid. Error-free results for the three named statuses come from
 * shared instances, while ofStatus and the error factories build new ones. Results must therefore
 * be compared with equals, which checks both status and error.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * Stable validation state and optional error detail.
 */
public final class ValidationResult {
  /**
   * Shared instances returned by notValidated, validating and valid; building them runs the same
   * constructor check.
   */
  private static final ValidationResult NOT_VALIDATED_RESULT =
      new ValidationResult(ValidationStatus.NOT_VALIDATED, null);

  private static final ValidationResult VALIDATING_RESULT =
      new ValidationResult(ValidationStatus.VALIDATING, null);

  private static final ValidationResult VALID_RESULT =
      new ValidationResult(ValidationStatus.VALID, null);

  private final ValidationStatus status;

  private final ValidationError error;

  private ValidationResult(ValidationStatus status, ValidationError error) {
    this.status = Objects.requireNonNull(status, "status");
    if (status.isInvalid() && error == null) {
      throw new IllegalArgumentException("invalid validation state requires an error");
    }
    if (!status.isInvalid() && error != null) {
      throw new IllegalArgumentException("only invalid validation state may carry an error");
    }
    this.error = error;
  }

  public static ValidationResult notValidated() {
    return NOT_VALIDATED_RESULT;
  }

  public static ValidationResult validating() {
    return VALIDATING_RESULT;
  }

  public static ValidationResult valid() {
    return VALID_RESULT;
  }

  public static ValidationResult ofStatus(ValidationStatus status) {
    // Throws IllegalArgumentException for any status whose isInvalid is true, since no error is
    // supplied.
    return new ValidationResult(status, null);
  }

  public static ValidationResult invalid(ValidationError error) {
    ValidationError checked = Objects.requireNonNull(error, "error");
    return new ValidationResult(ValidationStatus.INVALID, checked);
  }

  public static ValidationResult ofStatusAndError(ValidationStatus status, ValidationError error) {
    // A non-null error is required, so the status must report isInvalid or the constructor throws.
    ValidationError checked = Objects.requireNonNull(error, "error");
    return new ValidationResult(status, checked);
  }

  public static ValidationResult invalidMessage(String code, CharSequence message) {
    // The code and message checks in ValidationError throw IllegalArgumentException before any
    // result is created.
    return invalid(new ValidationError(code, message));
  }

  public static ValidationResult invalidWritable(String code, TextSource message) {
    return invalid(new ValidationError(code, message));
  }

  public ValidationStatus getStatus() {
    return status;
  }

  public Optional<ValidationError> getError() {
    // By the constructor's rule, this is empty exactly when the status does not report isInvalid.
    return Optional.ofNullable(error);
  }

  ValidationError getErrorOrNull() {
    return error;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    return o instanceof ValidationResult other
        && status == other.status && Objects.equals(error, other.error);
  }

  @Override
  public int hashCode() {
    return 31 * status.hashCode() + Objects.hashCode(error);
  }

  @Override
  public String toString() {
    // For example, a result carrying the code required prints its status name followed by
    // [required].
    return error == null ? status.getName() : status.getName() + "[" + error.getCode() + "]";
  }
}
