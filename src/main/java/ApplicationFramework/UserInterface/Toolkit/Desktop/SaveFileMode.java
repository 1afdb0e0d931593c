package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * The save-panel selection mode, used by {@link PathSelectionMode}'s {@code saveFile} declaration. It selects
 * files like {@link FileMode} and additionally reports itself as a save dialog.
 */
public final class SaveFileMode extends FileMode {
  /** Constructs the save-file mode. */
  SaveFileMode(String name, int ordinal) {
    super(name, ordinal);
  }

  @Override
  public boolean isSaveDialog() {
    // Inherits the file-only selection from FileMode, so only the dialog kind differs.
    return true;
  }
}
