package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

/** Resolves the platform's monospace family once, falling back to
 * {@link java.awt.Font#MONOSPACED}. */
final class DefaultMonospaceFamily {

  private DefaultMonospaceFamily() {}

  /** Platform monospace name, or the logical monospace name when it does not resolve. */
  static final String defaultFamilyName = detectFamily();

  /**
   * Runs once during class initialization. A runtime failure falls back to the logical name
   * instead of failing initialization.
   */
  private static String detectFamily() {
    try {
      return MonospaceFontNames.validateFamily(
          MonospaceFontNames.platformMonospace(OperatingSystem.current()));
    } catch (RuntimeException unknownFamily) {
      return java.awt.Font.MONOSPACED;
    }
  }

}
