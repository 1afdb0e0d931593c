package ApplicationFramework.UserInterface.Toolkit.Controls;

/** NOT_VALIDATED and VALID: settled, not invalid; the hint indicator is collapsed. */
final class PlainValidationStatus extends ValidationStatus {
  PlainValidationStatus(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isSettled() {
    return true;
  }

  @Override
  public boolean isInvalid() {
    return false;
  }

  @Override
  public ControlVisibility getIndicator() {
    return ControlVisibility.COLLAPSED;
  }
}
