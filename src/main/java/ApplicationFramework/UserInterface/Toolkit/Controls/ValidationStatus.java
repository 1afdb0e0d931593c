/*
 * Defines a closed set of four validation statuses with ordinals 0 to 3. Each is a subclass
 * instance that answers isSettled and isInvalid, and names which ControlVisibility serves as its
 * indicator.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Closed field validation lifecycle.
 */
public abstract class ValidationStatus extends NamedOrdinal {
  public static final ValidationStatus NOT_VALIDATED = new PlainValidationStatus("NOT_VALIDATED", 0);

  public static final ValidationStatus VALIDATING = new PendingValidationStatus("VALIDATING", 1);

  public static final ValidationStatus VALID = new PlainValidationStatus("VALID", 2);

  public static final ValidationStatus INVALID = new FailedValidationStatus("INVALID", 3);

  private static final ValidationStatus[] VALUES =
      new ValidationStatus[] {NOT_VALIDATED, VALIDATING, VALID, INVALID};

  protected ValidationStatus(String name, int ordinal) {
    super(name, ordinal);
  }

  public abstract boolean isSettled();

  public abstract boolean isInvalid();

  public abstract ControlVisibility getIndicator();

  public static ValidationStatus[] values() {
    // Returns a copy so that callers cannot reorder or replace the shared constants.
    return VALUES.clone();
  }

  public static ValidationStatus fromName(String name) {
    // Matching is exact and case-sensitive on getName, and a null or unknown name throws
    // IllegalArgumentException.
    for (ValidationStatus status : VALUES) {
      if (status.getName().equals(name)) {
        return status;
      }
    }
    throw new IllegalArgumentException("Unknown validation status: " + name);
  }
}
