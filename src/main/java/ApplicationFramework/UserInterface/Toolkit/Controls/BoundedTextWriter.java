/*
 * Collects text written through the TextSink methods into a TextBuilder, and refuses any write
 * that would take it past ValidationError.MAX_MESSAGE_LENGTH characters by throwing
 * LimitExceededException before the buffer is touched. ValidationError renders a TextSource
 * through it and then copies out the first length() characters of contents().
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Objects;

/**
 * Appends text into a bounded buffer while enforcing one length limit.
 */
final class BoundedTextWriter implements TextSink {
  private final TextBuilder buffer = new TextBuilder(64, ValidationError.MAX_MESSAGE_LENGTH);

  @Override
  public void begin() {
    buffer.begin();
  }

  @Override
  public int length() {
    return buffer.length();
  }

  @Override
  public void append(char c) {
    reserve(1);
    buffer.append(c);
  }

  @Override
  public void appendSequence(CharSequence value) {
    Objects.requireNonNull(value, "value");
    int length = value.length();
    reserve(length);
    buffer.appendSequence(value, length);
  }

  @Override
  public void appendChars(char[] characters, int offset, int count) {
    Objects.requireNonNull(characters, "characters");
    // The check is written as offset > length - count so that it cannot overflow the way offset +
    // count could for large values.
    if (offset < 0 || count < 0 || offset > characters.length - count) {
      throw new IndexOutOfBoundsException("Invalid character range");
    }
    reserve(count);
    buffer.appendChars(characters, offset, count);
  }

  @Override
  public void appendAscii(byte[] bytes, int offset, int count) {
    Objects.requireNonNull(bytes, "bytes");
    if (offset < 0 || count < 0 || offset > bytes.length - count) {
      throw new IndexOutOfBoundsException("Invalid ASCII range");
    }
    reserve(count);
    buffer.appendAscii(bytes, offset, count);
  }

  final char[] contents() {
    return buffer.getBuffer();
  }

  private void reserve(int count) {
    // The long cast keeps a huge count from wrapping around. For example, a length of 4000 plus a
    // count of 100 gives 4100, which is over 4096, so nothing is appended.
    if ((long) buffer.length() + count > ValidationError.MAX_MESSAGE_LENGTH) {
      throw new LimitExceededException();
    }
  }
}
