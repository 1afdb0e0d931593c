package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.io.IOException;
import java.nio.file.Path;

/** Writes a render snapshot to a file chosen by the caller. */
public interface RenderFileWriter {
  /**
   * The caller chooses the path; this interface sets no format.
   */
  void writeToFile(RenderSnapshot snapshot, Path output)
      throws IOException;
}
