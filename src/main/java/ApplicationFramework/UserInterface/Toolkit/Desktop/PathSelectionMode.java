package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Controls which path kind a chooser result may contain.
 *
 * <p>{@link #file}, {@link #directory}, and {@link #saveFile} are the three declarations, carrying ordinals
 * {@code 0}, {@code 1}, and {@code 2}.
 */
public abstract class PathSelectionMode extends NamedOrdinal {

  /** Accepts exactly one regular file. */
  public static final PathSelectionMode file = new FileMode("FILE", 0);

  /** Accepts exactly one directory. */
  public static final PathSelectionMode directory = new DirectoryMode("DIRECTORY", 1);

  /** Prompts for a file that does not need to exist. */
  public static final PathSelectionMode saveFile = new SaveFileMode("SAVE_FILE", 2);

  /**
   * Declared after the three constants so that static initialization sees them non-null. Array
   * order matches ordinals 0, 1 and 2.
   */
  private static final PathSelectionMode[] modes =
    { file, directory, saveFile };

  /** Constructs one named declaration. */
  protected PathSelectionMode(String name, int ordinal) {
    super(name, ordinal);
  }

  /** Whether a file selection is required. */
  public abstract boolean selectsFiles();

  /** Whether a directory selection is required. */
  public abstract boolean selectsDirectories();

  /** Whether this mode presents a save dialog. */
  public boolean isSaveDialog() {
    // SaveFileMode overrides this to return true.
    return false;
  }

  /** The defensively copied mode roster. */
  public static PathSelectionMode[] values() {
    // A clone, so callers that modify the returned array cannot reorder or replace the shared
    // roster.
    return (PathSelectionMode[]) modes.clone();
  }

  /** Looks up a mode by stable name. */
  public static PathSelectionMode fromName(String value) {
    // Match is exact and case-sensitive. A null or unknown name ends in IllegalArgumentException,
    // not NullPointerException.
    for (PathSelectionMode candidate : modes) {
      if (candidate.getName().equals(value)) {
        return candidate;
      }
    }
    throw new IllegalArgumentException("Unknown path selection mode: " + value);
  }
}
