package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Decodes a whole BMP (Windows bitmap) file from a byte window into ARGB rows.
 *
 * <p>The decode reads the BITMAPFILEHEADER for the pixel-data offset, accepts the Windows information headers of
 * 40, 52, 56, 108 and 124 bytes, reads the colour palette for the 1, 4 and 8-bit depths, and reads the pixels for
 * the 1, 4 and 8-bit indexed depths and the 24 and 32-bit true-colour depths, honouring the bottom-up row order that
 * is normal for BMP, top-down rows by negative height, and the 4-byte row padding. A 32-bit BI_BITFIELDS or
 * BI_ALPHABITFIELDS bitmap is decoded only when its masks place the channels in whole bytes at the canonical ARGB
 * offsets; other masks, the OS/2 core header and compressed bitmaps are reported rather than mis-decoded.
 *
 * <p>Every position advance is bounded by the window, so a truncated or hostile file raises an error rather than
 * reading out of range; that error names what is wrong with the bytes. Once the value is returned it is pure data,
 * with no reference to the file bytes.
 */
final class BmpDecoder {
  /**
   * BITMAPFILEHEADER: the signature, the file size and two reserved words, then the pixel-data
   * offset at byte 10.
   */
  private static final int FILE_HEADER_SIZE = 14;
  private static final int INFO_HEADER_SIZE = 40;
  /** The OS/2 core header, not decoded. */
  private static final int OS2_CORE_HEADER_SIZE = 12;
  /** Windows version 2: the v1 header followed by red, green and blue channel masks. */
  private static final int V2_HEADER_SIZE = 52;
  /** Version 3: the v1 header followed by the channel masks and the alpha mask. */
  private static final int V3_HEADER_SIZE = 56;
  private static final int V4_HEADER_SIZE = 108;
  private static final int V5_HEADER_SIZE = 124;
  private static final int SIZE_FIELD_LENGTH = 4;
  private static final int COLOUR_COUNT_OFFSET = 4;
  private static final int PALETTE_OFFSET = 8;

  private static final int BI_RGB = 0;
  private static final int BI_RLE8 = 1;
  private static final int BI_RLE4 = 2;
  private static final int BI_BITFIELDS = 3;
  private static final int BI_JPEG = 4;
  private static final int BI_PNG = 5;
  private static final int BI_ALPHABITFIELDS = 6;
  /** The red channel of a BI_BITFIELDS word: 0x00FF0000, the BGRA-in-a-dword layout. */
  private static final int RED_MASK = 0x00FF0000;
  /** The green channel of a BI_BITFIELDS word: 0x0000FF00. */
  private static final int GREEN_MASK = 0x0000FF00;
  /** The blue channel of a BI_BITFIELDS word: 0x000000FF. */
  private static final int BLUE_MASK = 0x000000FF;
  /** The alpha channel of a BI_ALPHABITFIELDS word: 0xFF000000. */
  private static final int ALPHA_MASK = 0xFF000000;
  /** The decoder's pixel ceiling: a decoded image above it is reported. */
  private static final long MAX_PIXELS = 1L << 26;

  private final byte[] data;
  private final int start;
  private final int end;

  private int width;
  private int height;
  private boolean topDown;
  private int bitsPerPixel;
  private int compression;
  private int paletteCount;
  private boolean hasAlpha;
  private int[] palette;
  private int pixelOffset;

  /**
   * The window is [start, end). Every bounds check compares against end, never against
   * data.length.
   */
  private BmpDecoder(byte[] data, int offset, int length) {
    this.data = data;
    this.start = offset;
    this.end = offset + length;
  }

  /**
   * Decodes the BMP file in {@code length} bytes of {@code data} starting at {@code offset}.
   *
   * @param data the byte window holding the BMP file
   * @param offset where the file starts in {@code data}
   * @param length how many bytes of {@code data} hold the file
   * @return the pixels
   * @throws RasterDecodingException when those bytes are no BMP the decoder can turn into pixels, each corruption by
   *     its own sentence: truncation, a compressed stream, and a header, dimension, depth, channel-mask or palette
   *     the decoder does not accept
   */
  static DecodedRaster decode(byte[] data, int offset, int length) {
    return new BmpDecoder(data, offset, length).readImage();
  }

  /**
   * Order matters. The palette sits right after the information header, and its length depends on
   * the depth read there. The length check runs before readPixels because row reads do no bounds
   * checking of their own.
   */
  private DecodedRaster readImage() {
    readFileHeader();
    int infoStart = start + FILE_HEADER_SIZE;
    int infoHeaderSize = readInfoHeader(infoStart);
    readPalette(infoStart + infoHeaderSize);
    checkPixelDataLength();
    int[] pixels = readPixels();
    return new DecodedRaster(width, height, pixels);
  }

  /** Checks the BITMAPFILEHEADER signature and reads the offset the pixel data begins at. */
  private void readFileHeader() {
    // 26 bytes is the file header plus the smallest information header (the 12-byte OS/2 core), so
    // the size field and signature can be read unchecked.
    if (end - start < 26) {
      throw new RasterDecodingException("the BMP stream is shorter than its own header");
    }
    if (readByte(start) != 'B' || readByte(start + 1) != 'M') {
      throw new RasterDecodingException("the BMP stream does not begin with a BM signature");
    }
    // Masked to unsigned and summed as long, so an offset of 2^31 or more reads as far past the
    // end rather than as negative.
    long offset = readInt32(start + 10) & 0xFFFFFFFFL;
    long pixelStart = start + offset;
    if (pixelStart > end) {
      throw new RasterDecodingException(
          "the BMP file header places its pixel data " + offset
              + " bytes in, past the end of the stream: it is truncated");
    }
    // pixelStart is at most end, so it fits an int.
    this.pixelOffset = (int) pixelStart;
  }

  /**
   * Reads the information header, checking its size, extents, compression and depth, and reads the channel masks
   * when the compression names them.
   *
   * @param infoStart where the header starts in the window
   * @return the header's size, the palette begins that many bytes past {@code infoStart}
   */
  private int readInfoHeader(int infoStart) {
    if (infoStart + COLOUR_COUNT_OFFSET > end) {
      throw new RasterDecodingException(
          "the BMP stream ends inside its information header: it is truncated");
    }
    int headerSize = readInt32(infoStart);
    checkInfoHeaderSize(headerSize);
    // headerSize is now one of the recognised positive sizes, so this sum cannot go negative.
    if (infoStart + headerSize > end) {
      throw new RasterDecodingException(
          "the BMP information header runs past the end of the stream");
    }
    this.width = readInt32(infoStart + 4);
    int rawHeight = readInt32(infoStart + 8);
    // A negative height declares top-down rows. The extent is its magnitude.
    this.topDown = rawHeight < 0;
    this.height = Math.abs(rawHeight);
    checkDimensions(rawHeight);
    // Bits per pixel sits at byte 14, after the 2-byte planes field. Compression is at 16 and the
    // colours-used count at 32.
    this.bitsPerPixel = readInt16(infoStart + 14);
    this.compression = readInt32(infoStart + 16);
    this.paletteCount = readInt32(infoStart + 32);
    checkCompression();
    checkBitsPerPixel();
    if (compression == BI_BITFIELDS || compression == BI_ALPHABITFIELDS) {
      readChannelMasks(infoStart, headerSize);
    }
    return headerSize;
  }

  /** Reports an information-header size the decoder does not read: the OS/2 core, or a number none names. */
  private static void checkInfoHeaderSize(int headerSize) {
    if (headerSize == OS2_CORE_HEADER_SIZE) {
      throw new RasterDecodingException(
          "the BMP stream carries an OS/2 core information header: the toolkit decodes"
              + " Windows BITMAPINFOHEADER bitmaps");
    }
    boolean recognised = headerSize == INFO_HEADER_SIZE
        || headerSize == V2_HEADER_SIZE
        || headerSize == V3_HEADER_SIZE
        || headerSize == V4_HEADER_SIZE
        || headerSize == V5_HEADER_SIZE;
    if (!recognised) {
      throw new RasterDecodingException(
          "the BMP stream declares a " + headerSize
              + "-byte information header, which names no Windows bitmap header the toolkit decodes");
    }
  }

  /** Checks the signed extents name a non-degenerate image the decoder can hold. */
  private void checkDimensions(int rawHeight) {
    if (width <= 0 || height <= 0) {
      throw new RasterDecodingException(
          "the BMP stream declares extents " + width + "x" + rawHeight
              + ": an image needs a positive width and height");
    }
    if ((long) width * height > MAX_PIXELS) {
      throw new RasterDecodingException(
          "the BMP stream declares " + width + "x" + height
              + " pixels, past the " + MAX_PIXELS
              + "-pixel ceiling the decoder allocates within");
    }
  }

  /** Reports a compressed bitmap by its compression method: the toolkit decodes only uncompressed bitmaps. */
  private void checkCompression() {
    if (compression != BI_RGB && compression != BI_BITFIELDS && compression != BI_ALPHABITFIELDS) {
      throw new RasterDecodingException(
          "the BMP stream is " + compressionName() + ": the toolkit decodes uncompressed bitmaps");
    }
  }

  private String compressionName() {
    if (compression == BI_RLE8) {
      return "8-bit run-length encoded (BI_RLE8)";
    }
    if (compression == BI_RLE4) {
      return "4-bit run-length encoded (BI_RLE4)";
    }
    if (compression == BI_JPEG) {
      return "a JPEG payload in a BMP wrapper (BI_JPEG)";
    }
    if (compression == BI_PNG) {
      return "a PNG payload in a BMP wrapper (BI_PNG)";
    }
    return "compressed by method " + compression;
  }

  /** Checks the depth is one the row reader knows. */
  private void checkBitsPerPixel() {
    boolean indexed = bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8;
    boolean trueColour = bitsPerPixel == 24 || bitsPerPixel == 32;
    if (!indexed && !trueColour) {
      throw new RasterDecodingException(
          "the BMP stream declares " + bitsPerPixel
              + " bits per pixel: the toolkit decodes 1, 4, 8, 24 and 32-bit bitmaps");
    }
  }

  /**
   * Reads the channel masks of a BI_BITFIELDS or BI_ALPHABITFIELDS BMP, which start 40 bytes into the information
   * header, and takes the alpha from them. Only the byte-aligned 32-bit layout is accepted: red, green and blue at
   * 0x00FF0000, 0x0000FF00 and 0x000000FF, and an alpha mask that is either zero or 0xFF000000. Any other layout is
   * reported rather than mis-decoded.
   */
  private void readChannelMasks(int infoStart, int headerSize) {
    // For every accepted header size the masks start 40 bytes in: after a 40-byte header they
    // follow it, and in larger headers they are the header's own fields.
    int masksStart = headerSize == INFO_HEADER_SIZE ? infoStart + INFO_HEADER_SIZE : infoStart + INFO_HEADER_SIZE;
    // Twelve bytes hold the red, green and blue masks.
    if (masksStart + 12 > end) {
      throw new RasterDecodingException(
          "the BMP stream ends inside its channel masks: it is truncated");
    }
    int redMask = readInt32(masksStart);
    int greenMask = readInt32(masksStart + 4);
    int blueMask = readInt32(masksStart + 8);
    int alphaMask = readAlphaMask(masksStart, headerSize);
    // These masks read, little-endian, as blue, green, red and alpha in bytes 0 to 3. That is
    // exactly the byte order readTrueColorRow assumes, which is why nothing else is accepted.
    boolean layoutReadable = bitsPerPixel == 32
        && redMask == RED_MASK
        && greenMask == GREEN_MASK
        && blueMask == BLUE_MASK
        && (alphaMask == 0 || alphaMask == ALPHA_MASK);
    if (!layoutReadable) {
      throw new RasterDecodingException(
          "the BMP stream declares channel masks 0x" + Integer.toHexString(redMask)
              + "/0x" + Integer.toHexString(greenMask) + "/0x" + Integer.toHexString(blueMask)
              + " at " + bitsPerPixel + " bits per pixel: the toolkit decodes the byte-aligned"
              + " 32-bit layout Windows writes");
    }
    // Only set here. A 32-bit BI_RGB bitmap keeps it false, so its fourth byte is ignored and
    // every pixel is opaque.
    this.hasAlpha = alphaMask == ALPHA_MASK;
  }

  /** Reads the alpha mask a v3+ header or a BI_ALPHABITFIELDS bitmap keeps after the other three; zero otherwise. */
  private int readAlphaMask(int masksStart, int headerSize) {
    // With a 40-byte header and BI_ALPHABITFIELDS, the alpha mask is read 52 bytes past the header
    // start.
    boolean hasAlphaMask = compression == BI_ALPHABITFIELDS || headerSize >= V3_HEADER_SIZE;
    if (!hasAlphaMask) {
      return 0;
    }
    if (masksStart + 16 > end) {
      throw new RasterDecodingException(
          "the BMP stream ends inside its channel masks: it is truncated");
    }
    return readInt32(masksStart + 12);
  }

  /** Reads the palette for a 1, 4 or 8-bit bitmap: four bytes per entry in blue, green, red, reserved order. */
  private void readPalette(int paletteStart) {
    // Bitfield bitmaps are always 32-bit, so this returns before reading any palette that could
    // overlap masks placed after a 40-byte header.
    if (bitsPerPixel > 8) {
      return;
    }
    // A colours-used count of zero means the full palette. Example: 4 bits gives 16 entries.
    int colourCount = 1 << bitsPerPixel;
    int count = paletteCount == 0 ? colourCount : paletteCount;
    // A colours-used field of 2^31 or more reads negative. Because count is at most 256, count * 4
    // below cannot overflow.
    if (count < 0 || count > colourCount) {
      throw new RasterDecodingException(
          "the BMP stream declares " + paletteCount + " palette entries for a "
              + bitsPerPixel + "-bit bitmap, which holds at most " + colourCount);
    }
    if (paletteStart + count * 4 > end) {
      throw new RasterDecodingException(
          "the BMP stream ends inside its palette: it is truncated");
    }
    palette = new int[count];
    for (int index = 0; index < count; index++) {
      int entry = paletteStart + index * 4;
      int blue = readByte(entry);
      int green = readByte(entry + 1);
      int red = readByte(entry + 2);
      // The reserved fourth byte is ignored and palette colours are always opaque.
      palette[index] = 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
  }

  /** Checks the stream is long enough for the rows the header promised, before any row is read. */
  private void checkPixelDataLength() {
    // Computed in long because stride times height can pass the int range before it is compared.
    long required = (long) rowStride() * height;
    long available = (long) end - pixelOffset;
    // Once this passes, every row offset computed in readPixels lies inside [pixelOffset, end).
    if (pixelOffset < start || pixelOffset > end || required > available) {
      throw new RasterDecodingException(
          "the BMP stream carries " + Math.max(0L, available) + " bytes of pixel data where its"
              + " " + width + "x" + height + " " + bitsPerPixel + "-bit image needs " + required
              + ": it is truncated");
    }
  }

  /** The byte length of one stored row, each padded up to the 4-byte boundary the format keeps rows on. */
  private int rowStride() {
    // Example: 5 pixels at 4 bits is 20 bits, which needs 3 bytes, padded to 4. 3 pixels at 24
    // bits is 9 bytes, padded to 12.
    long rowBits = (long) width * bitsPerPixel;
    long rowBytes = (rowBits + 8 - 1) / 8;
    return (int) ((rowBytes + 4 - 1) / 4 * 4);
  }

  /** Reads every pixel into ARGB, walking the stored rows bottom-up unless the image declares top-down rows. */
  private int[] readPixels() {
    // checkDimensions bounded width * height by 2^26, so the int product cannot wrap.
    int[] pixels = new int[width * height];
    int stride = rowStride();
    for (int row = 0; row < height; row++) {
      // Stored row 0 is the bottom of a bottom-up image, while output row 0 is always the top.
      int srcRow = topDown ? row : height - 1 - row;
      // srcRow * stride is below the required length, which was checked not to exceed end -
      // pixelOffset, so it fits an int.
      int rowOffset = pixelOffset + srcRow * stride;
      readRow(pixels, row * width, rowOffset);
    }
    return pixels;
  }

  private void readRow(int[] pixels, int offset, int rowOffset) {
    if (bitsPerPixel == 32) {
      readTrueColorRow(pixels, offset, rowOffset, 4);
      return;
    }
    if (bitsPerPixel == 24) {
      readTrueColorRow(pixels, offset, rowOffset, 3);
      return;
    }
    readIndexedRow(pixels, offset, rowOffset);
  }

  /** Reads a 24 or 32-bit row, whose stored bytes are blue, green, red, then the alpha a 32-bit file may carry. */
  private void readTrueColorRow(int[] pixels, int offset, int rowOffset, int bytesPerPixel) {
    for (int col = 0; col < width; col++) {
      int src = rowOffset + col * bytesPerPixel;
      int blue = readByte(src);
      int green = readByte(src + 1);
      int red = readByte(src + 2);
      // Alpha is only read at 32 bits, because hasAlpha is only set by a 32-bit mask layout.
      int alpha = hasAlpha ? readByte(src + 3) : 0xFF;
      pixels[offset + col] = argb(alpha, red, green, blue);
    }
  }

  /** Reads a 1, 4 or 8-bit indexed row, the palette index packed most-significant-bits-first into each byte. */
  private void readIndexedRow(int[] pixels, int offset, int rowOffset) {
    // 1 bit packs 8 pixels per byte, 4 bits packs 2, and 8 bits packs 1.
    int pixelsPerByte = 8 / bitsPerPixel;
    int mask = (1 << bitsPerPixel) - 1;
    for (int col = 0; col < width; col++) {
      int byteIndex = rowOffset + col / pixelsPerByte;
      int slot = col % pixelsPerByte;
      // Example at 4 bits: column 0 shifts by 4 (the high nibble) and column 1 shifts by 0 (the
      // low nibble).
      int shift = 8 - bitsPerPixel * (slot + 1);
      int index = (readByte(byteIndex) >> shift) & mask;
      pixels[offset + col] = paletteColor(index);
    }
  }

  /** Looks a palette index up, reporting an index past the declared palette as the corruption it is. */
  private int paletteColor(int index) {
    // The index is non-negative after masking, but it can pass a palette shortened by the
    // colours-used count.
    if (index >= palette.length) {
      throw new RasterDecodingException(
          "the BMP image names colour " + index + " of a " + palette.length
              + "-colour palette: the stream is corrupt");
    }
    return palette[index];
  }

  /** Packs four channel values into an ARGB colour, premultiplying the colour channels by a partial alpha. */
  private static int argb(int alpha, int red, int green, int blue) {
    // The colour channels are premultiplied. Example: alpha 128 with red 255 gives (32640 + 127) /
    // 255 = 128, rounded to nearest.
    if (alpha == 0xFF) {
      return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
    // Fully transparent pixels collapse to zero whatever colour was stored.
    if (alpha == 0) {
      return 0x00000000;
    }
    int scaledRed = (red * alpha + 127) / 255;
    int scaledGreen = (green * alpha + 127) / 255;
    int scaledBlue = (blue * alpha + 127) / 255;
    return (alpha << 24) | (scaledRed << 16) | (scaledGreen << 8) | scaledBlue;
  }

  /** Reads a little-endian 32-bit value. */
  private int readInt32(int at) {
    // No bounds check here: callers check the window first. The top byte shifted by 24 makes
    // values with bit 31 set negative, so unsigned fields must be masked.
    return readByte(at)
        | (readByte(at + 1) << 8)
        | (readByte(at + 2) << 16)
        | (readByte(at + 3) << 24);
  }

  /** Reads a little-endian 16-bit value, as the bits-per-pixel field holds. */
  private int readInt16(int at) {
    return readByte(at) | (readByte(at + 1) << 8);
  }

  /** Reads one byte as an unsigned value. */
  private int readByte(int at) {
    return data[at] & 0xFF;
  }
}
