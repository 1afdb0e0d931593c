/*
 * Validates a PNG byte array for use as a window icon and keeps a private copy. The constructor
 * checks the size bounds, then the signature, then that the first chunk is a 13-byte IHDR. It then
 * reads width and height from that chunk, each limited to 1 through 1024, and any failure throws
 * IllegalArgumentException. Getters hand out copies of the bytes, and equality and hashing rest on
 * the bytes alone.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Arrays;
import java.util.Objects;

/** Owns bounded PNG bytes accepted for one platform window icon. */
public final class PngWindowIcon {

  /** Maximum complete PNG byte size. */
  public static final int MAX_ENCODED_BYTES = 1_048_576;

  /** Maximum advertised width or height. */
  public static final int MAX_DIMENSION = 1024;

  /**
   * checkSignature compares the first eight input bytes with this table one by one.
   */
  private static final byte[] PNG_SIGNATURE = {
    (byte) 0x89,
    (byte) 0x50,
    (byte) 0x4E,
    (byte) 0x47,
    (byte) 0x0D,
    (byte) 0x0A,
    (byte) 0x1A,
    (byte) 0x0A
  };

  /** Signature plus IHDR length, type, width and height. */
  private static final int MIN_ENCODED_BYTES = PNG_SIGNATURE.length + 25;
  private static final int IHDR_LENGTH = 13;

  private final byte[] data;
  private final int width;
  private final int height;

  /** Copies and structurally admits one complete PNG icon. */
  public PngWindowIcon(byte[] encodedBytes) {
    byte[] checked = Objects.requireNonNull(encodedBytes, "encodedBytes");
    if (checked.length < MIN_ENCODED_BYTES) {
      throw new IllegalArgumentException("PNG window-icon data is shorter than its signature and IHDR dimensions");
    }
    if (checked.length > MAX_ENCODED_BYTES) {
      throw new IllegalArgumentException(
        "PNG window-icon data exceeds " + MAX_ENCODED_BYTES + " encoded bytes");
    }
    checkSignature(checked);
    checkHeader(checked);
    // Width sits at offset 16 and height at 20: 8 signature bytes, then the 4-byte chunk length
    // and the 4-byte chunk type.
    this.width = readDimension(checked, 16, "width");
    this.height = readDimension(checked, 20, "height");
    // Copied after every check passes, so later changes to the caller's array leave this icon
    // unchanged.
    this.data = checked.clone();
  }

  /** Returns a defensive copy of the complete PNG bytes. */
  public byte[] getData() {
    return data.clone();
  }

  /** Returns the complete encoded byte count. */
  public int getEncodedLength() {
    return data.length;
  }

  /** Returns the advertised icon width. */
  public int getWidth() {
    return width;
  }

  /** Returns the advertised icon height. */
  public int getHeight() {
    return height;
  }

  /**
   * Computed in long arithmetic; at the 1024 by 1024 limit this is 1,048,576.
   */
  long pixelCount() {
    return (long) width * (long) height;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof PngWindowIcon)) {
      return false;
    }
    PngWindowIcon rhs = (PngWindowIcon) other;
    return Arrays.equals(data, rhs.data);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(data);
  }

  private static void checkSignature(byte[] bytes) {
    for (int index = 0; index < PNG_SIGNATURE.length; index++) {
      if (bytes[index] != PNG_SIGNATURE[index]) {
        throw new IllegalArgumentException("window-icon data does not carry the PNG signature");
      }
    }
  }

  private static void checkHeader(byte[] bytes) {
    // Reads the four bytes right after the signature as the chunk length.
    if (readInt(bytes, PNG_SIGNATURE.length) != IHDR_LENGTH) {
      throw new IllegalArgumentException("PNG window-icon data must begin with a 13-byte IHDR chunk");
    }
    boolean ihdr = bytes[12] == 'I'
      && bytes[13] == 'H'
      && bytes[14] == 'D'
      && bytes[15] == 'R';
    if (!ihdr) {
      throw new IllegalArgumentException("PNG window-icon data must begin with an IHDR chunk");
    }
  }

  private static int readDimension(byte[] bytes, int offset, String label) {
    int value = readInt(bytes, offset);
    // A stored value of 0x80000000 or more reads as a negative int, so this test rejects it along
    // with zero.
    if (value <= 0 || value > MAX_DIMENSION) {
      throw new IllegalArgumentException(
        "PNG window-icon " + label + " must be between 1 and " + MAX_DIMENSION);
    }
    return value;
  }

  /** Reads a big-endian 32-bit integer. */
  private static int readInt(byte[] bytes, int offset) {
    // Masking with 0xFF stops sign extension; the bytes 00 00 01 00 give 256.
    return ((bytes[offset] & 0xFF) << 24)
      | ((bytes[offset + 1] & 0xFF) << 16)
      | ((bytes[offset + 2] & 0xFF) << 8)
      | (bytes[offset + 3] & 0xFF);
  }
}
