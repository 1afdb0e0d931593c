package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;

/** Decides whether a path is accepted. */
public interface PathFilter {
  /** Tests one path. */
  boolean accepts(Path path);
}
