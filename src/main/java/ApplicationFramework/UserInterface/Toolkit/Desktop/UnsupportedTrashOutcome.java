package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** No supported trash service is available; used by {@link PathTrashOutcome}'s {@code UNSUPPORTED} declaration. */
final class UnsupportedTrashOutcome extends PathTrashOutcome {
  UnsupportedTrashOutcome(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isMoved() {
    return false;
  }

  @Override
  public boolean isUnsupported() {
    // The only outcome whose isUnsupported returns true.
    return true;
  }
}
