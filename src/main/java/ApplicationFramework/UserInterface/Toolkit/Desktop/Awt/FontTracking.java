package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.nio.file.Path;
import java.util.Map;

/** Derives kerned, tracked variants of the platform system UI font.
 *
 * <p>The tracking value is computed from metrics read from the platform font
 * file; when the file isn't available the font is used unchanged. */
final class FontTracking {

  /// The platform system UI font family.
  static final String systemFontFamily = ".AppleSystemUIFont";

  /**
   * Read once by FontMetricsHolder; when the file is missing or fails to parse, deriveTracked
   * returns fonts unchanged.
   */
  static final Path systemFontPath = Path.of("/System/Library/Fonts/SFNS.ttf");

/** The reference point size whose units are subtracted from the requested
   * size's units. */
private static final double unitScale = 1;

/// A coordinate of exactly one unit in the font's 16.16 fixed-point encoding.
private static final int fixedOne = 65536;

/// {@code 'trak'}: the font's tracking table.
private static final int trakTableTag = 0x7472616B;

/// {@code 'head'}: the font header table.
private static final int headTableTag = 0x68656164;

private static final double fixedScale = 65536D;

/** Turns on pair kerning. */
private static final Map<TextAttribute, Integer> kerningAttributes = Map
    .of(TextAttribute.KERNING, TextAttribute.KERNING_ON);


  private FontTracking() {}

  /** {@code true} when the name is the platform system UI font family. */
  static boolean isAppleSystemFontName(String name) {
    // Case is ignored. A null name throws NullPointerException.
    return name.equalsIgnoreCase(systemFontFamily);
  }

  /** The font with pair kerning enabled and tracked for the given point size,
   * or the font unchanged when the tracking metrics aren't available. */
  static Font deriveTracked(Font font, double pointSize) {
    // The first read loads the font file through FontMetricsHolder's class initialization, and
    // every later call reuses that result.
    var metrics = FontMetricsHolder.metrics;
    if (metrics == null) {
      return font;
    }
    var assigned = metrics.toUnits(unitScale);
    var natural = metrics.toUnits(pointSize);
    // Tracking is in ems. If toUnits gave 40 for the requested size and 20 for the reference size,
    // with 2048 units per em, tracking would be 20 / 2048 ≈ 0.0098.
    double tracking = (natural - assigned) / metrics.unitsPerEm();
    // Kerning and tracking are derived in two steps. Each deriveFont(Map) call keeps the
    // attributes already on the font.
    return font.deriveFont(kerningAttributes)
        .deriveFont(Map.of(TextAttribute.TRACKING, (float) tracking));
  }

}
