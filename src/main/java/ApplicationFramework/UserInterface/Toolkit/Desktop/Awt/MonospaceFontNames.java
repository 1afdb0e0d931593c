package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.awt.Font;
import java.util.Locale;

/** Names monospace font families for AWT text layout, replacing the logical
 * monospace name and an unavailable Adwaita Mono with the default monospace
 * family. */
final class MonospaceFontNames {

  /// The conventional monospace family on Windows.
  private static final String CONSOLAS = "Consolas";

  /// Menlo, the monospace font shipped with macOS.
  private static final String MENLO = "Menlo";


  /// The size of a font created only to query family names -- its size is
  /// immaterial.
  private static final int fontSize = 12;


  private MonospaceFontNames() {}

  /** Returns the requested family, or the default monospace family when the
   * request is the logical monospace name or an uninstalled Adwaita Mono. */
  static String resolveMonospaceFamily(String requestedFamily) {
    // Only Adwaita Mono is probed. Any other name counts as installed without creating a font.
    var requestedFontInstalled = !requestedFamily.equalsIgnoreCase("Adwaita Mono")
        || isInstalledFamily(requestedFamily);
    return resolveFamily(requestedFamily, requestedFontInstalled);
  }
  
  /** Replaces the logical monospace name, and Adwaita Mono when it is not
   * installed, with the default monospace family. */
  static String resolveFamily(String requestedFamily, boolean requestedFontInstalled) {
    // && binds tighter than ||. So "monospaced" in any case always maps to the default, "Adwaita
    // Mono" maps to it only when not installed, and every other name is returned as given.
    return requestedFamily.equalsIgnoreCase(java.awt.Font.MONOSPACED)
        || !requestedFontInstalled
            && requestedFamily.equalsIgnoreCase("Adwaita Mono")
            ? DefaultMonospaceFamily.defaultFamilyName
            : requestedFamily;
  }

  /** The default monospace family, resolved once for this platform. */
  static String defaultMonospace() {
    return DefaultMonospaceFamily.defaultFamilyName;
  }

  /** The conventional monospace family of the given platform, or the logical
   * monospace name on other platforms. */
  static String platformMonospace(OperatingSystem os) {
    // Platforms other than Windows and Mac get the logical name.
    if (os == OperatingSystem.WINDOWS) return CONSOLAS;
    if (os == OperatingSystem.MAC) return MENLO;
    return java.awt.Font.MONOSPACED;
  }

  /** The family exactly when the JDK can resolve it, and the logical fallback
   * otherwise. */
  static String validateFamily(String familyName) {
    // The logical name is matched exactly here, while the other checks ignore case.
    if (familyName.equals(java.awt.Font.MONOSPACED) || isInstalledFamily(familyName)) {
      return familyName;
    }
    return java.awt.Font.MONOSPACED;
  }

  /** {@code true} when AWT resolves {@code familyName} to a font of that
   * family. */
  static boolean isInstalledFamily(String familyName) {
    // AWT substitutes another font for an unknown name, so the family differs. Locale.ROOT keeps
    // the result independent of the default locale. Each call creates a new font.
    return new Font(familyName, Font.PLAIN, fontSize)
        .getFamily(Locale.ROOT).equalsIgnoreCase(familyName);
  }

}
