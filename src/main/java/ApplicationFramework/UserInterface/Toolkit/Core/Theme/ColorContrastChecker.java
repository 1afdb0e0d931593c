package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Validates 4-slot status palettes for distinctness and luminance ordering
 */
final class ColorContrastChecker
{
    /** Minimum distance every pair of palette slots must keep */
    private static final double MIN_DISTANCE = 20.0;

    /** Fraction of the baseline pairwise distance a pair must retain under each matrix */
    private static final double SPREAD_RATIO = 0.8;

    /** Baseline luminance difference at or below which a pair's order is not checked */
    private static final double LUMA_EPSILON = 0.005;

    /** First matrix applied to colors before measuring their distance */
    private static final double[][] MATRIX_A = {
        { 0.152286, 1.052583, -0.204868 },
        { 0.114503, 0.786281, 0.099216 },
        { -0.003882, -0.048116, 1.051998 }
    };

    /** Second matrix applied to colors before measuring their distance */
    private static final double[][] MATRIX_B = {
        { 0.367322, 0.860646, -0.227968 },
        { 0.280085, 0.672501, 0.047413 },
        { -0.01182, 0.04294, 0.968881 }
    };

    private ColorContrastChecker()
    {
        super();
    }

    /**
     * Returns whether the slots stay apart and keep their baseline luminance order
     * <p>
     * Every pair must keep the minimum distance and the luminance order of the baseline, and
     * the pairs 1-3 and 3-2 must keep most of their baseline distance under both matrices
     *
     * @param swatches the slot palette under test
     * @param targets the unchanged baseline palette
     *
     * @return true when the palette passes all checks
     */
    static boolean isValidPalette(final ArgbColor[] swatches, final ArgbColor[] targets)
    {
        // Every pair is checked: six pairs for four slots, and the first failure rejects the
        // palette.
        for (int first = 0; first < swatches.length; ++first)
        {
            for (int second = first + 1; second < swatches.length; ++second)
            {
                if (!isOrderedPair(swatches, targets, first, second))
                {
                    return false;
                }
            }
        }
        for (double[][] matrix : new double[][][] { MATRIX_A, MATRIX_B })
        {
            // Only the pairs 1-3 and 3-2 must keep their spread under the matrices; the other
            // pairs are held only to the plain distance and luminance order.
            if (!keepsSpread(swatches, targets, 1, 3, matrix) || !keepsSpread(swatches, targets, 3, 2, matrix))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether one slot is far enough from all other slots
     *
     * @param swatches the slot palette under test
     * @param index the slot that changed
     *
     * @return true when the slot preserves its minimum distance
     */
    static boolean isSpacedFrom(final ArgbColor[] swatches, final int index)
    {
        for (int other = 0; other < swatches.length; ++other)
        {
            // The bound here is 20, stricter than the 12 passed to meetsDistance when re-spacing
            // the error tone.
            if (other != index && ColorMetrics.colorDistance(swatches[index], swatches[other], null) < MIN_DISTANCE)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether a pair keeps distance under every validation matrix
     *
     * @param first the first color
     * @param second the second color
     * @param minimum the required distance per matrix
     *
     * @return true when both matrices meet the minimum distance
     */
    static boolean meetsDistance(final ArgbColor first, final ArgbColor second, final double minimum)
    {
        for (double[][] matrix : new double[][][] { MATRIX_A, MATRIX_B })
        {
            // The pair must meet the minimum under both matrices; one failure is enough to reject
            // it.
            if (ColorMetrics.colorDistance(first, second, matrix) < minimum)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether two slots keep the minimum distance and the luminance order of the baseline
     *
     * @param swatches the slot palette under test
     * @param targets the unchanged baseline palette
     * @param first the first slot
     * @param second the second slot
     *
     * @return true when the pair is far enough apart and its luminance order is preserved
     */
    private static boolean isOrderedPair(final ArgbColor[] swatches, final ArgbColor[] targets, final int first, final int second)
    {
        if (ColorMetrics.colorDistance(swatches[first], swatches[second], null) < MIN_DISTANCE)
        {
            return false;
        }
        final double baseSign = ColorMetrics.luminance(targets[first]) - ColorMetrics.luminance(targets[second]);
        final double delta = ColorMetrics.luminance(swatches[first]) - ColorMetrics.luminance(swatches[second]);
        // Pairs whose baseline luminance differs by at most 0.005 may swap order. Otherwise the
        // product must be strictly positive, so equal swatch luminance fails. Example: a baseline
        // difference of +0.10 requires the first swatch to be strictly brighter.
        return Math.abs(baseSign) <= LUMA_EPSILON || baseSign * delta > 0.0;
    }

    /**
     * Returns whether one pair keeps most of its baseline distance under a matrix
     *
     * @param swatches the slot palette under test
     * @param targets the unchanged baseline palette
     * @param first the first slot
     * @param second the second slot
     * @param matrix the matrix applied before measuring
     *
     * @return true when the distance retains the required ratio
     */
    private static boolean keepsSpread(final ArgbColor[] swatches, final ArgbColor[] targets, final int first, final int second, final double[][] matrix)
    {
        final double baseline = ColorMetrics.colorDistance(targets[first], targets[second], matrix);
        // The distance is relative to the baseline: a baseline distance of 50 needs at least 40
        // after nudging. A zero baseline always passes.
        return ColorMetrics.colorDistance(swatches[first], swatches[second], matrix) >= baseline * SPREAD_RATIO;
    }
}
