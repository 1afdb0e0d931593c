package ApplicationFramework.UserInterface.Toolkit.Controls;

/** INVALID: settled and invalid; the indicator is shown. */
final class FailedValidationStatus extends ValidationStatus {
  FailedValidationStatus(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isSettled() {
    return true;
  }

  @Override
  public boolean isInvalid() {
    return true;
  }

  @Override
  public ControlVisibility getIndicator() {
    return ControlVisibility.VISIBLE;
  }
}
