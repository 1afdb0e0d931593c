package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The target is in the operating-system trash; used by {@link PathTrashOutcome}'s {@code MOVED} declaration. */
final class MovedOutcome extends PathTrashOutcome {
  MovedOutcome(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isMoved() {
    // The only outcome whose isMoved returns true.
    return true;
  }

  @Override
  public boolean isUnsupported() {
    return false;
  }
}
