package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Raster and blur budgets of one frame, scaled to the window's size. */
final class RasterLimits {
    private RasterLimits() {
    }

    /** The configured pixel limit, capped at what a snapshot of this size accepts. */
    static int scaledLimit(int configuredLimit, int width, int height) {
        return Math.min(configuredLimit, RasterSizing.rowStride(16_777_216, width, height));
    }

    /** The largest blurred tile a snapshot of this size accepts. */
    static long blurLimit(int width, int height) {
        return RasterSizing.bufferBytes(width, height);
    }
}
