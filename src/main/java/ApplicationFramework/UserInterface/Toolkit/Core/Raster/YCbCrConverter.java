package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Converts JFIF YCbCr samples to packed ARGB. The conversion uses fixed-point arithmetic with a
 * 16-bit fraction and the JFIF matrix.
 */
final class YCbCrConverter
    {
    // Fixed-point ycbcr-to-rgb constants (FIX(1.40200), FIX(0.34414), FIX(0.71414), FIX(1.77200)),
    // scaled by 2^FIXED_POINT_SHIFT.
    static final int     CR_TO_R           = 91881;
    static final int     CB_TO_G           = 22553;
    static final int     CR_TO_G           = 46802;
    static final int     CB_TO_B           = 116130;
    static final int     FIXED_POINT_SHIFT = 16;

    private static final int ROUNDING_HALF = 1 << (FIXED_POINT_SHIFT - 1);
    private static final int CHROMA_CENTER = 128;
    private static final int MAX_CHANNEL   = 255;
    private static final int ALPHA_MASK    = 0xFF000000;

    private YCbCrConverter()
        {
        }

    /**
     * @param y0 luma sample
     * @param cb blue-difference chroma sample
     * @param cr red-difference chroma sample
     * @return the packed ARGB pixel for the sample, with an opaque alpha
     */
    static int ycbcrToArgb(final int y0, final int cb, final int cr)
        {
        final int cbCentered = cb - CHROMA_CENTER;
        final int crCentered = cr - CHROMA_CENTER;
        // The rounding half is added once to luma, so all three channels round to nearest after
        // the shift.
        final int yScaled    = (y0 << FIXED_POINT_SHIFT) + ROUNDING_HALF;
        // The arithmetic shift floors negatives, and clampChannel then limits values to 0..255.
        // For example, y 100 and cr 255 give (6586368 + 91881*127) >> 16 = 278, which is clamped
        // to 255.
        final int red        = clampChannel((yScaled + CR_TO_R * crCentered) >> FIXED_POINT_SHIFT);
        final int green      = clampChannel((yScaled - CB_TO_G * cbCentered - CR_TO_G * crCentered)
                >> FIXED_POINT_SHIFT);
        final int blue       = clampChannel((yScaled + CB_TO_B * cbCentered) >> FIXED_POINT_SHIFT);
        // Each channel is already clamped to 0..255, so the shifted fields cannot overlap.
        return ALPHA_MASK | (red << 16) | (green << 8) | blue;
        }

    /**
     * @param gray greyscale channel value
     * @return the packed ARGB pixel, with an opaque alpha
     */
    static int grayToArgb(final int gray)
        {
        // There is no clamp here. The gray value must be in 0..255, or its bits spill into the
        // neighbouring channels.
        return ALPHA_MASK | (gray << 16) | (gray << 8) | gray;
        }

    private static int clampChannel(final int value)
        {
        if (value < 0)
            return 0;
        return Math.min(value, MAX_CHANNEL);
        }
    }
