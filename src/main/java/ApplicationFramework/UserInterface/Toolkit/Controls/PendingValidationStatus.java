package ApplicationFramework.UserInterface.Toolkit.Controls;

/** VALIDATING: not settled; the indicator keeps its space but is not shown. */
final class PendingValidationStatus extends ValidationStatus {
  PendingValidationStatus(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isSettled() {
    return false;
  }

  @Override
  public boolean isInvalid() {
    return false;
  }

  @Override
  public ControlVisibility getIndicator() {
    return ControlVisibility.HIDDEN;
  }
}
