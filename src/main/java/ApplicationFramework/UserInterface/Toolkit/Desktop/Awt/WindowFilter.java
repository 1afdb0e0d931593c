package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * What a native window is matched by: its title (null to match any), its owner handle (0 for
 * none) and its size in device pixels.
 */
record WindowFilter(String title, long owner, int width, int height) {
}
