package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Reads the variable-width LZW codes of a GIF image from its length-prefixed data sub-blocks. Codes are packed
 * least-significant bit first and run across sub-block boundaries.
 */
final class LzwCodeReader {
  private final GifDecoder decoder;
  /** Bytes left in the current sub-block. */
  private int blockRemaining;
  /** Whether the empty block terminator was reached. */
  private boolean terminated;
  private int bitBuffer;
  private int bitCount;

  LzwCodeReader(GifDecoder decoder) {
    this.decoder = decoder;
  }

  /** Reads the next code of {@code codeBits} bits (at most twelve). */
  int readCode(int codeBits) {
    while (bitCount < codeBits) {
      bitBuffer |= nextByte() << bitCount;
      bitCount += 8;
    }
    int code = bitBuffer & ((1 << codeBits) - 1);
    bitBuffer >>>= codeBits;
    bitCount -= codeBits;
    return code;
  }

  /** Skips what is left of the image's data through its block terminator. */
  void finish() {
    if (terminated) {
      return;
    }
    decoder.position = Math.min(decoder.end, decoder.position + blockRemaining);
    blockRemaining = 0;
    decoder.skipSubBlocks();
    terminated = true;
  }

  private int nextByte() {
    while (blockRemaining == 0) {
      if (terminated || decoder.position >= decoder.end) {
        throw truncated();
      }
      blockRemaining = decoder.byteAt(decoder.position++);
      if (blockRemaining == 0) {
        terminated = true;
        throw truncated();
      }
    }
    if (decoder.position >= decoder.end) {
      throw truncated();
    }
    blockRemaining--;
    return decoder.byteAt(decoder.position++);
  }

  private static RasterDecodingException truncated() {
    return new RasterDecodingException(
        "the GIF image's LZW data ended before its end code and before every pixel: the stream is truncated");
  }
}
