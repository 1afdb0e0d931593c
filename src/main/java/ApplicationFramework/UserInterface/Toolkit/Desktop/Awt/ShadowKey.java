package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Keys the cached shadow corner: clip size, shape offset and size, corner and filter radius. */
record ShadowKey(int clipWidth, int clipHeight, int dx, int dy, int shapeWidth, int shapeHeight,
        double radius, double filterRadius) {
}
