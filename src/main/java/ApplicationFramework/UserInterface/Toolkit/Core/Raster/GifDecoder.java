package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Decodes the first image of a GIF87a or GIF89a file from a byte window into ARGB rows.
 *
 * <p>The decode reads the logical screen descriptor, any global colour table, and the extensions ahead of the first
 * image, keeping a graphic control extension's transparent index and skipping every other extension. The image's LZW
 * codes start one bit wider than the declared minimum code size, widen as the dictionary fills, up to twelve bits,
 * and restart at the stream's clear code; a code the dictionary has not defined is reported as corruption. Pixels
 * the transparent index names decode to zero.
 *
 * <p>Every position advance is bounded by the window, so a truncated or hostile file raises an error rather than
 * reading out of range; that error names what is wrong with the bytes. Once the value is returned it is pure data:
 * no colour table or code dictionary references the file bytes.
 */
final class GifDecoder {
  private static final int HEADER_SIGNATURE_LENGTH = 6;
  private static final int SCREEN_DESCRIPTOR_LENGTH = 7;
  private static final int IMAGE_DESCRIPTOR_LENGTH = 9;
  private static final int EXTENSION_INTRODUCER = 0x21;
  private static final int IMAGE_SEPARATOR = 0x2C;
  private static final int TRAILER = 0x3B;
  private static final int GRAPHIC_CONTROL_LABEL = 0xF9;
  private static final int GRAPHIC_CONTROL_SIZE = 4;
  private static final int GLOBAL_TABLE_FLAG = 0x80;
  private static final int INTERLACE_FLAG = 0x40;
  private static final int COLOUR_TABLE_SIZE_MASK = 0x07;
  private static final int MIN_LZW_CODE_SIZE = 1;
  private static final int LZW_CODE_SIZE_LIMIT = 3;
  /** The widest code, in bits. */
  private static final int MAX_CODE_BITS = 12;
  /** The dictionary ceiling: a code is at most twelve bits. */
  private static final int MAX_LZW_CODES = 1 << MAX_CODE_BITS;
  private static final int GIF_VERSION_INDEX = 2;
  private static final int FIRST_INDEX = 0;
  /** The decoder's pixel ceiling. */
  private static final long MAX_PIXELS = 1L << 26;

  /**
   * Pass starts and steps: row 0 every 8, row 4 every 8, row 2 every 4, row 1 every 2.
   */
  static final int[] INTERLACE_START = {FIRST_INDEX, 4, 2, 1};
  static final int[] INTERLACE_STEP = {8, 8, 4, 2};

  private final byte[] data;
  final int end;

  int position;
  private int canvasWidth;
  private int canvasHeight;
  private int[] globalColours;
  /**
   * -1 only marks the unset state. hasTransparency is what gates its use.
   */
  private int transparentIndex = -1;
  private boolean hasTransparency;

  private GifDecoder(byte[] data, int offset, int length) {
    this.data = data;
    this.end = offset + length;
    this.position = offset;
  }

  /**
   * Decodes the GIF87a or GIF89a file in {@code length} bytes of {@code data} starting at {@code offset}.
   *
   * @param data the byte window holding the GIF file
   * @param offset where the file starts in {@code data}
   * @param length how many bytes of {@code data} hold the file
   * @return the pixels
   * @throws RasterDecodingException when those bytes are no GIF the decoder can turn into an image, each corruption
   *     by its own sentence naming the block it reached, and a code-size or dictionary reference the data does not
   *     justify named with the bound it passed
   */
  static DecodedRaster decode(byte[] data, int offset, int length) {
    return new GifDecoder(data, offset, length).readImage();
  }

  private DecodedRaster readImage() {
    readSignature();
    readScreenDescriptor();
    while (true) {
      int introducer = readByte("the GIF stream ended before its first image");
      if (introducer == IMAGE_SEPARATOR) {
        return readImageDescriptor();
      }
      if (introducer == TRAILER) {
        throw new RasterDecodingException(
            "the GIF stream reached its trailer before any image: it carries no picture");
      }
      if (introducer == EXTENSION_INTRODUCER) {
        readExtension();
        continue;
      }
      throw new RasterDecodingException(
          "the GIF stream carries block introducer 0x" + Integer.toHexString(introducer)
              + " at byte " + (position - 1) + ", which names no GIF block: it is corrupt");
    }
  }

  /** Checks the GIF87a or GIF89a signature and steps past it. */
  private void readSignature() {
    // Thirteen bytes covers the signature and the screen descriptor, so the packed byte read at
    // the descriptor needs no further check.
    if (end - position < HEADER_SIGNATURE_LENGTH + SCREEN_DESCRIPTOR_LENGTH) {
      throw new RasterDecodingException("the GIF stream is shorter than its own header");
    }
    boolean gifMagic = byteAt(position) == 'G' && byteAt(position + 1) == 'I' && byteAt(position + 2) == 'F';
    boolean version87a = byteAt(position + 3) == '8'
        && byteAt(position + 4) == '7'
        && byteAt(position + 5) == 'a';
    boolean version89a = byteAt(position + 3) == '8'
        && byteAt(position + 4) == '9'
        && byteAt(position + 5) == 'a';
    if (!gifMagic || (!version87a && !version89a)) {
      throw new RasterDecodingException(
          "the GIF stream does not begin with a GIF87a or GIF89a signature");
    }
    position += HEADER_SIGNATURE_LENGTH;
  }

  /** Reads the logical screen descriptor, bounding the canvas and carrying any global colour table. */
  private void readScreenDescriptor() {
    canvasWidth = readUnsignedShort();
    canvasHeight = readUnsignedShort();
    int packed = byteAt(position);
    // Skips the packed byte, the background index and the aspect ratio. Only the packed byte is
    // used.
    position += 3;
    if ((packed & GLOBAL_TABLE_FLAG) == 0) {
      return;
    }
    this.globalColours = readColourTable(colourTableSize(packed));
  }

  /** Derives a block's colour count from its packed byte's low three bits: two raised to that count plus one. */
  private static int colourTableSize(int packed) {
    // Example: low bits 0 give 2 colours and low bits 7 give 256, so a table is at most 768 bytes.
    return 1 << ((packed & COLOUR_TABLE_SIZE_MASK) + 1);
  }

  /** Reads a colour table of {@code colourCount} packed-RGB entries at the current position. */
  private int[] readColourTable(int colourCount) {
    int tableBytes = colourCount * 3;
    if (position + tableBytes > end) {
      throw new RasterDecodingException(
          "the GIF stream ends inside a colour table: it is truncated");
    }
    int[] table = new int[colourCount];
    for (int index = 0; index < colourCount; index++) {
      int at = position + index * 3;
      // Table colours are always opaque. Transparency is applied per index in colourAt.
      table[index] = 0xFF000000 | (byteAt(at) << 16) | (byteAt(at + 1) << 8) | byteAt(at + 2);
    }
    position += tableBytes;
    return table;
  }

  /** Reads one extension, remembering a graphic control's transparent index and skipping every other extension. */
  private void readExtension() {
    int label = readByte("the GIF stream ended inside an extension introducer");
    if (label != GRAPHIC_CONTROL_LABEL) {
      skipSubBlocks();
      return;
    }
    int blockSize = readByte("the GIF stream ended inside a graphic control extension");
    // The four fields are the packed flags, a 2-byte delay and the transparent index.
    if (blockSize != GRAPHIC_CONTROL_SIZE || position + GRAPHIC_CONTROL_SIZE > end) {
      throw new RasterDecodingException(
          "the GIF graphic control extension does not carry its four fields");
    }
    // Bit 0 of the packed byte is the transparency flag. A later graphic control before the image
    // overrides an earlier one.
    hasTransparency = (byteAt(position) & 0x01) != 0;
    transparentIndex = byteAt(position + 3);
    position += GRAPHIC_CONTROL_SIZE;
    // Consumes the block terminator and any stray sub-blocks after the four fields.
    skipSubBlocks();
  }

  /** Skips a run of length-prefixed data blocks through the block terminator an empty block carries. */
  void skipSubBlocks() {
    while (true) {
      int blockSize = readByte("the GIF stream ended inside a block: it is truncated");
      if (blockSize == 0) {
        return;
      }
      // blockSize is at most 255, so the sum cannot overflow.
      if (position + blockSize > end) {
        throw new RasterDecodingException(
            "a GIF data block runs past the end of the stream: it is truncated");
      }
      position += blockSize;
    }
  }

  /** Reads an image descriptor and its LZW data, writing the picture onto a canvas left zero elsewhere. */
  private DecodedRaster readImageDescriptor() {
    // Nine bytes covers the packed byte read after the four shorts.
    if (position + IMAGE_DESCRIPTOR_LENGTH > end) {
      throw new RasterDecodingException(
          "the GIF stream ends inside its image descriptor: it is truncated");
    }
    int left = readUnsignedShort();
    int top = readUnsignedShort();
    int frameWidth = readUnsignedShort();
    int frameHeight = readUnsignedShort();
    int packed = byteAt(position);
    position += 1;
    boolean interlaced = (packed & INTERLACE_FLAG) != 0;
    // A local table overrides the global one for this image only.
    int[] table = globalColours;
    if ((packed & GLOBAL_TABLE_FLAG) != 0) {
      table = readColourTable(colourTableSize(packed));
    }
    requireColourTable(table);
    checkImageExtents(frameWidth, frameHeight);
    // The output grows to contain a frame that overhangs the logical screen. Example: a 10-wide
    // screen with a frame at left 8, width 5, gives 13. Each sum is at most 131070.
    int outputWidth = Math.max(canvasWidth, left + frameWidth);
    int outputHeight = Math.max(canvasHeight, top + frameHeight);
    // The bound of 2^26 keeps the int product below from wrapping.
    checkCanvas(outputWidth, outputHeight);
    int[] pixels = new int[outputWidth * outputHeight];
    PixelWriter writer = new PixelWriter(pixels, outputWidth, left, top, frameWidth, frameHeight, interlaced);
    decodeLzw(writer, table);
    return new DecodedRaster(outputWidth, outputHeight, pixels);
  }

  /** Reports an image descriptor that carries no colour table, so its indexes have nothing to refer to. */
  private void requireColourTable(int[] table) {
    if (table == null) {
      throw new RasterDecodingException(
          "the GIF image carries neither a local nor a global colour table: its colour indexes"
              + " name nothing");
    }
  }

  /** Checks the declared image extents name a non-degenerate area. */
  private static void checkImageExtents(int frameWidth, int frameHeight) {
    if (frameWidth <= 0 || frameHeight <= 0) {
      throw new RasterDecodingException(
          "the GIF image declares extents " + frameWidth + "x" + frameHeight
              + ": an image needs a positive width and height");
    }
  }

  /** Bounds the decoded canvas by the decoder's pixel ceiling. */
  private static void checkCanvas(int canvasWidth, int canvasHeight) {
    if ((long) canvasWidth * canvasHeight > MAX_PIXELS) {
      throw new RasterDecodingException(
          "the GIF stream declares a " + canvasWidth + "x" + canvasHeight
              + " canvas, past the " + MAX_PIXELS + "-pixel ceiling the decoder allocates within");
    }
  }

  /** Decodes the LZW data blocks into the writer's pixels. */
  private void decodeLzw(PixelWriter writer, int[] table) {
    int minimumCodeSize = readByte("the GIF stream ended before its LZW code size");
    // Accepts 2 to 11, so the first code width is at most 12 bits.
    if (minimumCodeSize < MIN_LZW_CODE_SIZE + 1 || minimumCodeSize > LZW_CODE_SIZE_LIMIT + 8) {
      throw new RasterDecodingException(
          "the GIF image declares an initial LZW code size of " + minimumCodeSize
              + ", and GIF allows " + (MIN_LZW_CODE_SIZE + 1) + " to " + (LZW_CODE_SIZE_LIMIT + 8));
    }
    LzwCodeReader bits = new LzwCodeReader(this);
    // Example: minimum 8 gives clear 256, end 257, first free code 258, and 9-bit codes.
    int clearCode = 1 << minimumCodeSize;
    int endCode = clearCode + 1;
    int[] prefix = new int[MAX_LZW_CODES];
    byte[] suffix = new byte[MAX_LZW_CODES];
    // Every entry's prefix is an earlier code, so a chain walks strictly down and its string fits
    // in 4096 bytes.
    byte[] stack = new byte[MAX_LZW_CODES];
    int codeBits = minimumCodeSize + 1;
    int nextCode = endCode + 1;
    int previous = -1;
    int firstByte = FIRST_INDEX;
    while (!writer.isFull()) {
      int code = bits.readCode(codeBits);
      // After a clear, previous is -1, so the next code must be a literal and adds no entry.
      if (code == clearCode) {
        codeBits = minimumCodeSize + 1;
        nextCode = endCode + 1;
        previous = -1;
        continue;
      }
      if (code == endCode) {
        break;
      }
      int length = 0;
      int current = code;
      // The code about to be defined: its string is the previous string plus that string's first
      // byte.
      if (code == nextCode && previous >= 0) {
        stack[length++] = (byte) firstByte;
        current = previous;
      } else if (code > nextCode || (previous < 0 && code >= clearCode)) {
        throw new RasterDecodingException(
            "the GIF image names LZW code " + code
                + ", which its dictionary has not defined: the stream is corrupt");
      }
      // Codes above endCode are dictionary entries. The walk ends at a root, which must be a
      // literal index.
      while (current > endCode) {
        stack[length++] = suffix[current];
        current = prefix[current];
      }
      checkCode(current, clearCode);
      firstByte = current;
      stack[length++] = (byte) firstByte;
      emitCode(writer, table, stack, length);
      // At 4096 entries the dictionary freezes and codes stay 12 bits wide until a clear.
      if (previous >= 0 && nextCode < MAX_LZW_CODES) {
        prefix[nextCode] = previous;
        suffix[nextCode] = (byte) firstByte;
        nextCode++;
        // Example with minimum 8: codes are 9 bits until nextCode reaches 512, then 10 bits.
        if (nextCode == (1 << codeBits) && codeBits < MAX_CODE_BITS) {
          codeBits++;
        }
      }
      previous = code;
    }
    checkComplete(writer);
    bits.finish();
  }

  /** Reports a walked code at or above the clear code, which names no colour. */
  private static void checkCode(int code, int clearCode) {
    if (code >= clearCode) {
      throw new RasterDecodingException(
          "the GIF image's LZW dictionary chains through code " + code
              + ", which names no colour: the stream is corrupt");
    }
  }

  /** Writes a decoded code's unwound string forward, resolving each index through the table. */
  private void emitCode(PixelWriter writer, int[] table, byte[] stack, int length) {
    // The stack holds the string last byte first, so emitting it backwards writes it forwards.
    for (int i = length - 1; i >= 0; i--) {
      writer.writePixel(colourAt(table, stack[i] & 0xFF));
    }
  }

  /** Resolves a colour index to its ARGB word, zero for the transparent entry a graphic control names. */
  private int colourAt(int[] table, int index) {
    // Checked before the range test, so a transparent index past the table still decodes to zero.
    if (hasTransparency && index == transparentIndex) {
      return 0x00000000;
    }
    if (index >= table.length) {
      throw new RasterDecodingException(
          "the GIF image names colour " + index + " of a " + table.length
              + "-colour table: the stream is corrupt");
    }
    return table[index];
  }

  /** Checks the data blocks carried the pixels the image promised. */
  private static void checkComplete(PixelWriter writer) {
    if (!writer.isFull()) {
      throw new RasterDecodingException(
          "the GIF image's LZW data ended after " + writer.getPixelsWritten() + " of its "
              + writer.capacity() + " pixels: the stream is truncated");
    }
  }

  /** Reads a little-endian unsigned 16-bit value, reporting a stream that ends inside it. */
  private int readUnsignedShort() {
    if (position + 2 > end) {
      throw new RasterDecodingException(
          "the GIF stream ended inside a header field: it is truncated");
    }
    int value = byteAt(position) | (byteAt(position + 1) << 8);
    position += 2;
    return value;
  }

  /** Reads one byte as an unsigned value, reporting {@code message} when the window runs out. */
  private int readByte(String message) {
    if (position >= end) {
      throw new RasterDecodingException(message);
    }
    int value = byteAt(position);
    position++;
    return value;
  }

  /** Reads one byte as an unsigned value. */
  int byteAt(int index) {
    // No bounds check: callers check position against end first.
    return data[index] & 0xFF;
  }
}
