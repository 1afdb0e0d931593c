package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * The device pixels one axis of a scaled image covers: from start to the exclusive end, and the
 * 32.32 fixed-point source offset sampled at start.
 */
record PixelSpan(int start, int end, long offset) {
}
