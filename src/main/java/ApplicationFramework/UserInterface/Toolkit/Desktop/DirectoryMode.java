package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The directory-only selection mode, used by {@link PathSelectionMode}'s {@code directory} declaration. */
public class DirectoryMode extends PathSelectionMode {
  /** Constructs the directory mode. */
  protected DirectoryMode(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean selectsFiles() {
    // A directory mode never accepts a regular file as its result.
    return false;
  }

  @Override
  public boolean selectsDirectories() {
    return true;
  }
}
