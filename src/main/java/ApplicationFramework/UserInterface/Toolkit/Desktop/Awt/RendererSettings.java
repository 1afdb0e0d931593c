package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/// Java2D renderer properties set by the toolkit.
final class RendererSettings {

  static final String SUBDIVIDER_PROPERTY =
      "sun.java2d.renderer.clip.subdivider";
  static final String FALSE_VALUE = "false";

  private RendererSettings() {}

  /// Leaves a value that is already set untouched.
  static void disableSubdivider() {
    // A value set earlier, for example on the command line, is kept.
    if (System.getProperty(SUBDIVIDER_PROPERTY) == null) {
      System.setProperty(SUBDIVIDER_PROPERTY, FALSE_VALUE);
    }
  }

}
