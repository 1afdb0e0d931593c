package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The operating-system trash refused the request; used by {@link PathTrashOutcome}'s {@code REFUSED} declaration. */
final class RefusedOutcome extends PathTrashOutcome {
  RefusedOutcome(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isMoved() {
    return false;
  }

  @Override
  public boolean isUnsupported() {
    // Both tests are false, which sets REFUSED apart from MOVED and UNSUPPORTED.
    return false;
  }
}
