package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;

/** Moves paths to the operating-system trash. */
public interface PathTrasher {

  /** Returns the default trasher. */
  static PathTrasher defaultInstance() {
    // Each call returns the same policy object instead of creating a new trasher.
    return UnrestrictedPathPolicy.INSTANCE;
  }

  /** Moves one target to trash. */
  PathTrashOutcome trash(Path target);

}
