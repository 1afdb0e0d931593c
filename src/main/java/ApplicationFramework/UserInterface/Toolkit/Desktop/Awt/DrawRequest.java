package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Where a scaled image is drawn: its device origin, whether both origin coordinates are
 * nonnegative, the dirty clip (null for none) and the alpha.
 */
record DrawRequest(int startX, int startY, boolean nonnegative, ClipRect clipRect, float alpha) {
}
