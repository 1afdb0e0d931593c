/*
 * Reads and parses the system font file once, when the holder class is first used, and keeps the
 * table in a static field for FontTracking.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/// Lazily-loaded holder for the platform font's tracking metrics.
final class FontMetricsHolder {

  static final FontTable metrics = loadMetrics();

  private FontMetricsHolder() {}

  private static FontTable loadMetrics() {
    try {
      return FontTable.parse(ByteBuffer.wrap(Files.readAllBytes(FontTracking.systemFontPath)));
    } catch (IOException | RuntimeException unparseableFile) {
      // Both read and parse failures give null, which makes deriveTracked return the font
      // unchanged.
      return null;
    }
  }

}
