package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Inverse JPEG discrete cosine transform for 8-by-8 blocks in fixed-point arithmetic. The DCT
 * coefficients are transformed column by column into a {@link #workspace} of descaled
 * intermediate values, which are then transformed row by row, level-shifted, clamped and written
 * into the image.
 */
final class InverseDct
    {
    // Transform and block geometry.
    static final int BLOCK_SIZE     = 8;
    static final int BLOCK_LENGTH   = BLOCK_SIZE * BLOCK_SIZE;
    static final int CONST_BITS     = 14;
    static final int LEVEL_SHIFT    = 128;

    // Fixed-point DCT basis values scaled by 2^CONST_BITS, indexed [m][p] at [m * BLOCK_SIZE + p].
    static final int[] COEFFICIENTS =
        {
        5793, 5793, 5793, 5793, 5793, 5793, 5793, 5793,
        8035, 6811, 4551, 1598, -1598, -4551, -6811, -8035,
        7568, 3135, -3135, -7568, -7568, -3135, 3135, 7568,
        6811, -1598, -8035, -4551, 4551, 8035, 1598, -6811,
        5793, -5793, -5793, 5793, 5793, -5793, -5793, 5793,
        4551, -8035, 1598, 6811, -6811, -1598, 8035, -4551,
        3135, -7568, 7568, -3135, -3135, 7568, -7568, 3135,
        1598, -4551, 6811, -8035, 8035, -6811, 4551, -1598,
        };

    /**
     * Pass 1 keeps 3 extra fraction bits in the workspace for precision. The two passes together
     * remove 11 + 17 = 28 bits, matching the 2^14 * 2^14 scale of the two basis products.
     */
    private static final int    PASS1_SHIFT    = CONST_BITS - 3;
    /**
     * Half of the final step is added before the arithmetic shift, so results round to nearest,
     * with ties toward positive infinity.
     */
    private static final long   PASS1_ROUND    = 1L << (PASS1_SHIFT - 1);
    private static final int    PASS2_SHIFT    = CONST_BITS + 3;
    private static final long   PASS2_ROUND    = 1L << (PASS2_SHIFT - 1);
    private static final int    MAX_SAMPLE     = 255;

    // Column-transform intermediates, retained so the row transform can reuse them.
    private final int[] workspace = new int[BLOCK_LENGTH];

    /**
     * Inverse-transforms one block of DCT coefficients into level-shifted, clamped sample bytes
     * written straight into a byte image buffer. A block whose AC coefficients are all zero is a
     * constant, so it skips both transform passes and fills the block with that constant.
     *
     * @param coefficients DCT coefficients in natural order, length 64
     * @param image byte image the reconstructed samples are written into
     * @param blockStart byte offset of the block's top-left sample within the image
     * @param blockRowBytes bytes per sample row of the image
     */
    void transformBlock(final int[] coefficients, final byte[] image, final int blockStart,
                        final int blockRowBytes)
        {
        // This is the same descale sequence as the full path, so the output is identical. For DC
        // 80: (5793*80 + 1024) >> 11 = 226, then (5793*226 + 65536) >> 17 = 10, plus 128 gives
        // 138.
        if (hasOnlyDc(coefficients))
            {
            fillDcBlock(coefficients, image, blockStart, blockRowBytes);
            return;
            }

        // Columns.
        for (int m = 0; m < BLOCK_SIZE; m++)
            {
            // The full path would give the same zeros, since descalePass1(0) = 1024 >> 11 = 0. The
            // stale workspace entries from the previous block still have to be overwritten.
            if (isColumnZero(coefficients, m))
                {
                zeroColumn(m);
                continue;
                }
            for (int p = 0; p < BLOCK_SIZE; p++)
                {
                // A long is used because eight products of 14-bit constants with large dequantized
                // coefficients can exceed int range.
                long sum = 0;
                for (int i = 0; i < BLOCK_SIZE; i++)
                    sum += (long)COEFFICIENTS[i * BLOCK_SIZE + p] * coefficients[i * BLOCK_SIZE + m];
                // The workspace is stored with sample row p and frequency column m, which is the
                // layout the row pass reads at dctRow + m.
                workspace[p * BLOCK_SIZE + m] = descalePass1(sum);
                }
            }

        // Rows.
        for (int p = 0; p < BLOCK_SIZE; p++)
            {
            // The image is row-major with stride blockRowBytes. The caller keeps all 8 rows of 8
            // bytes within the image.
            final int rowBase = blockStart + p * blockRowBytes;
            final int dctRow  = p * BLOCK_SIZE;
            for (int n = 0; n < BLOCK_SIZE; n++)
                {
                long sum = 0;
                for (int m = 0; m < BLOCK_SIZE; m++)
                    sum += (long)COEFFICIENTS[m * BLOCK_SIZE + n] * workspace[dctRow + m];
                image[rowBase + n] = levelShiftAndClamp(descalePass2(sum));
                }
            }
        }

    // DC-only block: the inverse DCT is a constant fill, so skip both passes. The DC coefficient is
    // scaled by COEFFICIENTS[0] twice (once per dimension), as the full path does.
    private static void fillDcBlock(final int[] coefficients, final byte[] image, final int blockStart,
                                    final int blockRowBytes)
        {
        final int dc    = COEFFICIENTS[0];
        final int after = descalePass1((long)dc * coefficients[0]);
        final byte sample = levelShiftAndClamp(descalePass2((long)dc * after));
        for (int p = 0; p < BLOCK_SIZE; p++)
            {
            final int rowBase = blockStart + p * blockRowBytes;
            for (int n = 0; n < BLOCK_SIZE; n++)
                image[rowBase + n] = sample;
            }
        }

    // Writes a zero column so the row transform reads zeros at this column.
    private void zeroColumn(final int m)
        {
        for (int p = 0; p < BLOCK_SIZE; p++)
            workspace[p * BLOCK_SIZE + m] = 0;
        }

    // Whether every AC coefficient of the block is zero, so the block reconstructs as a constant.
    private static boolean hasOnlyDc(final int[] coefficients)
        {
        for (int k = 1; k < BLOCK_LENGTH; k++)
            if (coefficients[k] != 0)
                return false;
        return true;
    }

    private static boolean isColumnZero(final int[] coefficients, final int m)
        {
        for (int i = 0; i < BLOCK_SIZE; i++)
            if (coefficients[i * BLOCK_SIZE + m] != 0)
                return false;
        return true;
    }

    private static int descalePass1(final long sum)
        {
        return (int)((sum + PASS1_ROUND) >> PASS1_SHIFT);
        }

    private static int descalePass2(final long sum)
        {
        return (int)((sum + PASS2_ROUND) >> PASS2_SHIFT);
        }

    // Adds the level shift and clamps the sample to [0, 255]; the result is the signed byte of that
    // unsigned value.
    private static byte levelShiftAndClamp(final int sample)
        {
        final int shifted = sample + LEVEL_SHIFT;
        if (shifted < 0)
            return 0;
        if (shifted > MAX_SAMPLE)
            return (byte)0xFF;
        return (byte)shifted;
        }
    }
