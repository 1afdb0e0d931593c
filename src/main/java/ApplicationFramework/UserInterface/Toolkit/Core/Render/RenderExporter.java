/*
 * Declares stream writers for a PdfDocument and a scaled RenderSnapshot, plus shared constants:
 * default scale 8.0 and output limit 256 MiB.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.io.IOException;
import java.io.OutputStream;

/** Writes render output to a stream. */
public interface RenderExporter {
  double DEFAULT_SCALE = 8.0;
  long MAX_OUTPUT_BYTES = 256L << 20;

  void writeDocument(PdfDocument document, OutputStream output) throws IOException;

  void writeScaled(RenderSnapshot snapshot, double scale, OutputStream output)
      throws IOException;
}
