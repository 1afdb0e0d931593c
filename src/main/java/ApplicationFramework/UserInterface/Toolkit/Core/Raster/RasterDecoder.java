package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * The image codec facade: format detection from the data's own signature
 * bytes and the transfer of control to the per-format decoders.
 */
public final class RasterDecoder
{
    /** The PNG file signature: 0x89 "PNG" 0x0D 0x0A 0x1A 0x0A. */
    private static final int PNG_SIG_0 = 0x89;
    /** 'P'. */
    private static final int PNG_SIG_1 = 0x50;
    /** 'N'. */
    private static final int PNG_SIG_2 = 0x4E;
    /** 'G'. */
    private static final int PNG_SIG_3 = 0x47;
    /** The PNG signature length in bytes. */
    private static final int PNG_SIG_LENGTH = 8;

    /** The JPEG first signature byte: FF. */
    private static final int JPG_SIG_0 = 0xFF;
    /** The JPEG second signature byte: D8 (SOI). */
    private static final int JPG_SIG_1 = 0xD8;
    /** The JPEG third signature byte: FF (a segment marker). */
    private static final int JPG_SIG_2 = 0xFF;
    /** The JPEG signature length in bytes. */
    private static final int JPG_SIG_LENGTH = 3;

    /** 'G' of a GIF signature. */
    private static final int GIF_SIG_0 = 0x47;
    /** 'I'. */
    private static final int GIF_SIG_1 = 0x49;
    /** 'F'. */
    private static final int GIF_SIG_2 = 0x46;
    /** '8' of "GIF8". */
    private static final int GIF_SIG_3 = 0x38;
    /** The GIF signature length in bytes. */
    private static final int GIF_SIG_LENGTH = 6;

    /** 'B' of a BMP signature. */
    private static final int BMP_SIG_0 = 0x42;
    /** 'M'. */
    private static final int BMP_SIG_1 = 0x4D;
    /** The offset of the high byte of the little-endian file-size field,
     * which is zero for files below 16 MiB. */
    private static final int BMP_SIG_HIGH = 5;
    /** The BMP signature length in bytes. */
    private static final int BMP_SIG_LENGTH = 14;

    /**
     * Not instantiable.
     */
    private RasterDecoder()
    {
    }

    /**
     * Decodes one complete image to top-down ARGB pixels, detecting the
     * format from the file's own signature bytes.
     *
     * @param data The caller's byte array.
     * @param offset The offset of the image within {@code data}.
     * @param length The length of the image from {@code offset}.
     * @return top-down ARGB pixels with their dimensions.
     * @throws RasterDecodingException if the format is not recognised, or
     *     the data is corrupt, truncated or in an unsupported variant.
     * @throws NullPointerException if {@code data} is null.
     * @throws IndexOutOfBoundsException if the range lies outside the array.
     */
    public static DecodedRaster decode(final byte[] data, final int offset,
        final int length)
    {
        if (data == null)
        {
            throw new NullPointerException("bytes");
        }
        // Written as a subtraction so that nothing is added: offset Integer.MAX_VALUE with length
        // 10 would wrap if added. length is non-negative here, so data.length - length cannot
        // overflow.
        if ((offset < 0) || (length < 0) || (offset > data.length - length))
        {
            throw new IndexOutOfBoundsException("Invalid image byte range");
        }
        DecodedRaster result;
        // The four signatures differ in their first byte, so the order of these tests changes no
        // result.
        if (isPng(data, offset, length))
        {
            result = PngDecoder.decode(data, offset, length);
        }
        else if (isJpeg(data, offset, length))
        {
            result = JpegDecoder.decode(data, offset, length);
        }
        else if (isGif(data, offset, length))
        {
            result = GifDecoder.decode(data, offset, length);
        }
        else if (isBmp(data, offset, length))
        {
            result = BmpDecoder.decode(data, offset, length);
        }
        else
        {
            throw new RasterDecodingException("unrecognized image format: "
                + "the toolkit decodes PNG, JPEG, GIF and BMP");
        }
        return result;
    }

    /**
     * Whether the range starts with the PNG signature.
     */
    private static boolean isPng(final byte[] data, final int offset,
        final int length)
    {
        boolean result;
        // All eight bytes are required though only four are compared; PngDecoder verifies the full
        // signature.
        if (length < PNG_SIG_LENGTH)
        {
            result = false;
        }
        else
        {
            // Only 0x89 needs masking: the letters are below 0x80, so the signed byte equals the
            // int constant.
            result = (data[offset] & 0xFF) == PNG_SIG_0
                && data[offset + 1] == PNG_SIG_1
                && data[offset + 2] == PNG_SIG_2
                && data[offset + 3] == PNG_SIG_3;
        }
        return result;
    }

    /**
     * Whether the range starts with a JPEG stream's SOI marker followed by
     * the FF byte of another marker.
     */
    private static boolean isJpeg(final byte[] data, final int offset,
        final int length)
    {
        boolean result;
        if (length < JPG_SIG_LENGTH)
        {
            result = false;
        }
        else
        {
            result = (data[offset] & 0xFF) == JPG_SIG_0
                && (data[offset + 1] & 0xFF) == JPG_SIG_1
                && (data[offset + 2] & 0xFF) == JPG_SIG_2;
        }
        return result;
    }

    /**
     * Whether the range starts with the GIF signature "GIF8".
     */
    private static boolean isGif(final byte[] data, final int offset,
        final int length)
    {
        boolean result;
        if (length < GIF_SIG_LENGTH)
        {
            result = false;
        }
        else
        {
            // Unmasked comparison works because all four bytes are ASCII, below 0x80.
            result = data[offset] == GIF_SIG_0
                && data[offset + 1] == GIF_SIG_1
                && data[offset + 2] == GIF_SIG_2
                && data[offset + 3] == GIF_SIG_3;
        }
        return result;
    }

    /**
     * Whether the range starts with the BMP signature: "BM" and a zero high
     * byte of the little-endian file-size field.
     */
    private static boolean isBmp(final byte[] data, final int offset,
        final int length)
    {
        boolean result;
        if (length < BMP_SIG_LENGTH)
        {
            result = false;
        }
        else
        {
            // Byte 5 is the high byte of the file-size field, so a BMP declaring 16 MiB or more is
            // not detected.
            result = data[offset] == BMP_SIG_0
                && data[offset + 1] == BMP_SIG_1
                && data[offset + BMP_SIG_HIGH] == 0;
        }
        return result;
    }
}
