/*
 * Decodes byte ranges of a read-only UTF-8 buffer into UTF-16 on demand. Each range method
 * validates its offset and length with checkRange, then walks the range one code point at a time.
 * codePointByteLength measures a well-formed sequence or reports 0, and decodeCodePoint builds its
 * value. Code points above 0xFFFF become surrogate pairs. utf16Length, containsMaxChar and charAt
 * reject malformed bytes. writeTo, lengthWithReplacement and copyChars instead emit one U+FFFD for
 * each malformed span that nextBoundary skips, so those three produce matching lengths.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class Utf8Text {

  private static final char REPLACEMENT_CHAR = '\uFFFD';

  /**
   * byteAt reads this buffer by absolute index and never moves its position.
   */
  private final ByteBuffer buffer;

  private Utf8Text(ByteBuffer buffer) {

    this.buffer = buffer;
  }

  public static Utf8Text of(ByteBuffer storage) {

    // asReadOnlyBuffer blocks writes through this view, and slice rebases index 0 to storage's
    // current position, so later position changes on storage do not shift offsets here. Content
    // changes made through storage stay visible.
    ByteBuffer readOnly = Objects.requireNonNull(storage, "storage").asReadOnlyBuffer().slice();
    return new Utf8Text(readOnly);
  }

  public int capacity() {

    // Equals the bytes that lay between storage's position and limit at wrap time; every range
    // must fit inside it.
    return this.buffer.capacity();
  }

  /**
   * {@link #capacity()} under another name: the byte length of the view.
   */
  public int encodedLength() {

    return capacity();
  }

  /**
   * {@link #writeTo(int, int, TextSink)} under another name.
   */
  public void decodeTo(int byteOffset, int byteLength, TextSink destination) {

    writeTo(byteOffset, byteLength, destination);
  }

  public int utf16Length(int byteOffset, int byteLength) {

    checkRange(byteOffset, byteLength);
    int end = Math.addExact(byteOffset, byteLength);

    int length = 0;
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      // Malformed or truncated input yields -1 here, while charAt and containsMaxChar throw
      // instead.
      if (width == 0)
        return -1;

      // charCount is 2 for code points above 0xFFFF, so a four-byte sequence adds two UTF-16
      // units.
      length = Math.addExact(length, Character.charCount(decodeCodePoint(index, width)));
      index = Math.addExact(index, width);
    }

    return length;
  }

  public boolean containsMaxChar(int byteOffset, int byteLength) {

    checkRange(byteOffset, byteLength);
    int end = Math.addExact(byteOffset, byteLength);
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      if (width == 0)
        throw new IllegalArgumentException("UTF-8 slice is malformed");

      int codePoint = decodeCodePoint(index, width);
      // Malformed input throws before the search finishes, rather than returning false.
      if (codePoint == 0xFFFF)
        return true;

      index = Math.addExact(index, width);
    }

    return false;
  }

  public char charAt(int byteOffset, int byteLength, int utf16Index) {

    checkRange(byteOffset, byteLength);
    if (utf16Index < 0)
      throw new IndexOutOfBoundsException("utf16Index: " + utf16Index);

    int end = Math.addExact(byteOffset, byteLength);
    // Counts UTF-16 units emitted so far. A supplementary code point advances it twice, so an
    // index that points at a pair's second unit returns the low surrogate.
    int unit = 0;
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      if (width == 0)
        throw new IllegalArgumentException("UTF-8 slice is malformed");

      int codePoint = decodeCodePoint(index, width);
      if (codePoint <= 0xFFFF) {
        if (unit == utf16Index)
          return (char) codePoint;

        unit++;
      }
      else {
        char high = Character.highSurrogate(codePoint);
        char low = Character.lowSurrogate(codePoint);
        if (unit == utf16Index)
          return high;

        unit++;
        if (unit == utf16Index)
          return low;

        unit++;
      }

      index = Math.addExact(index, width);
    }

    // Reached when utf16Index is at or beyond the decoded UTF-16 length of the range.
    throw new IndexOutOfBoundsException("utf16Index: " + utf16Index);
  }

  public void writeTo(int byteOffset, int byteLength, TextSink destination) {

    TextSink sink = Objects.requireNonNull(destination, "destination");
    checkRange(byteOffset, byteLength);
    int end = Math.addExact(byteOffset, byteLength);
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      // For a malformed span, write one replacement char, then resume at the next boundary
      // nextBoundary finds.
      if (width == 0) {
        sink.append(REPLACEMENT_CHAR);
        index = nextBoundary(index, end);
        continue;
      }

      int codePoint = decodeCodePoint(index, width);
      if (codePoint <= 0xFFFF) {
        sink.append((char) codePoint);
      }
      else {
        char high = Character.highSurrogate(codePoint);
        char low = Character.lowSurrogate(codePoint);
        sink.append(high);
        sink.append(low);
      }

      index = Math.addExact(index, width);
    }
  }

  /**
   * Counts exactly what writeTo would append, adding 1 for each malformed span.
   */
  int lengthWithReplacement(int byteOffset, int byteLength) {

    checkRange(byteOffset, byteLength);
    int end = Math.addExact(byteOffset, byteLength);

    int length = 0;
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      if (width == 0) {
        length = Math.addExact(length, 1);
        index = nextBoundary(index, end);
        continue;
      }

      length = Math.addExact(length, Character.charCount(decodeCodePoint(index, width)));
      index = Math.addExact(index, width);
    }

    return length;
  }

  int copyChars(int byteOffset, int byteLength, char[] destination, int destinationOffset) {

    Objects.requireNonNull(destination, "destination");
    checkRange(byteOffset, byteLength);
    // The length is computed first so the bounds check runs before any char is written. The
    // subtraction form avoids overflow in destinationOffset + length.
    int length = lengthWithReplacement(byteOffset, byteLength);
    if (destinationOffset < 0 || destinationOffset > destination.length - length)
      throw new IndexOutOfBoundsException("Invalid destination range");

    int end = Math.addExact(byteOffset, byteLength);

    int output = destinationOffset;
    for (int index = byteOffset; index < end; ) {
      int width = codePointByteLength(index, end);
      if (width == 0) {
        destination[output++] = REPLACEMENT_CHAR;
        index = nextBoundary(index, end);
        continue;
      }

      int codePoint = decodeCodePoint(index, width);
      if (codePoint <= 0xFFFF) {
        destination[output++] = (char) codePoint;
      }
      else {
        char high = Character.highSurrogate(codePoint);
        char low = Character.lowSurrogate(codePoint);
        destination[output++] = high;
        destination[output++] = low;
      }

      index = Math.addExact(index, width);
    }

    // Both passes read the same bytes, so a mismatch means the content changed between them, for
    // example through the writable storage buffer.
    if (output - destinationOffset != length)
      throw new IllegalStateException("UTF-8 decoded length changed during copy");

    return length;
  }

  /**
   * Returns the byte width of the well-formed sequence at {@code index}, or 0 when it is malformed or truncated.
   */
  private int codePointByteLength(int index, int end) {

    int first = byteAt(index);
    if (first <= 0x7F)
      return 1;

    // C0 and C1 are excluded because they could only start overlong encodings of ASCII.
    if (first >= 0xC2 && first <= 0xDF)
      return isContinuationAt(index, end, 1) ? 2 : 0;

    if (first >= 0xE0 && first <= 0xEF) {
      // All three bytes must lie before end, so a sequence cut off by the range counts as
      // malformed.
      if (index > end - 3)
        return 0;

      int second = byteAt(index + 1);
      boolean valid;
      // Second-byte limits follow the Unicode well-formed byte table. E0 needs A0..BF to reject
      // overlong forms, and ED needs 80..9F to reject the surrogates D800..DFFF.
      if (first == 0xE0) {
        valid = second >= 0xA0 && second <= 0xBF;
      }
      else if (first == 0xED) {
        valid = second >= 0x80 && second <= 0x9F;
      }
      else {
        valid = second >= 0x80 && second <= 0xBF;
      }

      boolean thirdValid = isContinuation(byteAt(index + 2));
      return valid && thirdValid ? 3 : 0;
    }

    if (first >= 0xF0 && first <= 0xF4) {
      if (index > end - 4)
        return 0;

      int second = byteAt(index + 1);
      boolean valid;
      // F0 needs 90..BF to reject overlong forms, and F4 needs 80..8F so no value exceeds
      // U+10FFFF. Lead bytes F5..FF fall through to 0.
      if (first == 0xF0) {
        valid = second >= 0x90 && second <= 0xBF;
      }
      else if (first == 0xF4) {
        valid = second >= 0x80 && second <= 0x8F;
      }
      else {
        valid = second >= 0x80 && second <= 0xBF;
      }

      int third = byteAt(index + 2);
      int fourth = byteAt(index + 3);
      boolean thirdValid = isContinuation(third);
      boolean fourthValid = isContinuation(fourth);
      return valid && thirdValid && fourthValid ? 4 : 0;
    }

    return 0;
  }

  private boolean isContinuationAt(int index, int end, int delta) {

    int target = Math.addExact(index, delta);
    // Keeps a two-byte lead at the end of the range from reading past it.
    if (target >= end)
      return false;

    return isContinuation(byteAt(target));
  }

  /**
   * Example: bytes E2 82 41 fail at the third byte. leadByteLength promises 3, the loop skips 82
   * and stops at 41, so writeTo emits one U+FFFD and then 'A'. Stray continuation bytes and the
   * leads C0, C1 and F5..FF get width 1 and advance one byte.
   */
  private int nextBoundary(int index, int end) {

    int width = leadByteLength(byteAt(index));
    if (width == 1)
      return index + 1;

    int cursor = index + 1;
    // Bounds the skip by both the promised width and the end of the range.
    int limit = Math.min(end, index + width);
    while ((cursor < limit) && isContinuation(byteAt(cursor)))
      cursor++;

    return cursor;
  }

  /**
   * Called only after codePointByteLength accepted the width. Example for width 3 with bytes E2 82
   * AC: (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
   */
  private int decodeCodePoint(int index, int width) {

    int first = byteAt(index);
    if (width == 1)
      return first;

    if (width == 2)
      return ((first & 0x1F) << 6) | (byteAt(index + 1) & 0x3F);

    if (width == 3)
      return ((first & 0x0F) << 12) | ((byteAt(index + 1) & 0x3F) << 6) | (byteAt(index + 2) & 0x3F);

    return ((first & 0x07) << 18) | ((byteAt(index + 1) & 0x3F) << 12) | ((byteAt(index + 2) & 0x3F) << 6)
        | (byteAt(index + 3) & 0x3F);
  }

  private int byteAt(int absoluteIndex) {

    // Masking turns Java's signed byte into 0..255, so comparisons such as first >= 0xC2 work.
    return this.buffer.get(absoluteIndex) & 0xFF;
  }

  /**
   * Returns the width a lead byte promises, used only to skip malformed input; bytes that cannot
   * lead a sequence return 1.
   */
  private static int leadByteLength(int first) {

    if ((first >= 0xC2) && (first <= 0xDF))
      return 2;

    if ((first >= 0xE0) && (first <= 0xEF))
      return 3;

    if ((first >= 0xF0) && (first <= 0xF4))
      return 4;

    return 1;
  }

  private static boolean isContinuation(int value) {

    return (value >= 0x80) && (value <= 0xBF);
  }

  private void checkRange(int byteOffset, int byteLength) {

    // Comparing byteOffset against capacity - byteLength cannot overflow. For example, capacity
    // 10, offset 8 and length 3 give 8 > 7, which throws.
    if ((byteOffset < 0) || (byteLength < 0) || (byteOffset > this.buffer.capacity() - byteLength))
      throw new IndexOutOfBoundsException("Invalid UTF-8 byte range");
  }
}
