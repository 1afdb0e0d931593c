package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * What a scaled image is made from: the output size, the scale, the 32.32 fixed-point source
 * offsets and the interpolation hint. It keys the scaled-image cache.
 */
record ScaleRequest(int width, int height, double scaleX, double scaleY, long offsetX,
        long offsetY, Object hint) {

    /** Whether an entry made for other would serve this request. */
    boolean matches(ScaleRequest other) {
        return equals(other);
    }
}
