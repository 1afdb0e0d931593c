package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The file-only selection mode, used by {@link PathSelectionMode}'s {@code file} declaration. */
public class FileMode extends PathSelectionMode {
  /** Constructs the file mode. */
  protected FileMode(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean selectsFiles() {
    // A file mode never accepts a directory as its result.
    return true;
  }

  @Override
  public boolean selectsDirectories() {
    return false;
  }
}
