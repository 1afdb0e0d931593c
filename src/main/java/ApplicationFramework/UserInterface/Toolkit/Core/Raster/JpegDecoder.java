package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

import java.util.Arrays;

/**
 * Decodes baseline sequential (SOF0) and progressive (SOF2), Huffman-coded,
 * 8-bit JPEG streams into a {@link DecodedRaster}: the marker stream, the
 * frame and scan headers, the table segments and the restart markers are
 * parsed here, and the coefficient blocks reach pixels through
 * {@link InverseDct}. Every other frame type, and every stream shape the
 * decoder does not handle, throws a {@link RasterDecodingException}. <p>
 *
 * An instance reads one stream from its first byte to its last marker.
 */
final class JpegDecoder
  {
  // Marker codes

  private static final int MARKER_PREFIX         = 0xFF;
  private static final int SOI                   = 0xD8;
  private static final int EOI                   = 0xD9;
  private static final int SOS                   = 0xDA;
  private static final int DQT                   = 0xDB;
  private static final int DHT                   = 0xC4;
  private static final int DRI                   = 0xDD;
  private static final int DNL                   = 0xDC;
  private static final int DAC                   = 0xCC;
  private static final int TEM                   = 0x01;
  private static final int RST_FIRST             = 0xD0;
  private static final int RST_LAST              = 0xD7;
  private static final int SOF0                  = 0xC0;
  private static final int SOF15                 = 0xCF;
  private static final int SOF_FIRST             = 0xC0;
  private static final int SOF2                  = 0xC2;
  private static final int APP14                 = 0xEE;
  private static final int JPG_MARKER            = 0xC8;

  private static final int SAMPLE_BITS           = 8;
  private static final int MAX_QUANT_SLOTS       = 4;
  private static final int MAX_HUFF_SLOTS        = 4;
  private static final int NIBBLE_MASK           = 0xF;
  /**
   * The range a decoded coefficient must fit: the span a short can hold, so
   * a derived value past these bounds names a corrupt stream and is rejected
   * rather than stored wrapped.
   */
  private static final int MAX_COEFFICIENT       = 0x7FFF;
  private static final int MIN_COEFFICIENT       = -0x8000;
  private static final int MAX_MAGNITUDE_BITS    = 15;
  private static final int HUFF_LENGTH_COUNT     = 16;
  private static final int SEGMENT_LENGTH_BYTES  = 2;
  private static final int BLOCK_SIZE            = 8;
  private static final int LAST_COEFFICIENT      = 63;
  /**
   * The highest low successive-approximation bit a progressive scan may name;
   * a higher one can only come from a corrupt scan header, and rejecting it
   * keeps the refinement shifts inside an int's bit range.
   */
  private static final int MAX_APPROX_BIT        = 13;
  private static final int ZERO                  = 0;

  /**
   * The ceiling on the decoded frame's pixel count (8192 * 8192). Every plane
   * a decode allocates is sized from the dimensions the frame header declares,
   * so the bound keeps a few stream bytes from committing an arbitrary
   * allocation.
   */
  private static final long MAX_FRAME_PIXELS     = 64L * 1024 * 1024;

  /**
   * The ceiling on the bytes a progressive frame's retained coefficient blocks
   * occupy across its scans, padding included: two bytes per coefficient for
   * every component's padded block grid.
   */
  private static final long MAX_COEFFICIENT_BYTES = 256L * 1024 * 1024;
  private static final int BLOCK_DIM             = BLOCK_SIZE;
  private static final int BLOCK_LENGTH          = BLOCK_SIZE * BLOCK_SIZE;

  /**
   * Maps a coefficient's position in zigzag order (the order the entropy stream
   * sends them) to its position in a row-major block — the destination {@link
   * InverseDct} reads.
   */
  static final int[] ZIGZAG = {
     0,  1,  8, 16,  9,  2,  3, 10,
    17, 24, 32, 25, 18, 11,  4,  5,
    12, 19, 26, 33, 40, 48, 41, 34,
    27, 20, 13,  6,  7, 14, 21, 28,
    35, 42, 49, 56, 57, 50, 43, 36,
    29, 22, 15, 23, 30, 37, 44, 51,
    58, 59, 52, 45, 38, 31, 39, 46,
    53, 60, 61, 54, 47, 55, 62, 63
  };

  /**
   * Names the frame types by their offset from SOF0, for the rejection message
   * of a frame the decoder does not handle. The null slots stand at DHT, JPG
   * and DAC, which are not frame markers.
   */
  private static final String[] FRAME_KIND_NAMES = {
    "baseline sequential (SOF0)",
    "extended sequential (SOF1)",
    "progressive (SOF2)",
    "lossless (SOF3)",
    null,
    "differential sequential (SOF5)",
    "differential progressive (SOF6)",
    "differential lossless (SOF7)",
    null,
    "arithmetic-coded sequential (SOF9)",
    "arithmetic-coded progressive (SOF10)",
    "arithmetic-coded lossless (SOF11)",
    null,
    "differential arithmetic-coded sequential (SOF13)",
    "differential arithmetic-coded progressive (SOF14)",
    "differential arithmetic-coded lossless (SOF15)"
  };

  private static final String UNSUPPORTED_HINT =
    "the toolkit decodes baseline sequential (SOF0) and progressive (SOF2), "
      + "Huffman-coded, 8-bit JPEG";

  /** The byte stream a decode walks; {@code pos} trails the last byte read. */
  private final byte[] stream;
  private final int start;
  private final int end;
  private int pos;

  /** The quantisation tables by slot, each in the zigzag order it is sent. */
  private final int[][] quantTables = new int[MAX_QUANT_SLOTS][];

  /** The Huffman tables by slot, DC and AC kept apart as the spec allows. */
  private final HuffmanTable[] dcTables = new HuffmanTable[MAX_HUFF_SLOTS];
  private final HuffmanTable[] acTables = new HuffmanTable[MAX_HUFF_SLOTS];

  private final InverseDct idct = new InverseDct();

  /** The block the dequantised coefficients reach the transform through. */
  private final int[] block = new int[BLOCK_LENGTH];

  /** The decoded image size, from the frame header. */
  private int width;
  private int height;

  /** The frame components, in codestream order. */
  private FrameComponent[] components;

  /** The largest component sampling factors, fixing the MCU grid. */
  private int maxHorizontalSampling;
  private int maxVerticalSampling;

  /** The restart interval in MCUs, where nonzero. */
  private int restartInterval;

  /** The entropy-coded data the scan reads. */
  private EntropyBitReader bits;

  /** Whether the frame declares the progressive marking, and is decoded so. */
  private boolean progressive;

  /** The components the current progressive scan interleaves. */
  private FrameComponent[] scanComponents;

  /**
   * The spectral selection and successive approximation the current
   * progressive scan carries, together with its end-of-band run, held as a
   * field rather than threaded through every routine a scan drives. A
   * baseline scan leaves it unset.
   */
  private ScanSpec scan;

  /** The progressive scans decoded so far; a frame completes on at least one. */
  private int scanCount;

  private JpegDecoder(byte[] stream, int start, int length)
    {
    this.stream = stream;
    this.start  = start;
    this.end    = start + length;
    this.pos    = start;
    }

  /** Decodes the stream held in {@code stream[start, start + length)}. */
  static DecodedRaster decode(byte[] stream, int start, int length)
    {
    return new JpegDecoder(stream, start, length).run();
    }

  private DecodedRaster run()
    {
    checkStartOfImage();
    // SOI is standalone, so reading resumes right after its two bytes.
    pos = start + SEGMENT_LENGTH_BYTES;

    for (;;)
      {
      int marker = readMarker();

      if (marker == SOS)
        {
        // Progressive scans repeat until EOI. A baseline frame returns after its one scan and
        // reads nothing beyond it.
        if (progressive)
          {
          parseProgressiveScan();
          decodeScanData();
          }
        else
          {
          parseScanHeader();
          decodeFrame();
          return buildImage();
          }
        }
      else if (marker == EOI)
        {
        // A progressive frame completes here, reconstructing the planes the
        // scans' coefficients built; a baseline frame returns at its single
        // scan, so reaching the end of image first means no image data.
        if (progressive) return finishProgressive();
        throw new RasterDecodingException(
          "the JPEG stream reached its end-of-image marker before any scan: "
            + "it carries no image data");
        }
      else
        processMarker(marker);
      }
    }

  /** Requires the stream to open with the SOI marker. */
  private void checkStartOfImage()
    {
    if (end - start < SEGMENT_LENGTH_BYTES)
      throw new RasterDecodingException(
        "the JPEG stream is shorter than its start-of-image marker");
    if (sampleAt(start) != MARKER_PREFIX || sampleAt(start + 1) != SOI)
      throw new RasterDecodingException(
        "the JPEG stream does not begin with a start-of-image marker");
    }

  /**
   * Reads the marker the stream resumes at, treating any run of 0xFF fill
   * bytes as one separator. A byte that is not 0xFF where a marker must
   * start names a corrupt stream, not a marker to skip: resynchronising
   * here would walk decoded entropy bytes as segments.
   */
  private int readMarker()
    {
    if (pos >= end)
      throw new RasterDecodingException(
        "the JPEG stream ended before its scan: it is truncated");
    int lead = sampleAt(pos);
    if (lead != MARKER_PREFIX)
      throw new RasterDecodingException(
        "the JPEG stream carries 0x" + Integer.toHexString(lead) + " at byte "
          + pos + " where a marker must start: it is corrupt");

    // A run of fill bytes collapses into one prefix: FF FF FF DB reads as DB.
    while (pos < end && sampleAt(pos) == MARKER_PREFIX)
      pos++;

    if (pos >= end)
      throw new RasterDecodingException(
        "the JPEG stream ended inside a marker: it is truncated");

    int code = sampleAt(pos);
    pos++;

    return code;
    }

  /**
   * Dispatches one marker before the scan: the table, interval, Adobe and
   * frame segments are read; DAC and DNL throw; every other marker is skipped
   * by its declared length, and standalone markers carry no length at all.
   */
  private void processMarker(int marker)
    {
    // TEM and the RSTn markers carry no length field. Reading one here would take the following
    // bytes as a length.
    if (marker == TEM || isRestartMarker(marker))
      return;

    int segmentLength    = readSegmentLength();
    int segmentStart     = pos;
    // The declared length counts its own two bytes. A length of 2 gives an empty body, with
    // segmentEnd equal to segmentStart.
    int segmentEnd       = segmentStart + segmentLength - SEGMENT_LENGTH_BYTES;

    if (marker == DQT)
      readQuantTables(segmentStart, segmentEnd);
    else if (marker == DHT)
      readHuffmanTables(segmentStart, segmentEnd);
    else if (marker == DRI)
      readRestartInterval(segmentStart, segmentEnd);
    else if (marker == APP14)
      checkAdobeMarker(segmentStart, segmentEnd);
    else if (isFrameMarker(marker))
      parseFrameHeader(marker, segmentStart, segmentEnd);
    else if (marker == DAC)
      throw new RasterDecodingException(
        "the JPEG stream defines arithmetic conditioning (DAC): "
          + UNSUPPORTED_HINT);
    else if (marker == DNL)
      throw new RasterDecodingException(
        "the JPEG stream defines its height in a DNL segment rather than "
          + "its frame header: " + UNSUPPORTED_HINT);

    // Reading resumes at the declared end, not wherever a reader stopped. This passes over any
    // unread tail, and over every segment the dispatch does not read, such as APPn segments other
    // than APP14.
    pos = segmentEnd;
    }

  /**
   * Reads the segment length the marker the read position trails declares,
   * leaving the position at the segment's first body byte and requiring the
   * whole segment to lie within the stream.
   */
  private int readSegmentLength()
    {
    // Both length bytes, at pos and pos + 1, must lie before end.
    if (pos + SEGMENT_LENGTH_BYTES - 1 >= end)
      throw new RasterDecodingException(
        "the JPEG stream ended inside a segment length: it is truncated");
    int segmentLength = (sampleAt(pos) << SAMPLE_BITS) | sampleAt(pos + 1);
    pos += SEGMENT_LENGTH_BYTES;

    if (segmentLength < SEGMENT_LENGTH_BYTES)
      throw new RasterDecodingException("a JPEG segment at byte " + (pos - 2)
        + " declares length " + segmentLength + ", which is shorter than the "
        + "length field itself");
    // The whole segment is bounded once here, so each table reader only has to stay within
    // segmentEnd.
    if (pos + segmentLength - SEGMENT_LENGTH_BYTES > end)
      throw new RasterDecodingException("a JPEG segment at byte " + (pos - 2)
        + " runs past the end of the stream: it is truncated");

    return segmentLength;
    }

  // ---------------------------------------------------------------------
  // Frame header (SOF0)
  // ---------------------------------------------------------------------

  /**
   * Reads the frame a frame-type marker opens, throwing every frame type the
   * decoder does not implement: baseline and progressive Huffman frames are
   * the ones decoded, and a lossless, arithmetic-coded, differential or
   * twelve-bit frame throws before any work on its data. The frame must be
   * the only one; a second frame throws.
   */
  private void parseFrameHeader(int frameKind, int headerStart, int headerEnd)
    {
    // The marker has already passed isFrameMarker, so frameKind - SOF_FIRST lies in 0 to 15 and
    // never lands on a null slot.
    if (frameKind != SOF0 && frameKind != SOF2)
      throw new RasterDecodingException("the JPEG stream is "
        + FRAME_KIND_NAMES[frameKind - SOF_FIRST] + ": " + UNSUPPORTED_HINT);
    progressive = frameKind == SOF2;

    if (components != null)
      throw new RasterDecodingException(
        "the JPEG stream declares more than one frame: " + UNSUPPORTED_HINT);
    if (headerEnd - headerStart < 6)
      throw new RasterDecodingException(
        "the JPEG frame header is too short to carry its own fields");

    int precision = sampleAt(headerStart);
    if (precision != SAMPLE_BITS)
      throw new RasterDecodingException("the JPEG frame declares " + precision
        + "-bit samples: " + UNSUPPORTED_HINT);

    height = (sampleAt(headerStart + 1) << SAMPLE_BITS)
      | sampleAt(headerStart + 2);
    width  = (sampleAt(headerStart + 3) << SAMPLE_BITS)
      | sampleAt(headerStart + 4);
    // Both extents are unsigned 16-bit values, so only zero fails here. A zero height is the form
    // that leaves the height to a DNL segment.
    if (width <= 0 || height <= 0)
      throw new RasterDecodingException("the JPEG frame declares extents "
        + width + "x" + height + ": an image needs a positive width and height");
    // The long multiply is needed here, since two 16-bit extents can reach 65535 * 65535, which is
    // past an int.
    if ((long) width * height > MAX_FRAME_PIXELS)
      throw new RasterDecodingException("the JPEG frame declares " + width + "x"
        + height + " pixels, past the " + MAX_FRAME_PIXELS + "-pixel ceiling "
        + "the decoder allocates within");

    int componentCount = sampleAt(headerStart + 5);
    if (componentCount != 1 && componentCount != 3)
      if (componentCount == 4)
        throw new RasterDecodingException(
          "the JPEG frame carries four components (CMYK or YCCK): the "
            + "toolkit decodes greyscale and YCbCr JPEG");
      else
        throw new RasterDecodingException("the JPEG frame carries "
          + componentCount + " components: the toolkit decodes greyscale "
          + "(one component) and YCbCr (three components) JPEG");

    readFrameComponents(componentCount, headerStart + 6, headerEnd);
    }

  /**
   * Reads the per-component descriptors: identifier, sampling factors and
   * quantisation slot. Sampling factors of zero are the corrupt stream
   * a decoder must refuse rather than divide by.
   */
  private void readFrameComponents(int componentCount, int offset,
                                   int headerEnd)
    {
    int required = 3 * componentCount;
    if (offset + required > headerEnd)
      throw new RasterDecodingException(
        "the JPEG frame header ends before its component list");

    components = new FrameComponent[componentCount];
    // Starting the maxima at 1 is sound because checkSampling refuses zero factors.
    maxHorizontalSampling = 1;
    maxVerticalSampling   = 1;

    for (int index = 0; index < componentCount; index++)
      {
      int cursor = offset + 3 * index;
      int id     = sampleAt(cursor);
      int sizes  = sampleAt(cursor + 1);
      // The high nibble is horizontal and the low nibble vertical, so 0x21 is 2 by 1.
      int horizontal = sizes >> 4;
      int vertical   = sizes & NIBBLE_MASK;
      int quantSlot  = sampleAt(cursor + 2);

      checkSampling(id, horizontal, vertical);
      // The slot comes from a full byte and can reach 255. Whether the table exists is checked
      // only once decoding starts, since DQT may follow the frame header.
      if (quantSlot >= MAX_QUANT_SLOTS)
        throw new RasterDecodingException("JPEG frame component " + id
          + " selects quantisation table " + quantSlot + ", and a baseline "
          + "stream has only four");

      components[index] = new FrameComponent(id, horizontal, vertical,
        quantSlot);
      maxHorizontalSampling = Math.max(maxHorizontalSampling, horizontal);
      maxVerticalSampling   = Math.max(maxVerticalSampling, vertical);
      }

    checkColourSpace();
    // Allocation waits until every component is read, because the padded grids depend on the
    // maximum sampling factors.
    if (progressive) allocateCoefficients();
    }

  /**
   * Sizes each progressive component's coefficient block grid and its retained
   * coefficient store, once the sampling factors are known: the component's
   * data reaches whole MCUs across the scans, so its padded block columns and
   * rows round the component's share of the image up to full MCUs. The padded
   * sizes are bounded before the allocation begins, so an oversized frame
   * fails before a single block is stored.
   */
  private void allocateCoefficients()
    {
    int mcuColumns = ceilDiv(width, BLOCK_SIZE * maxHorizontalSampling);
    int mcuRows    = ceilDiv(height, BLOCK_SIZE * maxVerticalSampling);

    long bytes = 0;
    for (FrameComponent component : components)
      {
      // Example: width 100 with a maximum horizontal factor of 2 gives mcuColumns = 7. A factor-1
      // component is ceilDiv(13 * 1, 2) = 7 blocks wide and 7 padded. A factor-2 component is 13
      // wide and 14 padded.
      int displayColumns = ceilDivBy8(width) * component.horizontalSampling;
      int displayRows    = ceilDivBy8(height) * component.verticalSampling;
      component.blocksWide  = ceilDiv(displayColumns, maxHorizontalSampling);
      component.blocksHigh  = ceilDiv(displayRows, maxVerticalSampling);
      component.paddedBlocksWide = mcuColumns * component.horizontalSampling;
      component.paddedBlocksHigh = mcuRows * component.verticalSampling;

      // The long cast keeps the product from overflowing before the budget check sees it.
      bytes += (long) component.paddedBlocksWide * component.paddedBlocksHigh
        * BLOCK_LENGTH * Short.BYTES;
      }
    // The sum is checked before any array is created, so a refused frame allocates nothing.
    checkCoefficientBudget(bytes);

    for (FrameComponent component : components)
      component.coefficients = new short[component.paddedBlocksWide
        * component.paddedBlocksHigh * BLOCK_LENGTH];
    }

  /** Throttles a frame whose retained coefficient blocks exceed the ceiling. */
  private void checkCoefficientBudget(long bytes)
    {
    if (bytes <= MAX_COEFFICIENT_BYTES) return;
    throw new RasterDecodingException("the progressive JPEG frame declares "
      + width + "x" + height + " pixels, whose coefficients would occupy "
      + bytes + " bytes between its scans, past the " + MAX_COEFFICIENT_BYTES
      + "-byte ceiling the decoder retains within");
    }

  private void checkSampling(int componentId, int horizontal, int vertical)
    {
    if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4)
      throw new RasterDecodingException("JPEG frame component " + componentId
        + " declares sampling factors " + horizontal + "x" + vertical
        + ", and JPEG allows 1 to 4 in each direction");
    }

  /**
   * Refuses a three-component frame labelled R, G and B rather than Y, Cb
   * and Cr: its samples are RGB, which the YCbCr conversion would put
   * through the inverse colour matrix and render in the wrong colours.
   */
  private void checkColourSpace()
    {
    // Only a three-component frame has R, G and B identifiers to inspect.
    if (components.length != 3) return;

    int first  = components[0].id;
    int second = components[1].id;
    int third  = components[2].id;
    if (first == 'R' && second == 'G' && third == 'B')
      throw new RasterDecodingException("the JPEG frame labels its components "
        + "R, G and B rather than Y, Cb and Cr: the toolkit decodes YCbCr "
        + "JPEG");
    }

  // ---------------------------------------------------------------------
  // Table and interval segments
  // ---------------------------------------------------------------------

  /**
   * Reads the quantisation segment's tables, each stored in the zigzag order
   * the stream sends it, matching the coefficient index the dequantiser
   * multiplies it against.
   */
  private void readQuantTables(int offset, int segmentEnd)
    {
    int cursor = offset;

    while (cursor < segmentEnd)
      {
      int header     = sampleAt(cursor);
      int precision  = header >> 4;
      int tableSlot  = header & NIBBLE_MASK;
      if (tableSlot >= MAX_QUANT_SLOTS)
        throw new RasterDecodingException("a JPEG quantisation table names "
          + "slot " + tableSlot + ", and a baseline stream has only four");
      // A precision nibble of 0 means 8-bit values, the only form this decoder reads.
      if (precision != 0)
        throw new RasterDecodingException("a JPEG quantisation table declares "
          + "16-bit precision: " + UNSUPPORTED_HINT);

      int valueStart = cursor + 1;
      if (valueStart + BLOCK_LENGTH > segmentEnd)
        throw new RasterDecodingException("a JPEG quantisation table ends "
          + "before its 64 values");

      int[] natural = new int[BLOCK_LENGTH];
      for (int index = 0; index < BLOCK_LENGTH; index++)
        natural[index] = sampleAt(valueStart + index);
      quantTables[tableSlot] = natural;

      cursor = valueStart + BLOCK_LENGTH;
      }
    }

  /** Reads the Huffman segment's DC and AC symbol tables. */
  private void readHuffmanTables(int offset, int segmentEnd)
    {
    int cursor = offset;

    while (cursor < segmentEnd)
      {
      int header     = sampleAt(cursor);
      int tableClass = header >> 4;
      int tableSlot  = header & NIBBLE_MASK;
      // Class 0 is DC and class 1 is AC. Any higher class is refused along with slots past four.
      if (tableSlot >= MAX_HUFF_SLOTS || tableClass > 1)
        throw new RasterDecodingException("a JPEG Huffman table names class "
          + tableClass + " slot " + tableSlot + ", and a baseline stream has "
          + "two classes of four");

      int lengthStart = cursor + 1;
      if (lengthStart + HUFF_LENGTH_COUNT > segmentEnd)
        throw new RasterDecodingException("a JPEG Huffman table ends before "
          + "its code-length counts");

      // Indexed by code length 1 to 16, with slot 0 left at zero.
      int[] lengthCounts = new int[HUFF_LENGTH_COUNT + 1];
      int symbolCount = 0;
      for (int length = 1; length <= HUFF_LENGTH_COUNT; length++)
        {
        int count = sampleAt(lengthStart + length - 1);
        lengthCounts[length] = count;
        symbolCount += count;
        }
      // Sixteen counts of up to 255 could sum to 4080, so the total is bounded by the 256 distinct
      // byte symbols.
      if (symbolCount > 256)
        throw new RasterDecodingException("a JPEG Huffman table declares "
          + symbolCount + " symbols, past the 256 a byte can name");

      int valueStart = lengthStart + HUFF_LENGTH_COUNT;
      if (valueStart + symbolCount > segmentEnd)
        throw new RasterDecodingException("a JPEG Huffman table ends before "
          + "its symbol list");

      int[] symbolValues = new int[symbolCount];
      for (int index = 0; index < symbolCount; index++)
        symbolValues[index] = sampleAt(valueStart + index);

      HuffmanTable table = new HuffmanTable(lengthCounts, symbolValues);
      if (tableClass == 0) dcTables[tableSlot] = table;
      else                 acTables[tableSlot] = table;

      cursor = valueStart + symbolCount;
      }
    }

  private void readRestartInterval(int offset, int segmentEnd)
    {
    if (offset + SEGMENT_LENGTH_BYTES > segmentEnd)
      throw new RasterDecodingException(
        "the JPEG restart-interval segment is too short to carry its value");
    restartInterval = (sampleAt(offset) << SAMPLE_BITS) | sampleAt(offset + 1);
    }

  /**
   * Inspects the APP14 segment's Adobe colour-transform flag: any value but
   * one declares samples the fixed YCbCr conversion would render in the
   * wrong colours. A stream without the Adobe segment is read as YCbCr.
   */
  private void checkAdobeMarker(int offset, int segmentEnd)
    {
    // The Adobe body reads 'A','d','o','b','e', version, two flag words and
    // the transform flag last.
    int transformOffset = offset + 11;
    // The transform flag sits at body offset 11 (five name bytes, then three two-byte words), so
    // twelve body bytes are needed. A shorter APP14 is passed by.
    if (offset + 12 > segmentEnd) return;

    boolean isAdobe = sampleAt(offset) == 'A'
      && sampleAt(offset + 1) == 'd'
      && sampleAt(offset + 2) == 'o'
      && sampleAt(offset + 3) == 'b'
      && sampleAt(offset + 4) == 'e';
    if (!isAdobe) return;

    int transform = sampleAt(transformOffset);
    // 1 declares YCbCr for three components; 0 (and, for CMYK, 2) declare a
    // colour space this implementation does not convert.
    if (transform != 1)
      throw new RasterDecodingException(
        "the JPEG stream declares Adobe colour transform " + transform
          + " rather than YCbCr: the toolkit decodes greyscale and YCbCr JPEG");
    }

  // ---------------------------------------------------------------------
  // Scan header (SOS)
  // ---------------------------------------------------------------------

  /**
   * Reads the scan header: the components it carries and the Huffman tables
   * each draws from, checked against the frame's component list and the
   * tables the stream defined. A decodable baseline scan interleaves every
   * frame component, and the spectral fields must read a whole-block
   * baseline selection; anything else throws.
   */
  private void parseScanHeader()
    {
    int segmentLength = readSegmentLength();
    int offset        = pos;
    int segmentEnd    = offset + segmentLength - SEGMENT_LENGTH_BYTES;

    if (components == null)
      throw new RasterDecodingException(
        "the JPEG stream starts a scan before declaring a frame");
    if (offset >= segmentEnd)
      throw new RasterDecodingException(
        "the JPEG scan header is too short to carry a component count");

    int scanComponentCount = sampleAt(offset);
    // A baseline scan must carry every frame component; a scan over fewer components is refused.
    if (scanComponentCount != components.length)
      throw new RasterDecodingException("the JPEG scan covers "
        + scanComponentCount + " of the frame's " + components.length
        + " components: the toolkit decodes a single interleaved scan "
        + "over every component");

    // Each selector takes two bytes, and the list is followed by Ss, Se and the Ah/Al byte, which
    // are the three bytes checked below.
    int selectorOffset = offset + 1 + 2 * scanComponentCount;
    if (selectorOffset + 3 > segmentEnd)
      throw new RasterDecodingException(
        "the JPEG scan header ends before its component list");

    for (int index = 0; index < scanComponentCount; index++)
      {
      int selectorStart = offset + 1 + 2 * index;
      int componentId   = sampleAt(selectorStart);
      int tables        = sampleAt(selectorStart + 1);

      FrameComponent component = findComponent(componentId);
      component.dcTable = dcTable(tables >> 4, componentId);
      component.acTable = acTable(tables & NIBBLE_MASK, componentId);
      }

    checkScanSpectrum(selectorOffset);

    pos = segmentEnd;
    }

  /**
   * Refuses a baseline scan header naming anything but the whole-block
   * selection — spectral start zero, end 63, and the successive
   * approximation both zero.
   */
  private void checkScanSpectrum(int offset)
    {
    int spectralStart = sampleAt(offset);
    int spectralEnd   = sampleAt(offset + 1);
    int approximation = sampleAt(offset + 2);
    boolean baseline =
      spectralStart == ZERO && spectralEnd == LAST_COEFFICIENT
        && approximation == ZERO;
    if (!baseline)
      throw new RasterDecodingException("the JPEG scan selects coefficients "
        + spectralStart + " to " + spectralEnd + " at approximation 0x"
        + Integer.toHexString(approximation)
        + ", which is a progressive scan: " + UNSUPPORTED_HINT);
    }

  private FrameComponent findComponent(int componentId)
    {
    for (FrameComponent candidate : components)
      if (candidate.id == componentId)
        return candidate;
    throw new RasterDecodingException("the JPEG scan names component "
      + componentId + ", which its frame never declared");
    }

  private HuffmanTable dcTable(int slot, int componentId)
    {
    HuffmanTable table = (slot < MAX_HUFF_SLOTS) ? dcTables[slot] : null;
    if (table == null)
      throw new RasterDecodingException("JPEG scan component " + componentId
        + " uses DC Huffman table " + slot + ", which the stream never "
        + "defined");
    return table;
    }

  private HuffmanTable acTable(int slot, int componentId)
    {
    HuffmanTable table = (slot < MAX_HUFF_SLOTS) ? acTables[slot] : null;
    if (table == null)
      throw new RasterDecodingException("JPEG scan component " + componentId
        + " uses AC Huffman table " + slot + ", which the stream never "
        + "defined");
    return table;
    }

  // ---------------------------------------------------------------------
  // The progressive scan (SOS under the progressive marking)
  // ---------------------------------------------------------------------

  /**
   * Reads a progressive scan's header: the components it interleaves, the
   * spectral band it sends and its successive approximation. The band is
   * validated before the scan components are bound to their tables.
   */
  private void parseProgressiveScan()
    {
    int segmentLength = readSegmentLength();
    int offset        = pos;
    int segmentEnd    = offset + segmentLength - SEGMENT_LENGTH_BYTES;

    if (components == null)
      throw new RasterDecodingException(
        "the JPEG stream starts a scan before declaring a frame");
    if (offset >= segmentEnd)
      throw new RasterDecodingException(
        "the JPEG scan header is too short to carry a component count");

    int scanComponentCount = sampleAt(offset);
    checkScanComponentCount(scanComponentCount);

    int selectorOffset = offset + 1 + 2 * scanComponentCount;
    if (selectorOffset + 3 > segmentEnd)
      throw new RasterDecodingException(
        "the JPEG scan header ends before its component list");

    int spectralStart = sampleAt(selectorOffset);
    int spectralEnd   = sampleAt(selectorOffset + 1);
    int approximation = sampleAt(selectorOffset + 2);
    // The high nibble names the bit the previous scan of this band stopped at, and is zero for a
    // first scan.
    int approxHigh    = approximation >> 4;
    int approxLow     = approximation & NIBBLE_MASK;
    checkProgressiveBand(spectralStart, spectralEnd, approxHigh, approxLow,
      scanComponentCount);

    scan = new ScanSpec(spectralStart, spectralEnd, approxHigh, approxLow);
    bindScanComponents(scanComponentCount, offset + 1);

    pos = segmentEnd;
    }

  private void checkScanComponentCount(int count)
    {
    if (count < 1 || count > components.length)
      throw new RasterDecodingException("the JPEG scan covers " + count
        + " of the frame's " + components.length + " components, which is "
        + "not a count a scan can carry");
    }

  /**
   * Refuses a spectral band the progressive entropy stream has no decoding
   * for: a band outside a 64-coefficient block, a selection that sends the DC
   * coefficient along with AC ones, an interleaved scan over AC coefficients
   * (which carries only DC), and a successive approximation naming anything
   * but a first transmission or a single-bit refinement.
   */
  private void checkProgressiveBand(int spectralStart, int spectralEnd,
                                    int approxHigh, int approxLow,
                                    int componentCount)
    {
    if (spectralEnd > LAST_COEFFICIENT || spectralStart > spectralEnd)
      throw new RasterDecodingException("the progressive JPEG scan selects "
        + "coefficients " + spectralStart + " to " + spectralEnd + ", which "
        + "is not a band of a " + BLOCK_LENGTH + "-coefficient block");
    if (spectralStart == ZERO && spectralEnd != ZERO)
      throw new RasterDecodingException("the progressive JPEG scan selects "
        + "coefficients 0 to " + spectralEnd + ", and a scan carrying the "
        + "DC coefficient carries nothing else");
    if (spectralStart != ZERO && componentCount != 1)
      throw new RasterDecodingException("the progressive JPEG scan covers "
        + componentCount + " components over coefficients " + spectralStart
        + " to " + spectralEnd + ", and an AC scan carries exactly one "
        + "component");
    checkApproximation(approxHigh, approxLow);
    }

  private void checkApproximation(int approxHigh, int approxLow)
    {
    // Ah 0 with any Al up to 13 is a first transmission. Ah 3 with Al 2 refines bit 2, while Ah 3
    // with Al 1 is refused.
    if (approxLow > MAX_APPROX_BIT
        || (approxHigh != 0 && approxHigh != approxLow + 1))
      throw new RasterDecodingException("the progressive JPEG scan declares "
        + "successive approximation " + approxHigh + " to " + approxLow
        + ", and a scan either sends a bit for the first time or refines the "
        + "one bit above the last");
    }

  /**
   * Resolves each scan component to its frame component and its scan's entropy
   * tables, clearing the previous scan's binding first, so a table a frame
   * component drew from an earlier scan is not inherited here. A component
   * named twice in one scan throws. A DC table is looked up only for a
   * first-approximation DC scan, the only scan kind that decodes DC
   * differences; an AC table only for an AC scan.
   */
  private void bindScanComponents(int count, int offset)
    {
    scanComponents = new FrameComponent[count];
    for (int index = 0; index < count; index++)
      {
      int selectorStart = offset + 2 * index;
      int componentId   = sampleAt(selectorStart);
      int tables        = sampleAt(selectorStart + 1);

      FrameComponent component = findComponent(componentId);
      checkNotDuplicate(index, component);
      scanComponents[index] = component;

      // Mark the component as carried by a scan, and bind only the tables
      // this scan uses.
      component.scanned = true;
      component.dcTable = null;
      component.acTable = null;
      // Only the first DC scan decodes Huffman-coded differences. A DC refinement reads raw bits
      // and needs no table.
      if (scan.isDcScan() && scan.approxHigh == 0)
        component.dcTable = dcTable(tables >> 4, componentId);
      if (!scan.isDcScan())
        component.acTable = acTable(tables & NIBBLE_MASK, componentId);
      }
    }

  /** Throws when the scan set already names the component at an earlier slot. */
  private void checkNotDuplicate(int upTo, FrameComponent component)
    {
    for (int index = 0; index < upTo; index++)
      if (scanComponents[index] == component)
        throw new RasterDecodingException("the JPEG scan names component "
          + component.id + " twice: it leaves another of the frame's "
          + "components uncovered");
    }

  /**
   * Decodes one progressive scan's entropy-coded data into the retained
   * coefficients, then leaves the read position at the marker that follows
   * it. A lone-component scan runs over the component's own block grid; an
   * interleaved scan runs over the MCUs' padded blocks.
   */
  private void decodeScanData()
    {
    bits = new EntropyBitReader(stream, pos, end);
    // The DC predictors restart at zero with every scan.
    for (FrameComponent component : components)
      component.predictor = 0;

    if (scanComponents.length == 1)
      decodeSingleComponentScan();
    else
      decodeInterleavedScan();

    // The next segment is looked for from where the bit reader stopped, so restart markers and
    // stuffed bytes inside the scan are not taken as the end of the scan.
    pos = findNextMarker(bits.position());
    scanCount++;
    }

  private void decodeSingleComponentScan()
    {
    FrameComponent component = scanComponents[0];
    // In a single-component scan each block is its own MCU. The restart count therefore advances
    // per block, over the component's unpadded grid rather than the MCU grid.
    int mcu = 0;
    for (int blockRow = 0; blockRow < component.blocksHigh; blockRow++)
      for (int blockColumn = 0; blockColumn < component.blocksWide;
           blockColumn++)
        {
        resetAtProgressiveRestart(mcu);
        decodeBlockDispatch(component,
          blockOffset(component, blockRow, blockColumn));
        mcu++;
        }
    }

  private void decodeInterleavedScan()
    {
    int mcusWide = ceilDiv(width, BLOCK_SIZE * maxHorizontalSampling);
    int mcusHigh = ceilDiv(height, BLOCK_SIZE * maxVerticalSampling);

    int mcu = 0;
    for (int mcuRow = 0; mcuRow < mcusHigh; mcuRow++)
      for (int mcuColumn = 0; mcuColumn < mcusWide; mcuColumn++)
        {
        resetAtProgressiveRestart(mcu);
        decodeScanMcu(mcuRow, mcuColumn);
        mcu++;
        }
    }

  private void decodeScanMcu(int mcuRow, int mcuColumn)
    {
    for (FrameComponent component : scanComponents)
      for (int blockRow = 0; blockRow < component.verticalSampling;
           blockRow++)
        {
        // The row is in block units, so the MCU row's first block row is mcuRow times the
        // component's vertical factor.
        int row = mcuRow * component.verticalSampling + blockRow;
        for (int blockColumn = 0; blockColumn < component.horizontalSampling;
             blockColumn++)
          decodeBlockDispatch(component, blockOffset(component, row,
            mcuColumn * component.horizontalSampling + blockColumn));
        }
    }

  /**
   * At the first MCU of every restart interval in a progressive scan,
   * consumes the expected restart marker and resets the end-of-band run and
   * the DC predictors.
   */
  private void resetAtProgressiveRestart(int mcuIndex)
    {
    if (restartInterval == 0 || mcuIndex == 0
        || mcuIndex % restartInterval != 0)
      return;

    // Restart markers cycle through RST0 to RST7, and the marker ahead of interval k (counting
    // from 1) is (k - 1) mod 8. With an interval of 4, the marker before MCU 36 is (9 - 1) % 8 =
    // 0.
    int expected = (mcuIndex / restartInterval - 1) % 8;
    bits.expectRestart(expected);
    // An end-of-band run never continues across a restart, so it is cleared along with the
    // predictors.
    scan.eobRun = 0;
    for (FrameComponent component : components)
      component.predictor = 0;
    }

  // ---------------------------------------------------------------------
  // Entropy decoding
  // ---------------------------------------------------------------------

  /**
   * Decodes the baseline scan's entropy-coded data into the component planes,
   * once every component's tables are checked.
   */
  private void decodeFrame()
    {
    // Checked before the bit reader is built, so a missing table fails before any entropy data is
    // read.
    checkTablesDefined();
    bits = new EntropyBitReader(stream, pos, end);

    if (components.length == 1)
      decodeSingleBlockFrame();
    else
      decodeInterleavedFrame();
    }

  /**
   * Refuses a frame whose component carries no quantisation table or whose
   * scan assigned no Huffman tables — a scan that names one component twice
   * passes the component count while leaving another's tables unset.
   * Checking up front keeps the decode loop from reaching a missing table
   * mid-block.
   */
  private void checkTablesDefined()
    {
    for (FrameComponent component : components)
      {
      if (quantTables[component.quantSlot] == null)
        throw new RasterDecodingException("JPEG frame component "
          + component.id + " uses quantisation table "
          + component.quantSlot + ", which the stream never defined");
      if (component.dcTable == null || component.acTable == null)
        throw new RasterDecodingException("the JPEG scan assigned no "
          + "Huffman tables to frame component " + component.id + ": it "
          + "names another component in that component's place");
      }
    }

  private void decodeSingleBlockFrame()
    {
    FrameComponent component = components[0];
    // A single-component frame is non-interleaved, so its blocks run over ceil(width/8) by
    // ceil(height/8) whatever its sampling factors, and each block is one MCU.
    int blocksWide      = ceilDivBy8(width);
    int blocksHigh      = ceilDivBy8(height);
    allocatePlane(component, blocksWide, blocksHigh);

    int mcu = 0;
    for (int blockRow = 0; blockRow < blocksHigh; blockRow++)
      for (int blockColumn = 0; blockColumn < blocksWide; blockColumn++)
        {
        resetAtRestart(mcu);
        decodeBlock(component, blockRow * BLOCK_SIZE * component.planeStride
          + blockColumn * BLOCK_SIZE);
        mcu++;
        }
    }

  private void decodeInterleavedFrame()
    {
    int mcuWidth  = BLOCK_SIZE * maxHorizontalSampling;
    int mcuHeight = BLOCK_SIZE * maxVerticalSampling;
    int mcusWide  = ceilDiv(width, mcuWidth);
    int mcusHigh  = ceilDiv(height, mcuHeight);

    // Every component's plane covers whole MCUs at its own factors, so no
    // block edge indexes past a plane however ragged the image edge.
    for (FrameComponent component : components)
      allocatePlane(component, mcusWide * component.horizontalSampling,
        mcusHigh * component.verticalSampling);

    int mcu = 0;
    for (int mcuRow = 0; mcuRow < mcusHigh; mcuRow++)
      for (int mcuColumn = 0; mcuColumn < mcusWide; mcuColumn++)
        {
        resetAtRestart(mcu);
        decodeMcu(mcuRow, mcuColumn);
        mcu++;
        }
    }

  private void decodeMcu(int mcuRow, int mcuColumn)
    {
    for (FrameComponent component : components)
      for (int blockRow = 0; blockRow < component.verticalSampling;
           blockRow++)
        for (int blockColumn = 0; blockColumn < component.horizontalSampling;
             blockColumn++)
          {
          // The row and column are in pixels: block indices times eight.
          int row    = (mcuRow * component.verticalSampling + blockRow)
            * BLOCK_SIZE;
          int column = (mcuColumn * component.horizontalSampling + blockColumn)
            * BLOCK_SIZE;
          decodeBlock(component, row * component.planeStride + column);
          }
    }

  /**
   * At the first MCU of every restart interval in a baseline scan, consumes
   * the expected restart marker and resets the DC predictors.
   */
  private void resetAtRestart(int mcuIndex)
    {
    if (restartInterval == 0 || mcuIndex == 0
        || mcuIndex % restartInterval != 0)
      return;

    // The same cycle as the progressive path: interval k is preceded by RST((k - 1) mod 8).
    int expected = (mcuIndex / restartInterval - 1) % 8;
    bits.expectRestart(expected);
    for (FrameComponent component : components)
      component.predictor = 0;
    }

  /** The first coefficient of the block at ({@code row}, {@code column}). */
  private static int blockOffset(FrameComponent component, int row, int column)
    {
    // Example: with 14 padded blocks per row, the block at row 2, column 3 starts at (28 + 3) * 64
    // = 1984.
    return (row * component.paddedBlocksWide + column) * BLOCK_LENGTH;
    }

  /**
   * Routes one data unit to its band and approximation mode: the first-scan
   * routines lay a component's coefficients down, the refinement routines add
   * one bit place to coefficients already held.
   */
  private void decodeBlockDispatch(FrameComponent component, int offset)
    {
    if (scan.isDcScan())
      {
      if (scan.approxHigh == 0) decodeDcFirst(component, offset);
      else                      decodeDcRefine(component, offset);
      }
    else
      {
      if (scan.approxHigh == 0) decodeAcFirst(component, offset);
      else                      decodeAcRefine(component, offset);
      }
    }

  /**
   * Decodes the DC coefficient the first scan that carries it lays down: the
   * difference the entropy stream sends rides a per-component predictor,
   * and the point shift places it on the scan's bit.
   */
  private void decodeDcFirst(FrameComponent component, int offset)
    {
    int category = component.dcTable.decodeSymbol(bits);
    // The category is the decoded symbol. Above 15 it would ask receiveExtend for more bits than a
    // coefficient can hold.
    if (category > MAX_MAGNITUDE_BITS)
      throw new RasterDecodingException("a JPEG DC coefficient claims "
        + category + " magnitude bits, past the " + MAX_MAGNITUDE_BITS
        + " a coefficient can occupy: the stream is corrupt");

    if (category != 0)
      {
      int difference = receiveExtend(category);
      component.predictor += difference;
      }
    checkDcPredictor(component);

    // This shift places the value on the scan's low bit: a predictor of 20 at approxLow 2 stores
    // 80. The predictor is bounded by 32767 and approxLow by 13, so the shift stays inside an int
    // until the range check.
    int value = component.predictor << scan.approxLow;
    checkCoefficientRange(value);
    // The cast cannot wrap, because the range check has just bounded the value to a short's span.
    component.coefficients[offset] = (short) value;
    }

  /** Refines a component's DC coefficient by the scan's low bit. */
  private void decodeDcRefine(FrameComponent component, int offset)
    {
    if (bits.readBit() == 0) return;
    // The OR acts on the two's-complement value, so a negative coefficient takes the bit as well.
    // At approxLow 0, -4 becomes -3, and 4 becomes 5.
    int value = component.coefficients[offset] | (1 << scan.approxLow);
    checkCoefficientRange(value);
    component.coefficients[offset] = (short) value;
    }

  /**
   * Decodes a band's first scan: the run/size symbols run from the band's
   * first coefficient, each run's zeros stepping over coefficients the scan
   * leaves to a later one, and the end-of-band runs skipping the rest of the
   * band across this and the coming blocks through {@code scan.eobRun}.
   */
  private void decodeAcFirst(FrameComponent component, int offset)
    {
    // Inside a first-scan end-of-band run, this block's band stays at zero and no bits are read.
    if (scan.eobRun > 0) { scan.eobRun--; return; }

    int coefficient = scan.spectralStart;
    while (coefficient <= scan.spectralEnd)
      {
      int symbol = component.acTable.decodeSymbol(bits);
      int category = symbol & NIBBLE_MASK;
      int runLength = symbol >> 4;

      if (category == 0)
        {
        // A zero category with run 15 is ZRL, sixteen zeros. Any other run with a zero category is
        // an end-of-band run, and its length is coded by the run nibble.
        if (runLength != MAX_MAGNITUDE_BITS)
          {
          // The current block is the first block of the run, so only the blocks after it are left
          // to skip. A category of 0 is a run of one, which leaves eobRun at 0.
          scan.eobRun = checkEobRun(runLength) - 1;
          return;
          }
        // The ZRL step is not checked against the band. If it carries past spectralEnd, the loop
        // test ends the band.
        coefficient += ZRL_RUN + 1;
        continue;
        }

      coefficient += runLength;
      // Checked before the store, so a corrupt run cannot write into the next block's
      // coefficients.
      checkRunPosition(coefficient);
      int value = receiveExtend(category) << scan.approxLow;
      checkCoefficientRange(value);
      component.coefficients[offset + coefficient] = (short) value;
      coefficient++;
      }
    }

  /**
   * Refines a band's second-and-later scan: every coefficient already
   * non-zero draws a bit, and each symbol's zero run steps over the
   * coefficients still at zero, with a newly non-zero coefficient landing
   * beyond the final skipped zero. An end-of-band run refines the rest of
   * the band and of every block the run covers.
   */
  private void decodeAcRefine(FrameComponent component, int offset)
    {
    int coefficient = scan.spectralStart;

    // A block inside a pending end-of-band run reads no run/size symbols. It goes straight to the
    // refinement pass over its non-zero coefficients.
    if (scan.eobRun == 0)
      coefficient = decodeAcRefineRuns(component, offset, coefficient);

    if (scan.eobRun <= 0) return;
    // Inside an end-of-band run, the rest of the band's non-zero
    // coefficients still owe this scan their bit.
    refineNonZeroRange(component, offset, coefficient, scan.spectralEnd);
    scan.eobRun--;
    }

  /** Runs the symbol loop {@link #decodeAcRefine} carries its run past. */
  private int decodeAcRefineRuns(FrameComponent component, int offset,
                                 int startPosition)
    {
    // A newly non-zero coefficient holds only the scan's bit, signed by the bit the stream sends.
    // At approxLow 1 that is 2 or -2.
    int positive  = 1 << scan.approxLow;
    int negative  = -1 << scan.approxLow;

    int coefficient;
    for (coefficient = startPosition; coefficient <= scan.spectralEnd;
         coefficient++)
      {
      int symbol = component.acTable.decodeSymbol(bits);
      int category  = symbol & NIBBLE_MASK;
      int runLength = symbol >> 4;

      int newValue = 0;
      if (category == 0)
        {
        if (runLength != MAX_MAGNITUDE_BITS)
          {
          // Unlike the first-scan path, the run is not reduced by one here. decodeAcRefine still
          // has to give this block's remaining non-zero coefficients their bits, and it decrements
          // the run only after that pass.
          scan.eobRun = checkEobRun(runLength);
          return coefficient;
          }
        // A run of sixteen zeros carries no new coefficient (newValue stays
        // zero): it steps over sixteen zero positions, the bits among them
        // refined as the skip passes.
        }
      else
        {
        checkRefinementBits(category);
        newValue = (bits.readBit() != 0) ? positive : negative;
        }

      // skipRefinedZeros returns the index of the zero that ends the run, and the loop's increment
      // then steps past it. A new coefficient is stored at that zero. A ZRL (run 15, no new value)
      // therefore passes sixteen zeros in all: fifteen inside the skip and the sixteenth through
      // the increment.
      coefficient = skipRefinedZeros(component, offset, coefficient, runLength);
      // Where the run used up the rest of the band, no position remains for a new value, so
      // nothing is stored.
      if (newValue == 0 || coefficient > scan.spectralEnd) continue;
      component.coefficients[offset + coefficient] = (short) newValue;
      }
    return coefficient;
    }

  /**
   * Steps the symbol's zero run forward from {@code startPosition}, refining
   * each non-zero coefficient it passes and counting run length only against
   * the zeros, and returns the position the new coefficient lands at — past
   * the band end where no run zero remains.
   */
  private int skipRefinedZeros(FrameComponent component, int offset,
                               int startPosition, int runLength)
    {
    int remainingRun = runLength;
    int coefficient  = startPosition;
    while (coefficient <= scan.spectralEnd)
      {
      // A run of n ends at the (n+1)th zero. For example, run 2 over the band values [0, 5, 0, 0]
      // passes two zeros, refines the 5 on the way, and stops at index 3, the third zero. Non-zero
      // coefficients never count against the run.
      if (component.coefficients[offset + coefficient] != 0)
        { refineCoefficient(component, offset, coefficient); coefficient++; }
      else if (--remainingRun < 0)
        break;
      else
        coefficient++;
      }
    return coefficient;
    }

  /** Refines every non-zero coefficient across the band, as an end-of-band pass. */
  private void refineNonZeroRange(FrameComponent component, int offset,
                                  int fromPosition, int throughPosition)
    {
    for (int index = fromPosition; index <= throughPosition; index++)
      if (component.coefficients[offset + index] != 0)
        refineCoefficient(component, offset, index);
    }

  /**
   * Pulls one bit toward a non-zero coefficient, placed at the scan's bit on
   * the side its existing sign points. A coefficient already at that bit is
   * left alone.
   */
  private void refineCoefficient(FrameComponent component, int offset,
                                 int index)
    {
    if (bits.readBit() == 0) return;
    int existing = component.coefficients[offset + index];
    if ((existing & (1 << scan.approxLow)) != 0) return;

    // The magnitude grows away from zero on the coefficient's own side. At approxLow 0, 6 becomes
    // 7 and -6 becomes -7.
    int value = (existing >= 0)
      ? existing + (1 << scan.approxLow)
      : existing + (-1 << scan.approxLow);
    checkCoefficientRange(value);
    component.coefficients[offset + index] = (short) value;
    }

  /** The end-of-band run length a category names, extended by its extra bits. */
  private int checkEobRun(int category)
    {
    // Example: category 2 with extra bits 01 gives 4 + 1 = 5 blocks. Category 0 is a run of one
    // block and reads no extra bits.
    int eobRun = 1 << category;
    if (category != 0) eobRun += bits.readBits(category);
    return eobRun;
    }

  /** Throws when a coefficient run carries the position past the band. */
  private void checkRunPosition(int position)
    {
    if (position <= scan.spectralEnd) return;
    throw new RasterDecodingException("a JPEG AC coefficient run reaches "
      + "position " + position + " of a band ending at " + scan.spectralEnd
      + ": the stream is corrupt");
    }

  /**
   * Requires the refinement symbol's declared magnitude to be one bit: a
   * newly non-zero coefficient in a refinement scan carries exactly one, so
   * a symbol naming more would leave the entropy stream misread for every
   * remaining coefficient.
   */
  private void checkRefinementBits(int category)
    {
    if (category == REFINE_MAGNITUDE_BITS) return;
    throw new RasterDecodingException("a progressive JPEG refinement scan "
      + "claims " + category + " magnitude bits for a newly non-zero "
      + "coefficient, and a refinement sends exactly one: the stream is "
      + "corrupt");
    }

  /** The magnitude bit count a refinement symbol's newly non-zero coefficient carries. */
  private static final int REFINE_MAGNITUDE_BITS = 1;

  /**
   * A ZRL symbol's run; the skip step one past it covers the sixteen zero
   * coefficients the symbol stands for.
   */
  private static final int ZRL_RUN = 15;

  /** The ceiling on a progressive coefficient the refinement shifts can reach. */
  private static void checkCoefficientRange(int value)
    {
    if (value < MIN_COEFFICIENT || value > MAX_COEFFICIENT)
      throw new RasterDecodingException("a progressive JPEG scan drove a "
        + "coefficient to " + value + ", outside the range one coefficient "
        + "can express: the stream is corrupt");
    }

  /**
   * Returns the position of the next marker at or after {@code from}, or the
   * stream end where no marker remains. Stuffed zero bytes, 0xFF fill bytes
   * and restart markers inside the entropy stream are stepped over.
   */
  private int findNextMarker(int from)
    {
    int index = from;
    while (index + 1 < end)
      {
      if (sampleAt(index) != MARKER_PREFIX) { index++; continue; }
      int next = sampleAt(index + 1);
      // FF 00 is a stuffed data byte, FF FF is fill, and RSTn sits inside the scan, so none of
      // them ends it.
      if (next == 0 || next == MARKER_PREFIX || isRestartMarker(next))
        { index++; continue; }
      return index;
      }
    return end;
    }

  /**
   * Completes a progressive decode at the stream's end of image: reconstructs
   * each component's plane from the coefficients the scans set, then builds
   * the raster as a baseline frame's. A stream that ends before any frame, or
   * before any scan, names a corrupt progressive stream.
   */
  private DecodedRaster finishProgressive()
    {
    if (components == null)
      throw new RasterDecodingException("the JPEG stream reached its "
        + "end-of-image marker before any frame");
    if (scanCount == 0)
      throw new RasterDecodingException("the progressive JPEG stream reached "
        + "its end-of-image marker before any scan: it carries no image data");
    // Every component must have been scanned, rather than reconstructed from
    // the zero coefficients its blocks start at.
    for (FrameComponent component : components)
      checkComponentScanned(component);

    // Every component is checked in the loop above before any plane is allocated, so an incomplete
    // frame fails without reconstruction work.
    for (FrameComponent component : components)
      reconstructComponent(component);
    return buildImage();
    }

  /** Throws when a frame component never carried a progressive scan's data. */
  private void checkComponentScanned(FrameComponent component)
    {
    if (component.scanned) return;
    throw new RasterDecodingException("the progressive JPEG stream never "
      + "scanned component " + component.id
      + ": the frame is incomplete");
    }

  /**
   * Dequantises each block's coefficients and inverts the block into the
   * component plane, over the component's padded block grid, then releases
   * the coefficient blocks.
   */
  private void reconstructComponent(FrameComponent component)
    {
    int[] quant = quantTables[component.quantSlot];
    // The table is checked here rather than at the frame header, because DQT segments may arrive
    // after the frame or between scans.
    if (quant == null)
      throw new RasterDecodingException("JPEG frame component "
        + component.id + " uses quantisation table "
        + component.quantSlot + ", which the stream never defined");

    allocatePlane(component, component.paddedBlocksWide,
      component.paddedBlocksHigh);

    for (int blockRow = 0; blockRow < component.paddedBlocksHigh; blockRow++)
      for (int blockColumn = 0; blockColumn < component.paddedBlocksWide;
           blockColumn++)
        {
        int offset = blockOffset(component, blockRow, blockColumn);
        // Block rows step eight pixel rows of the plane, and block columns step eight pixels.
        int planeOffset = blockRow * BLOCK_SIZE * component.planeStride
          + blockColumn * BLOCK_SIZE;
        dequantizeBlock(component, offset, quant);
        idct.transformBlock(block, component.plane, planeOffset,
          component.planeStride);
        }

    // Dropping the store once the plane holds the pixels lets it be reclaimed before the next
    // component's plane is allocated.
    component.coefficients = null;
    }

  /**
   * Multiplies a block's held coefficients by their quantisation values into
   * natural order for the inverse transform; the block is cleared first, so
   * only the non-zero coefficients are written.
   */
  private void dequantizeBlock(FrameComponent component, int offset,
                               int[] quant)
    {
    int[] coefficients = block;
    // The shared block still holds the previous block's values, so it must be cleared before the
    // sparse writes.
    Arrays.fill(coefficients, 0);
    for (int index = 0; index < BLOCK_LENGTH; index++)
      {
      short stored = component.coefficients[offset + index];
      // quant is held in zigzag order, the same order as the stored coefficients, so both share an
      // index. Only the product moves to its natural position through ZIGZAG.
      if (stored != 0)
        coefficients[ZIGZAG[index]] = stored * quant[index];
      }
    }

  /**
   * Decodes one block into the component plane at {@code planeOffset}: the
   * DC difference rides a per-component predictor, the AC run/size symbols
   * name zero runs and magnitudes, and the dequantised coefficients scatter
   * into natural order for the inverse transform.
   */
  private void decodeBlock(FrameComponent component, int planeOffset)
    {
    int[] coefficients = block;
    // Cleared for the same reason: the shared block carries the previous block's coefficients.
    Arrays.fill(coefficients, 0);
    int[] quant = quantTables[component.quantSlot];

    int category = component.dcTable.decodeSymbol(bits);
    if (category > MAX_MAGNITUDE_BITS)
      throw new RasterDecodingException("a JPEG DC coefficient claims "
        + category + " magnitude bits, past the " + MAX_MAGNITUDE_BITS
        + " a coefficient can occupy: the stream is corrupt");
    if (category != 0)
      {
      int difference = receiveExtend(category);
      component.predictor += difference;
      }
    checkDcPredictor(component);
    // The DC coefficient is position 0 in both orders, so it needs no ZIGZAG lookup.
    coefficients[0] = component.predictor * quant[0];

    for (int index = 1; index < BLOCK_LENGTH; )
      {
      int symbol = component.acTable.decodeSymbol(bits);
      int category2 = symbol & NIBBLE_MASK;
      int runLength = symbol >> 4;

      // A zero category with run 15 is ZRL and skips sixteen positions. Any other run with a zero
      // category ends the block, leaving the remaining coefficients at zero.
      if (category2 == 0)
        if (runLength != MAX_MAGNITUDE_BITS) break;
        else index += ZRL_RUN + 1;
      else
        {
        index += runLength;
        if (index >= BLOCK_LENGTH)
          throw new RasterDecodingException("a JPEG AC coefficient run "
            + "reaches position " + index + " of a 64-coefficient block: the "
            + "stream is corrupt");

        int value = receiveExtend(category2);
        // Same pairing as the progressive path: quant and the coefficient share the zigzag index,
        // and only the destination goes through ZIGZAG.
        coefficients[ZIGZAG[index]] = value * quant[index];
        index++;
        }
      }

    idct.transformBlock(coefficients, component.plane, planeOffset,
      component.planeStride);
    }

  /**
   * A component's reconstructed DC predictor must stay within the range a
   * coefficient can express: a corrupt difference pushing it past would
   * shift every following block until the next restart.
   */
  private void checkDcPredictor(FrameComponent component)
    {
    if (component.predictor < -MAX_COEFFICIENT
        || component.predictor > MAX_COEFFICIENT)
      throw new RasterDecodingException("the JPEG DC predictor for component "
        + component.id + " reached " + component.predictor + ", outside the "
        + "range one coefficient can express: the stream is corrupt");
    }

  /**
   * Allocates a component's plane, sized to whole blocks: the refusal where
   * the dimensions multiply past the array ceiling turns that shape into a
   * message rather than a negative array length.
   */
  private void allocatePlane(FrameComponent component, int blocksWide,
                             int blocksHigh)
    {
    int planeStride = blocksWide * BLOCK_SIZE;
    // The long product turns an oversized plane into the refusal below rather than an overflowed
    // length.
    long planeLength = (long) planeStride * (blocksHigh * BLOCK_SIZE);
    if (planeLength > Integer.MAX_VALUE)
      throw new RasterDecodingException(
        "the JPEG frame needs a component plane larger than an array can "
          + "hold");

    component.planeStride = planeStride;
    component.plane       = new byte[(int) planeLength];
    }

  /**
   * Receives {@code size} magnitude bits and applies the spec's EXTEND, the
   * step that turns the bits below the category's leading one into a signed
   * coefficient: values whose leading bit is clear name the negative range.
   */
  private int receiveExtend(int size)
    {
    int raw = bits.readBits(size);
    // Example for size 3: raw 2 is below 4 and returns 2 - 8 + 1 = -5, while raw 5 returns 5.
    if (raw < (1 << (size - 1)))
      return raw - (1 << size) + 1;
    return raw;
    }

  // ---------------------------------------------------------------------
  // Image feed (the DecodedRaster boundary)
  // ---------------------------------------------------------------------

  private DecodedRaster buildImage()
    {
    // width * height is at most MAX_FRAME_PIXELS, so the int product cannot overflow.
    int[] pixels = new int[width * height];

    if (components.length == 1)
      fillGreyscale(pixels);
    else
      fillYcbcr(pixels);

    return new DecodedRaster(width, height, pixels);
    }

  private void fillGreyscale(int[] pixels)
    {
    FrameComponent luma = components[0];
    byte[] plane = luma.plane;
    for (int row = 0; row < height; row++)
      {
      // Planes are padded to whole blocks, so rows step by planeStride rather than by width.
      int planeRow = row * luma.planeStride;
      int rowBase  = row * width;
      for (int column = 0; column < width; column++)
        {
        int value = plane[planeRow + column] & 0xFF;
        pixels[rowBase + column] = YCbCrConverter.grayToArgb(value);
        }
      }
    }

  private void fillYcbcr(int[] pixels)
    {
    FrameComponent luma = components[0];
    FrameComponent blue = components[1];
    FrameComponent red  = components[2];

    int[] lumaColumns = chromaColumnMap(luma);
    int[] blueColumns = chromaColumnMap(blue);
    int[] redColumns  = chromaColumnMap(red);

    for (int row = 0; row < height; row++)
      {
      int lumaRow = chromaRow(luma, row) * luma.planeStride;
      int blueRow = chromaRow(blue, row) * blue.planeStride;
      int redRow  = chromaRow(red, row) * red.planeStride;
      int rowBase = row * width;

      for (int column = 0; column < width; column++)
        {
        int y  = luma.plane[lumaRow + lumaColumns[column]] & 0xFF;
        int cb = blue.plane[blueRow + blueColumns[column]] & 0xFF;
        int cr = red.plane[redRow + redColumns[column]] & 0xFF;

        pixels[rowBase + column] = YCbCrConverter.ycbcrToArgb(y, cb, cr);
        }
      }
    }

  /**
   * Maps each pixel column to the plane column a subsampled component holds
   * it in, by nearest-neighbour repetition. A component at the maximum
   * factor indexes straight across.
   */
  private int[] chromaColumnMap(FrameComponent component)
    {
    int[] map = new int[width];
    for (int column = 0; column < width; column++)
      map[column] = column * component.horizontalSampling
        / maxHorizontalSampling;
    return map;
    }

  private int chromaRow(FrameComponent component, int row)
    {
    // The same nearest-neighbour repetition as the column map, applied to rows.
    return row * component.verticalSampling / maxVerticalSampling;
    }

  // ---------------------------------------------------------------------
  // Data reading
  // ---------------------------------------------------------------------

  private int sampleAt(int index)
    {
    // Java bytes are signed, so the mask yields 0 to 255.
    return stream[index] & 0xFF;
    }

  private static int ceilDivBy8(int value)
    {
    return ceilDiv(value, BLOCK_SIZE);
    }

  private static int ceilDiv(int value, int divisor)
    {
    // Extents are at most 65535, so value + divisor - 1 cannot overflow.
    return (value + divisor - 1) / divisor;
    }

  private static boolean isRestartMarker(int marker)
    {
    return marker >= RST_FIRST && marker <= RST_LAST;
    }

  private static boolean isFrameMarker(int marker)
    {
    // Codes outside 0xC0 to 0xCF are never frame markers.
    if (marker < SOF0 || marker > SOF15)
      return false;
    // DHT, JPG and DAC share the codes the frame range holds.
    return marker != DHT && marker != JPG_MARKER && marker != DAC;
    }
  }
