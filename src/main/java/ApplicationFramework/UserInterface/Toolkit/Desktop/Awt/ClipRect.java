package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** A device-pixel clip rectangle; the maximum edges are exclusive. */
record ClipRect(int minX, int minY, int maxX, int maxY) {
}
