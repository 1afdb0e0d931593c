package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes the portable network graphics (PNG) format, built on
 * {@link Inflater}:
 *
 * <ul>
 *   <li>Only 8-bit samples are handled, in the colour types 0 (greyscale),
 *       2 (truecolour), 3 (indexed colour), 4 (greyscale with alpha) and 6
 *       (truecolour with alpha). Other bit depths and interlacing are
 *       rejected rather than approximated.</li>
 *   <li>The image-data chunks are inflated as one continuous deflate stream,
 *       read in place and never concatenated.</li>
 *   <li>The five PNG row filters (none, sub, up, average and Paeth) are
 *       undone on the bytes of the inflated data before pixel conversion.</li>
 *   <li>Tail data after {@code IEND} is ignored; unknown ancillary chunks
 *       are skipped. Every chunk CRC is verified.</li>
 * </ul>
 *
 * <p>A declared pixel count that exceeds a fixed per-image ceiling is
 * rejected before anything is sized by it - a corrupt file must not trigger
 * an unbounded allocation.
 */
final class PngDecoder
{
    /** The PNG file signature: 0x89 "PNG" 0x0D 0x0A 0x1A 0x0A. */
    private static final long SIGNATURE = 0x89504E470D0A1A0AL;
    /** The signature length in bytes. */
    private static final int SIGNATURE_LENGTH = 8;
    /** A chunk header's fixed length in bytes: a length + a type. */
    private static final int CHUNK_HEADER_LENGTH = 8;
    /** Masks a value down to one byte. */
    private static final int BYTE_MASK = 0xFF;
    /** The byte length of an integer field. */
    private static final int INT_BYTES = 4;
    /** The byte length of a chunk type code. */
    private static final int CHUNK_TYPE_LENGTH = 4;
    /** Bits per byte. */
    private static final int BYTE_BITS = 8;
    /** The PNG ancillary chunk bit: lower-case first letter. */
    private static final int ANCILLARY_BIT = 0x20;
    /** IHDR: header, the first chunk, carrying the dimensions. */
    private static final int CHUNK_IHDR = ('I' << 24) | ('H' << 16) | ('D' << 8) | 'R';
    /** PLTE: the palette of an indexed-colour image. */
    private static final int CHUNK_PLTE = ('P' << 24) | ('L' << 16) | ('T' << 8) | 'E';
    /** tRNS: transparency, as per-palette-entry alpha or a colour key. */
    private static final int CHUNK_TRNS = ('t' << 24) | ('R' << 16) | ('N' << 8) | 'S';
    /** IDAT: one of the chunks carrying the deflate-compressed image data. */
    private static final int CHUNK_IDAT = ('I' << 24) | ('D' << 16) | ('A' << 8) | 'T';
    /** IEND: the end-of-image marker. */
    private static final int CHUNK_IEND = ('I' << 24) | ('E' << 16) | ('N' << 8) | 'D';

    /** IHDR's fixed data length in bytes. */
    private static final int IHDR_LENGTH = 13;
    /** The only bit depth handled. */
    private static final int BIT_DEPTH_8 = 8;
    /** The only compression method the format defines. */
    private static final int COMPRESSION_METHOD = 0;
    /** The only filter method the format defines. */
    private static final int FILTER_METHOD = 0;
    /** The non-interlaced interlace method. */
    private static final int INTERLACE_NONE = 0;
    /** The Adam7 interlace method, which is not handled. */
    private static final int INTERLACE_ADAM7 = 1;

    /** Colour type 0: greyscale. */
    private static final int COLOUR_GREY = 0;
    /** Colour type 2: truecolour. */
    private static final int COLOUR_TRUECOLOUR = 2;
    /** Colour type 3: indexed colour. */
    private static final int COLOUR_INDEXED = 3;
    /** Colour type 4: greyscale with alpha. */
    private static final int COLOUR_GREY_ALPHA = 4;
    /** Colour type 6: truecolour with alpha. */
    private static final int COLOUR_RGBA = 6;

    /** Row filter 0: none. */
    private static final int FILTER_NONE = 0;
    /** Row filter 1: sub - the byte on the left. */
    private static final int FILTER_SUB = 1;
    /** Row filter 2: up - the byte above. */
    private static final int FILTER_UP = 2;
    /** Row filter 3: average of the left and the above bytes. */
    private static final int FILTER_AVERAGE = 3;
    /** Row filter 4: the Paeth predictor. */
    private static final int FILTER_PAETH = 4;

    /** The most palette entries the format permits, and so an index can name. */
    private static final int MAX_PALETTE_ENTRIES = 256;
    /** Bytes per palette entry: red, green and blue. */
    private static final int PALETTE_ENTRY_BYTES = 3;
    /** A tRNS chunk for a greyscale image is one sample: 2 bytes. */
    private static final int TRNS_GREY_BYTES = 2;
    /** A tRNS chunk for a truecolour image is one sample of each channel: 6 bytes. */
    private static final int TRNS_RGB_BYTES = 6;
    /** The maximum 8-bit sample value. */
    private static final int MAX_SAMPLE = 0xFF;
    /** Half of the byte range, for rounding. */
    private static final int ROUNDING_HALF = 0x7F;
    /** Zero: a remainder, an empty count, or a fully transparent pixel. */
    private static final int UNUSED_ZERO = 0;

    /**
     * The per-image pixel-count ceiling: 256 megapixels (~1 GB as 32-bit
     * ARGB). A header declaring more than this is rejected before anything
     * is allocated.
     */
    private static final long MAX_PIXELS = 1L << 28;

    /** The complete raster: the PNG signature through IEND. */
    private final byte[] data;
    /** The offset of the PNG signature within the data. */
    private final int start;
    /** The offset of the first byte past the PNG content. */
    private final int end;
    /** The offset at which reading stands, starting at the signature. */
    private int position;
    /** The image width from IHDR, in pixels. */
    private int width;
    /** The image height from IHDR, in pixels. */
    private int height;
    /** The bit depth from IHDR. */
    private int bitDepth;
    /** The colour type from IHDR. */
    private int colourType;

    /** Whether a PLTE chunk has been seen. */
    private boolean hasPalette;

    /** The size of the palette in entries. */
    private int paletteSize;

    /** The palette's red, green and blue channels, packed per entry. */
    private int[] paletteRgb = new int[0];

    /** The palette's per-entry alpha; opaque unless tRNS sets it. */
    private int[] paletteAlpha = new int[0];

    /** The palette as packed ARGB pixels, once both chunks have been read. */
    private int[] paletteArgb = new int[0];

    /** Whether a tRNS chunk has made some pixels transparent. */
    private boolean hasTransparency;

    /** The colour-type-0 greyscale colour key. */
    private int greyKey;

    /** The colour-type-2 truecolour colour key, red channel. */
    private int keyRed;

    /** The colour-type-2 truecolour colour key, green channel. */
    private int keyGreen;

    /** The colour-type-2 truecolour colour key, blue channel. */
    private int keyBlue;

    /** The chunk data offsets of the IDAT chunks, in the order read. */
    private int[] idatOffsets = new int[4];

    /** The chunk data lengths of the IDAT chunks, in the order read. */
    private int[] idatLengths = new int[4];

    /** The number of IDAT chunks read. */
    private int idatCount;

    /** The next IDAT chunk to feed the decompressor. */
    private int idatNext;


    /**
     * Keeps the caller's array as given, with no copy. Only the range from offset to offset +
     * length is read, and RasterDecoder.decode has checked that this range lies inside the array,
     * so end cannot overflow.
     */
    private PngDecoder(final byte[] data, final int offset, final int length)
    {
        this.data = data;
        this.start = offset;
        this.position = offset;
        this.end = offset + length;
    }

    /**
     * Decodes a PNG raster to packed ARGB pixels, constructing and using a
     * single private decoder.
     *
     * <p><b>Memory:</b> the pixel buffer is allocated at exactly
     * {@code width * height * 4} bytes, after the declared pixel count is
     * checked against the decoder's ceiling.
     *
     * @param data The caller's byte array.
     * @param offset The offset of the PNG content within {@code data}.
     * @param length The length of the PNG content.
     * @return top-down ARGB pixels with their dimensions.
     * @throws RasterDecodingException if the content is not PNG data or is
     *     corrupt.
     */
    static DecodedRaster decode(final byte[] data, final int offset,
        final int length)
    {
        // A fresh decoder per call: position, palette, key and IDAT state are per-image fields,
        // and this is the only place an instance is made.
        return new PngDecoder(data, offset, length).decodePixels();
    }

    /**
     * Decodes the whole raster: verifies the signature, reads every chunk,
     * inflates the image data and converts the rows to ARGB pixels.
     *
     * @return the image.
     */
    private DecodedRaster decodePixels()
    {
        // Every chunk is read before any inflation. tRNS may follow PLTE, and IDAT chunks are only
        // recorded, so the palette and the list of data chunks are complete before pixels are
        // produced.
        verifySignature();
        readChunks();
        checkDataChunks();

        int samplesPerPixel = samplesPerPixel();
        // With 8-bit samples each sample is one byte, so this is bytes per row. For example, a
        // 100-pixel RGBA row is 400 bytes.
        int rowBytes = width * samplesPerPixel;

        // Each row adds one filter-type byte, so 100 by 50 RGBA needs 50 * 401 = 20050 bytes. The
        // pixel ceiling keeps this inside int: at most 2^28 pixels * 4 bytes plus one byte per
        // row, under 2^31.
        byte[] raw = inflateData(height * (rowBytes + 1));

        if (colourType == COLOUR_INDEXED)
        {
            // Built only now, so that tRNS alpha read after PLTE is folded in. It must come before
            // unfilter, because convertIndexed reads paletteArgb.
            buildPaletteArgb();
        }

        int[] pixels = unfilter(raw, samplesPerPixel, rowBytes);

        return new DecodedRaster(width, height, pixels);
    }

    /**
     * Verifies the PNG signature.
     */
    private void verifySignature()
    {
        int available = end - position;
        if (available < SIGNATURE_LENGTH)
        {
            throw new RasterDecodingException("PNG data is "
                + available + " bytes, shorter than the format's "
                + SIGNATURE_LENGTH + "-byte signature");
        }
        for (int i = 0; i < SIGNATURE_LENGTH; i++)
        {
            // Takes the signature bytes from the most significant end: i = 0 gives 0x89 and i = 7
            // gives 0x0A.
            int expected = (int) ((SIGNATURE
                >>> ((SIGNATURE_LENGTH - 1 - i) * BYTE_BITS)) & BYTE_MASK);
            int actual = data[position + i] & BYTE_MASK;
            if (actual != expected)
            {
                throw new RasterDecodingException("PNG signature byte "
                    + i + " is " + actual
                    + " where the format requires " + expected);
            }
        }
        position += SIGNATURE_LENGTH;
    }

    /**
     * Reads the chunks in order: the header first, ancillary chunks skipped,
     * the image-data chunks inflatable in place, and IEND ending the file.
     *
     * <p><b>Costs:</b> time linear in the input; each chunk CRC costs time
     * linear in that chunk's data, and every chunk's data lies within the
     * input's bounds.
     */
    private void readChunks()
    {
        // A chunk reaches its handler only after its length bound and CRC pass, so no handler sees
        // unverified bytes or reads past end.
        boolean seenHeader = false;
        boolean seenEnd = false;
        // Only IEND ends the loop, and bytes after it are never read. Running out of bytes before
        // IEND is an error.
        while (!seenEnd)
        {
            if (end - position < CHUNK_HEADER_LENGTH)
            {
                throw new RasterDecodingException("PNG data ends before"
                    + " an IEND chunk: " + (end - position) + " bytes remain,"
                    + " fewer than the " + CHUNK_HEADER_LENGTH
                    + " a chunk header needs");
            }
            int chunkLength = readInt();
            int type = readInt();
            // Checked before the CRC, so a garbled type fails with its offset. It also limits
            // chunkTypeName to ASCII letters.
            checkChunkType(type, position - CHUNK_HEADER_LENGTH);
            String name = chunkTypeName(type);

            // A negative length is a declared length above the signed
            // 32-bit range; the remaining bytes must hold the data and CRC.
            int dataStart = position;
            if (chunkLength < 0)
            {
                throw new RasterDecodingException("PNG chunk " + name
                    + " declares a length above the format's "
                    + Integer.MAX_VALUE + "-byte limit");
            }
            // end - dataStart is at least 8 after the header check, so subtracting the 4 CRC bytes
            // cannot overflow and nothing is added to the untrusted length. For example, 20 bytes
            // left allows at most 16 bytes of data.
            if (chunkLength > (end - dataStart) - INT_BYTES)
            {
                throw new RasterDecodingException("PNG chunk " + name
                    + " claims " + chunkLength + " bytes of data but only "
                    + (end - dataStart) + " bytes remain for its data"
                    + " and CRC");
            }
            // position - 4 is the type field. The CRC covers type and data, not the length.
            verifyCrc(name, position - INT_BYTES, chunkLength);

            // The IHDR-first rule is tested after the CRC, so a corrupt first chunk reports as a
            // CRC failure.
            if ((!seenHeader) && (type != CHUNK_IHDR))
            {
                throw new RasterDecodingException("PNG image begins with"
                    + " chunk " + name + " where the format requires IHDR");
            }
            if (type == CHUNK_IHDR)
            {
                if (seenHeader)
                {
                    throw new RasterDecodingException("PNG image carries"
                        + " a second IHDR header chunk");
                }
                readHeader(dataStart, chunkLength);
                seenHeader = true;
            }
            else if (type == CHUNK_PLTE)
            {
                // PLTE and tRNS depend on colourType, which IHDR, always first, has already set.
                readPalette(dataStart, chunkLength);
            }
            else if (type == CHUNK_TRNS)
            {
                readTransparency(dataStart, chunkLength);
            }
            else if (type == CHUNK_IDAT)
            {
                recordDataChunk(dataStart, chunkLength);
            }
            else if (type == CHUNK_IEND)
            {
                seenEnd = true;
            }
            else if (((type >>> (CHUNK_TYPE_LENGTH * BYTE_BITS - BYTE_BITS))
                & ANCILLARY_BIT) == 0)
            {
                // Reached only for unknown chunks whose first letter is upper case. Unknown
                // lower-case chunks fall through and are skipped, with their CRC already verified.
                rejectUnknownCriticalChunk(name, type);
            }
            // Steps over the data and the 4-byte CRC. Every chunk advances this way, handled or
            // not.
            position = dataStart + chunkLength + INT_BYTES;
        }
    }

    /**
     * Rejects an unknown critical chunk: a chunk whose first type letter is
     * upper case is critical, and one not understood cannot be skipped
     * without changing the image.
     *
     * @param name The chunk's readable type name.
     * @param type The chunk's type code.
     */
    private static void rejectUnknownCriticalChunk(final String name,
        final int type)
    {
        // The top byte of the type is its first letter. For example, 't' (0x74) has 0x20 set and
        // 'I' (0x49) does not.
        int firstLetter = (type >>> (CHUNK_TYPE_LENGTH * BYTE_BITS - BYTE_BITS))
            & BYTE_MASK;
        boolean ancillary = (firstLetter & ANCILLARY_BIT) != 0;
        if (!ancillary)
        {
            throw new RasterDecodingException("PNG carries unknown"
                + " critical chunk " + name + ", which cannot be skipped"
                + " without changing the image");
        }
    }

    /**
     * Checks that a chunk type is four ASCII letters.
     *
     * @param type The chunk type code.
     * @param position The offset of the chunk within the data.
     */
    private void checkChunkType(final int type, final int position)
    {
        for (int i = 0; i < CHUNK_TYPE_LENGTH; i++)
        {
            // i = 0 is the top byte, the first letter, so the message names bytes in file order.
            int letter = (type >>> ((CHUNK_TYPE_LENGTH - 1 - i) * BYTE_BITS))
                & BYTE_MASK;
            boolean upper = (letter >= 'A') && (letter <= 'Z');
            boolean lower = (letter >= 'a') && (letter <= 'z');
            if ((!upper) && (!lower))
            {
                throw new RasterDecodingException("PNG chunk type at"
                    + " byte " + (position - start)
                    + " is not four ASCII letters: byte " + i
                    + " is " + letter);
            }
        }
    }

    /**
     * Verifies one chunk's CRC-32 over its type and data - a PNG that fails
     * its checksums is not trustworthy image data.
     *
     * @param name The chunk's readable type name, for the message.
     * @param typeOffset The offset of the type field.
     * @param dataLength The chunk data's length.
     */
    private void verifyCrc(final String name, final int typeOffset,
        final int dataLength)
    {
        CRC32 crc = new CRC32();
        // In bounds, because readChunks has already checked that the data and CRC fit before end.
        crc.update(data, typeOffset, CHUNK_TYPE_LENGTH + dataLength);
        long computed = crc.getValue();
        // Masked to unsigned, so a stored CRC with its top bit set compares equal to
        // CRC32.getValue, which is never negative.
        long stored = readInt(typeOffset + CHUNK_TYPE_LENGTH + dataLength)
            & 0xFFFFFFFFL;
        if (computed != stored)
        {
            throw new RasterDecodingException("PNG chunk " + name
                + " fails its CRC check: the file stores 0x"
                + Long.toHexString(stored) + " where its bytes compute 0x"
                + Long.toHexString(computed));
        }
    }

    /**
     * Reads IHDR: the dimensions and the four methods, validated against the
     * supported subset and the dimension ceiling.
     *
     * @param dataStart The offset of IHDR's data.
     * @param dataLength IHDR's data length, which must be 13.
     */
    private void readHeader(final int dataStart, final int dataLength)
    {
        if (dataLength != IHDR_LENGTH)
        {
            throw new RasterDecodingException("PNG header chunk carries "
                + dataLength + " bytes where the format requires "
                + IHDR_LENGTH);
        }
        // Read as signed ints, so a declared extent of 2^31 or more arrives negative and fails the
        // positive check below.
        width = readInt(dataStart);
        height = readInt(dataStart + INT_BYTES);
        bitDepth = data[dataStart + 2 * INT_BYTES] & BYTE_MASK;
        colourType = data[dataStart + 2 * INT_BYTES + 1] & BYTE_MASK;
        int compressionMethod = data[dataStart + 2 * INT_BYTES + 2] & BYTE_MASK;
        int filterMethod = data[dataStart + 2 * INT_BYTES + 3] & BYTE_MASK;
        int interlaceMethod = data[dataStart + 2 * INT_BYTES + 4] & BYTE_MASK;

        if ((width <= 0) || (height <= 0))
        {
            throw new RasterDecodingException("PNG header declares a "
                + width + " by " + height + " image; both extents must"
                + " be positive");
        }
        // Multiplied as longs: 65536 by 65536 wraps to zero in int but is 2^32 here, above the
        // 2^28 ceiling.
        if (((long) width * (long) height) > MAX_PIXELS)
        {
            throw new RasterDecodingException("PNG header declares a "
                + width + " by " + height + " image, above this"
                + " decoder's " + MAX_PIXELS + "-pixel ceiling");
        }
        // Depth is checked first. At depth 8, all five colour types are legal combinations, so the
        // two checks need no cross-check.
        checkBitDepth();
        checkColourType();
        if (compressionMethod != COMPRESSION_METHOD)
        {
            throw new RasterDecodingException("PNG compression method "
                + compressionMethod + " is not defined; the format"
                + " defines only method " + COMPRESSION_METHOD);
        }
        if (filterMethod != FILTER_METHOD)
        {
            throw new RasterDecodingException("PNG filter method "
                + filterMethod + " is not defined; the format defines"
                + " only method " + FILTER_METHOD);
        }
        // Adam7 is tested before the general case, so a defined but unsupported method gets its
        // own message.
        if (interlaceMethod == INTERLACE_ADAM7)
        {
            throw new RasterDecodingException("PNG interlacing (Adam7)"
                + " is not supported: this decoder reads non-interlaced"
                + " images only");
        }
        if (interlaceMethod != INTERLACE_NONE)
        {
            throw new RasterDecodingException("PNG interlace method "
                + interlaceMethod + " is not defined; the format defines"
                + " only 0 and 1");
        }
    }

    /**
     * Checks the bit depth: only 8 is handled; the other format depths name
     * this limit, and an undefined depth names the specification's.
     */
    private void checkBitDepth()
    {
        if (bitDepth == BIT_DEPTH_8)
        {
            return;
        }
        // The format's other depths fall through to the unsupported-depth message; any other value
        // is named as undefined.
        if ((bitDepth != 1) && (bitDepth != 2)
            && (bitDepth != 4) && (bitDepth != 16))
        {
            throw new RasterDecodingException("PNG bit depth "
                + bitDepth + " is not one of the format's 1, 2, 4,"
                + " 8 and 16");
        }
        throw new RasterDecodingException("PNG bit depth "
            + bitDepth + " is not supported: this decoder reads"
            + " 8-bit samples only");
    }

    /**
     * Checks the colour type against the format's five defined types.
     */
    private void checkColourType()
    {
        boolean defined = (colourType == COLOUR_GREY)
            || (colourType == COLOUR_TRUECOLOUR)
            || (colourType == COLOUR_INDEXED)
            || (colourType == COLOUR_GREY_ALPHA)
            || (colourType == COLOUR_RGBA);
        if (!defined)
        {
            throw new RasterDecodingException("PNG colour type "
                + colourType + " is not one of the format's 0, 2, 3,"
                + " 4 and 6");
        }
    }

    /**
     * Reads PLTE: up to 256 entries of three bytes each.
     *
     * @param dataStart The offset of PLTE's data.
     * @param dataLength PLTE's data length.
     */
    private void readPalette(final int dataStart, final int dataLength)
    {
        if (hasPalette)
        {
            throw new RasterDecodingException("PNG image carries a"
                + " second PLTE palette chunk");
        }
        // PLTE is accepted for the truecolour types as well, but it becomes pixels only for
        // indexed images.
        if ((colourType == COLOUR_GREY) || (colourType == COLOUR_GREY_ALPHA))
        {
            throw new RasterDecodingException("PNG palette chunk is not"
                + " permitted with greyscale colour type "
                + colourType);
        }
        int entries = dataLength / PALETTE_ENTRY_BYTES;
        // For example, 768 bytes is 256 entries; 0 bytes, 770 bytes or 771 bytes is rejected.
        if ((dataLength % PALETTE_ENTRY_BYTES != UNUSED_ZERO)
            || (entries == UNUSED_ZERO) || (entries > MAX_PALETTE_ENTRIES))
        {
            throw new RasterDecodingException("PNG palette chunk"
                + " carries " + dataLength + " bytes, not three"
                + " bytes for each of 1 to "
                + MAX_PALETTE_ENTRIES + " entries");
        }
        hasPalette = true;
        paletteSize = entries;
        paletteRgb = new int[entries];
        paletteAlpha = new int[entries];
        // Opaque by default: tRNS may list fewer alphas than entries, and the entries past its end
        // stay at 255.
        Arrays.fill(paletteAlpha, MAX_SAMPLE);
        for (int i = 0; i < entries; i++)
        {
            int entry = dataStart + i * PALETTE_ENTRY_BYTES;
            int red = data[entry] & BYTE_MASK;
            int green = data[entry + 1] & BYTE_MASK;
            int blue = data[entry + 2] & BYTE_MASK;
            paletteRgb[i] = (red << 16) | (green << 8) | blue;
        }
    }

    /**
     * Reads tRNS: per-palette-entry alpha for an indexed image (a PLTE chunk
     * must already have been read, the format's ordering), or a colour key
     * for a greyscale or truecolour image.
     *
     * @param dataStart The offset of tRNS's data.
     * @param dataLength tRNS's data length.
     */
    private void readTransparency(final int dataStart, final int dataLength)
    {
        if (hasTransparency)
        {
            throw new RasterDecodingException("PNG image carries a"
                + " second tRNS transparency chunk");
        }
        if ((colourType == COLOUR_GREY_ALPHA) || (colourType == COLOUR_RGBA))
        {
            throw new RasterDecodingException("PNG transparency chunk"
                + " is not permitted with colour type " + colourType
                + ", whose alpha is already per-pixel");
        }
        hasTransparency = true;
        if (colourType == COLOUR_INDEXED)
        {
            if (!hasPalette)
            {
                throw new RasterDecodingException("PNG transparency"
                    + " chunk precedes the PLTE palette whose entries it"
                    + " makes transparent");
            }
            // Fewer alphas than palette entries is allowed; more is rejected.
            if (dataLength > paletteSize)
            {
                throw new RasterDecodingException("PNG transparency"
                    + " chunk carries " + dataLength + " alpha values for a "
                    + paletteSize + "-entry palette");
            }
            for (int i = 0; i < dataLength; i++)
            {
                paletteAlpha[i] = data[dataStart + i] & BYTE_MASK;
            }
        }
        else if (colourType == COLOUR_GREY)
        {
            if (dataLength != TRNS_GREY_BYTES)
            {
                throw new RasterDecodingException("PNG greyscale"
                    + " transparency chunk carries " + dataLength
                    + " bytes where the format requires "
                    + TRNS_GREY_BYTES);
            }
            // A 16-bit key compared against 8-bit samples: a key above 255 matches no pixel.
            greyKey = readShort(dataStart);
        }
        else
        {
            if (dataLength != TRNS_RGB_BYTES)
            {
                throw new RasterDecodingException("PNG truecolour"
                    + " transparency chunk carries " + dataLength
                    + " bytes where the format requires "
                    + TRNS_RGB_BYTES);
            }
            // Each channel key is 16 bits, so a channel key above 255 matches no sample and the
            // key never applies.
            keyRed = readShort(dataStart);
            keyGreen = readShort(dataStart + TRNS_GREY_BYTES);
            keyBlue = readShort(dataStart + 2 * TRNS_GREY_BYTES);
        }
    }

    /**
     * Records one IDAT chunk's data offset, for the deflate stream to read
     * in place when inflation reaches it: the compressed data of the chunks
     * is never concatenated.
     *
     * @param dataStart The offset of the chunk's data.
     * @param dataLength The chunk's data length.
     */
    private void recordDataChunk(final int dataStart, final int dataLength)
    {
        // Doubles from 4 slots, so n chunks cost O(n) copying in all. Both arrays grow together,
        // so one index names the same chunk in each.
        if (idatCount == idatOffsets.length)
        {
            int grown = idatOffsets.length * 2;
            idatOffsets = Arrays.copyOf(idatOffsets, grown);
            idatLengths = Arrays.copyOf(idatLengths, grown);
        }
        // Only the offset and length are kept; the compressed bytes stay in the caller's array.
        idatOffsets[idatCount] = dataStart;
        idatLengths[idatCount] = dataLength;
        idatCount++;
    }

    /**
     * Checks that image data and the required palette were present.
     */
    private void checkDataChunks()
    {
        // These checks need the whole file, so they run after readChunks rather than per chunk.
        if (idatCount == 0)
        {
            throw new RasterDecodingException("PNG image carries no"
                + " IDAT image-data chunk");
        }
        if ((colourType == COLOUR_INDEXED) && (!hasPalette))
        {
            throw new RasterDecodingException("PNG palette image"
                + " carries no PLTE palette chunk");
        }
    }

    /**
     * The samples a pixel carries in the image's colour type: 1 greyscale or
     * indexed, 2 greyscale-with-alpha, 3 truecolour, 4 truecolour-with-alpha.
     *
     * @return the sample count.
     */
    private int samplesPerPixel()
    {
        // At bit depth 8 this is also bytes per pixel, which applyFilter uses as the
        // left-neighbour distance.
        if (colourType == COLOUR_RGBA)
        {
            return 4;
        }
        if (colourType == COLOUR_TRUECOLOUR)
        {
            return 3;
        }
        if (colourType == COLOUR_GREY_ALPHA)
        {
            return 2;
        }
        return 1;
    }

    /**
     * Inflates the image data into the expected number of filtered bytes - a
     * stream that yields more or fewer than that is corrupt.
     *
     * @param expected The exact filtered byte count.
     * @return the inflated bytes.
     */
    private byte[] inflateData(final int expected)
    {
        // Sized exactly from the header, which the pixel ceiling bounds, so inflation never writes
        // past it.
        byte[] out = new byte[expected];
        // A default Inflater expects the zlib wrapper, which is the form PNG image data takes.
        Inflater inflater = new Inflater();
        try
        {
            int produced = inflateInto(inflater, out, 0, expected);
            if (produced != expected)
            {
                throw new RasterDecodingException("PNG image data"
                    + " unpacks to " + produced + " bytes where a "
                    + width + " by " + height + " image needs "
                    + expected + ": the stream is truncated");
            }
            // A one-byte probe: if the stream still yields data once the buffer is full, it holds
            // more than the image needs.
            byte[] overflow = new byte[1];
            if (inflateInto(inflater, overflow, 0, 1) != 0)
            {
                throw new RasterDecodingException("PNG image data"
                    + " unpacks to more than the " + expected
                    + " bytes a " + width + " by " + height
                    + " image needs");
            }
            return out;
        }
        finally
        {
            // Releases the inflater's native memory on every path, including the exceptions above.
            inflater.end();
        }
    }

    /**
     * Inflates until the buffer is full or the stream ends, feeding the
     * inflater each IDAT chunk's data in place as it asks - the chunks'
     * compressed data is never concatenated.
     *
     * @param inflater The inflater.
     * @param out The output buffer.
     * @param offset The offset within {@code out}.
     * @param length The bytes wanted at most.
     * @return the bytes produced.
     */
    private int inflateInto(final Inflater inflater, final byte[] out,
        final int offset, final int length)
    {
        int filled = 0;
        while (filled < length)
        {
            int inflated;
            try
            {
                inflated = inflater.inflate(out, offset + filled,
                    length - filled);
            }
            catch (DataFormatException e)
            {
                throw new RasterDecodingException("PNG image data is not"
                    + " a valid deflate stream: " + e.getMessage());
            }
            if (inflated > 0)
            {
                filled += inflated;
                // Continue to the next loop iteration, which
                // re-dispatches on the bounds check and possible refill.
            }
            else if (inflater.finished())
            {
                // The deflate stream ended. A count below the wanted length is reported by the
                // caller as truncation.
                return filled;
            }
            else if (inflater.needsDictionary())
            {
                throw new RasterDecodingException("PNG image data asks"
                    + " for a preset dictionary, which the format does"
                    + " not permit");
            }
            else if (idatNext == idatCount)
            {
                // Every IDAT chunk has been fed and the inflater still wants input. The short
                // count tells the caller the stream is truncated.
                return filled;
            }
            else
            {
                // Feeds the next chunk straight from the caller's array. idatNext persists across
                // calls, so the overflow probe continues where the main fill stopped.
                inflater.setInput(data, idatOffsets[idatNext],
                    idatLengths[idatNext]);
                idatNext++;
            }
        }
        return filled;
    }

    /**
     * Undoes the row filters and converts the filtered rows to pixels for
     * the image's colour type.
     *
     * @param raw The inflated, filtered data: each row a filter-type byte
     *     followed by {@code rowBytes} filtered bytes.
     * @param samplesPerPixel The samples per pixel.
     * @param rowBytes The filtered bytes per row, excluding the filter byte.
     * @return the image's pixels, top-down.
     */
    private int[] unfilter(final byte[] raw, final int samplesPerPixel,
        final int rowBytes)
    {
        int[] pixels = new int[width * height];
        // A new array is all zeros, which is the row above that the filters assume for the first
        // row.
        byte[] prior = new byte[rowBytes];
        byte[] current = new byte[rowBytes];
        int rawPosition = 0;
        int pixelPosition = 0;
        for (int row = 0; row < height; row++)
        {
            int filterType = raw[rawPosition] & BYTE_MASK;
            rawPosition++;
            // current is fully overwritten on every row, so the old contents of the swapped-in
            // buffer never carry over.
            System.arraycopy(raw, rawPosition, current, 0, rowBytes);
            rawPosition += rowBytes;

            // Samples per pixel serves as bytes per pixel, because each sample is one byte.
            applyFilter(filterType, current, prior, samplesPerPixel, row);
            // Converted before the swap, while current still holds this row's reconstructed bytes.
            convertRow(current, pixels, pixelPosition, row);
            pixelPosition += width;

            // Swap the buffers: this row is the next row's "above".
            byte[] swap = prior;
            prior = current;
            current = swap;
        }
        return pixels;
    }

    /**
     * Applies one row filter in place, left to right.
     *
     * @param filterType The filter type, 0 to 4.
     * @param cur The current row.
     * @param prior The previous row, all zeros above the first row.
     * @param bpp The bytes per pixel.
     * @param row The row number, for the message.
     */
    private static void applyFilter(final int filterType, final byte[] cur,
        final byte[] prior, final int bpp, final int row)
    {
        if (filterType == FILTER_NONE)
        {
            return;
        }
        if (filterType == FILTER_SUB)
        {
            // Starts at bpp: the first pixel's left neighbour is zero, so its bytes are unchanged.
            for (int i = bpp; i < cur.length; i++)
            {
                int left = cur[i - bpp] & BYTE_MASK;
                // The byte cast keeps the sum modulo 256; for example, 200 + 100 stores 44.
                cur[i] = (byte) ((cur[i] & BYTE_MASK) + left);
            }
        }
        else if (filterType == FILTER_UP)
        {
            for (int i = 0; i < cur.length; i++)
            {
                int up = prior[i] & BYTE_MASK;
                cur[i] = (byte) ((cur[i] & BYTE_MASK) + up);
            }
        }
        else if (filterType == FILTER_AVERAGE)
        {
            // Processed left to right in place, so cur[i - bpp] is already reconstructed when
            // priorByte reads it.
            for (int i = 0; i < cur.length; i++)
            {
                int left = priorByte(cur, i, bpp);
                int up = (prior[i] & BYTE_MASK);
                // The average is taken in int before the cast, so it does not wrap: left 200 and
                // up 100 add 150.
                cur[i] = (byte) ((cur[i] & BYTE_MASK) + ((left + up) / 2));
            }
        }
        else if (filterType == FILTER_PAETH)
        {
            for (int i = 0; i < cur.length; i++)
            {
                // a is left, b is above and c is upper-left; each is zero where absent.
                int predicted = paethPredictor(priorByte(cur, i, bpp),
                    prior[i] & BYTE_MASK, priorByte(prior, i, bpp));
                cur[i] = (byte) ((cur[i] & BYTE_MASK) + predicted);
            }
        }
        else
        {
            throw new RasterDecodingException("PNG row "
                + row + " carries filter type " + filterType
                + ", which is not one of the format's 0 to 4");
        }
    }

    /**
     * The byte {@code bpp} before {@code index} in a row, zero within the
     * first pixel (absent bytes predict as zero).
     */
    private static int priorByte(final byte[] bytes, final int index,
        final int bpp)
    {
        if (index < bpp)
        {
            return 0;
        }
        return bytes[index - bpp] & BYTE_MASK;
    }

    /**
     * The Paeth predictor of three neighbours: the one of left, above and
     * upper-left that the estimate left + above - upper-left is closest to,
     * with ties broken left first, then above.
     */
    private static int paethPredictor(final int a, final int b, final int c)
    {
        // For example, a = 10, b = 20 and c = 15 give p = 15 and distances 5, 5 and 0, so c is
        // chosen.
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        // The order of these tests is the tie rule: a wins ties with b and c, then b wins a tie
        // with c.
        if ((pa <= pb) && (pa <= pc))
        {
            return a;
        }
        if (pb <= pc)
        {
            return b;
        }
        return c;
    }

    /**
     * Converts one filtered row to ARGB pixels for the image's colour type.
     *
     * @param row The row's filtered bytes.
     * @param pixels The image's pixels.
     * @param offset The destination offset of the row's first pixel.
     * @param y The row number, for the palette-index message.
     */
    private void convertRow(final byte[] row, final int[] pixels,
        final int offset, final int y)
    {
        if (colourType == COLOUR_RGBA)
        {
            convertRgba(row, pixels, offset);
        }
        else if (colourType == COLOUR_TRUECOLOUR)
        {
            convertRgb(row, pixels, offset);
        }
        else if (colourType == COLOUR_INDEXED)
        {
            convertIndexed(row, pixels, offset, y);
        }
        else if (colourType == COLOUR_GREY_ALPHA)
        {
            convertGreyAlpha(row, pixels, offset);
        }
        else
        {
            // readHeader accepts only five colour types, so this branch is type 0, greyscale.
            convertGrey(row, pixels, offset);
        }
    }

    /**
     * Converts truecolour-with-alpha samples to premultiplied ARGB.
     */
    private void convertRgba(final byte[] row, final int[] pixels,
        final int offset)
    {
        int p = 0;
        for (int x = 0; x < width; x++)
        {
            int r = row[p] & BYTE_MASK;
            int g = row[p + 1] & BYTE_MASK;
            int b = row[p + 2] & BYTE_MASK;
            int a = row[p + 3] & BYTE_MASK;
            p += 4;
            pixels[offset + x] = argb(a, r, g, b);
        }
    }

    /**
     * Converts truecolour samples to ARGB, opaque or transparent when a colour
     * key matches.
     */
    private void convertRgb(final byte[] row, final int[] pixels,
        final int offset)
    {
        int p = 0;
        for (int x = 0; x < width; x++)
        {
            int r = row[p] & BYTE_MASK;
            int g = row[p + 1] & BYTE_MASK;
            int b = row[p + 2] & BYTE_MASK;
            p += 3;
            boolean keyed = hasTransparency
                && (r == keyRed) && (g == keyGreen) && (b == keyBlue);
            // A keyed pixel becomes 0: fully transparent and black, the same value argb gives at
            // zero alpha. Opaque pixels skip premultiplying, which at alpha 255 changes nothing.
            pixels[offset + x] = keyed ? UNUSED_ZERO : packArgb(MAX_SAMPLE, r, g, b);
        }
    }

    /**
     * Converts greyscale samples to ARGB, replicating each value across the
     * channels, transparent when the colour key matches.
     */
    private void convertGrey(final byte[] row, final int[] pixels,
        final int offset)
    {
        for (int x = 0; x < width; x++)
        {
            int g = row[x] & BYTE_MASK;
            boolean keyed = hasTransparency && (g == greyKey);
            pixels[offset + x] = keyed ? UNUSED_ZERO : packArgb(MAX_SAMPLE, g, g, g);
        }
    }

    /**
     * Converts greyscale-with-alpha samples to premultiplied ARGB.
     */
    private void convertGreyAlpha(final byte[] row, final int[] pixels,
        final int offset)
    {
        int p = 0;
        for (int x = 0; x < width; x++)
        {
            int g = row[p] & BYTE_MASK;
            int a = row[p + 1] & BYTE_MASK;
            p += 2;
            pixels[offset + x] = argb(a, g, g, g);
        }
    }

    /**
     * Converts palette indexes to the palette's ARGB entries.
     *
     * @throws RasterDecodingException if an index is past the palette.
     */
    private void convertIndexed(final byte[] row, final int[] pixels,
        final int offset, final int y)
    {
        for (int x = 0; x < width; x++)
        {
            int index = row[x] & BYTE_MASK;
            // The palette may have fewer than 256 entries, so an 8-bit index can point past it.
            if (index >= paletteSize)
            {
                throw new RasterDecodingException("PNG palette index "
                    + index + " at column " + x + " of row " + y
                    + " is past the " + paletteSize + "-entry palette");
            }
            pixels[offset + x] = paletteArgb[index];
        }
    }

    /**
     * Builds the palette's ARGB pixels from the channel and alpha arrays.
     */
    private void buildPaletteArgb()
    {
        paletteArgb = new int[paletteSize];
        for (int i = 0; i < paletteSize; i++)
        {
            int rgb = paletteRgb[i];
            int alpha = paletteAlpha[i];
            // Premultiplied once per entry, not once per pixel.
            paletteArgb[i] = argb(alpha, (rgb >> 16) & BYTE_MASK,
                (rgb >> 8) & BYTE_MASK, rgb & BYTE_MASK);
        }
    }

    /**
     * Packs an ARGB pixel value, premultiplying the colour channels by the
     * alpha: PNG stores non-premultiplied alpha. A zero alpha leaves the
     * colour black.
     */
    private static int argb(final int alpha, final int red,
        final int green, final int blue)
    {
        // Adding 127 before dividing by 255 rounds to nearest. Red 200 at alpha 128 gives (25600 +
        // 127) / 255 = 100, and at alpha 255 every channel is unchanged.
        return packArgb(alpha,
            (red * alpha + ROUNDING_HALF) / MAX_SAMPLE,
            (green * alpha + ROUNDING_HALF) / MAX_SAMPLE,
            (blue * alpha + ROUNDING_HALF) / MAX_SAMPLE);
    }

    /**
     * Packs the four 8-bit channels into one ARGB pixel.
     */
    private static int packArgb(final int alpha, final int red,
        final int green, final int blue)
    {
        // Each channel must be 0 to 255, or it spills into the next. An alpha of 128 or more sets
        // the sign bit, making the int negative.
        return (alpha << (3 * BYTE_BITS)) | (red << (2 * BYTE_BITS))
            | (green << BYTE_BITS) | blue;
    }

    /**
     * Reads a big-endian int at the current position, advancing it.
     */
    private int readInt()
    {
        int value = readInt(position);
        position += INT_BYTES;
        return value;
    }

    /**
     * Reads a big-endian 16-bit value at an absolute offset.
     */
    private int readShort(final int offset)
    {
        // For example, bytes 01 00 give 256. Callers must ensure that two bytes remain; nothing is
        // bounds-checked here.
        return ((data[offset] & BYTE_MASK) << BYTE_BITS)
            | (data[offset + 1] & BYTE_MASK);
    }

    /**
     * Reads a big-endian 32-bit value at an absolute offset.
     */
    private int readInt(final int offset)
    {
        // For example, bytes 00 00 01 00 give 256, and a top byte of 0x80 or more gives a negative
        // value. Callers must ensure that four bytes remain.
        return ((data[offset] & BYTE_MASK) << (3 * BYTE_BITS))
            | ((data[offset + 1] & BYTE_MASK) << (2 * BYTE_BITS))
            | ((data[offset + 2] & BYTE_MASK) << BYTE_BITS)
            | (data[offset + INT_BYTES - 1] & BYTE_MASK);
    }

    /**
     * Renders a chunk type code as its four ASCII letters, for messages.
     */
    private static String chunkTypeName(final int type)
    {
        char[] chars = new char[CHUNK_TYPE_LENGTH];
        for (int i = 0; i < CHUNK_TYPE_LENGTH; i++)
        {
            // The first letter comes from the top byte.
            chars[i] = (char) ((type >>> ((CHUNK_TYPE_LENGTH - 1 - i)
                * BYTE_BITS)) & BYTE_MASK);
        }
        return new String(chars);
    }
}
