/*
 * Checks and holds a validation error's code and message. The code must be non-blank, contain no
 * whitespace and be at most 256 characters. The message is given directly or rendered from a
 * TextSource, and must be 1..4096 characters with at least one non-whitespace character. Equality
 * and hashing use both parts.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Stable error metadata associated with an invalid validation state.
 */
public final class ValidationError {
  public static final int MAX_CODE_LENGTH = 256;

  public static final int MAX_MESSAGE_LENGTH = 4096;

  private final String code;

  private final ImmutableText message;

  public ValidationError(String code, CharSequence message) {
    this.code = validateCode(code);
    // The length is checked before the text is copied, and blankness is checked after.
    this.message = requireNonBlank(validateMessage(message));
  }

  public ValidationError(String code, TextSource message) {
    this.code = validateCode(code);
    this.message = requireNonBlank(renderMessage(message));
  }

  public String getCode() {
    return code;
  }

  public ImmutableText getMessage() {
    return message;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ValidationError other
        && code.equals(other.code) && message.equals(other.message);
  }

  @Override
  public int hashCode() {
    // Mixes both hashes, so values that are equal under equals hash alike.
    return 31 * code.hashCode() + message.hashCode();
  }

  @Override
  public String toString() {
    return code + ": " + message;
  }

  private static String validateCode(String code) {
    String checked = Objects.requireNonNull(code, "code");
    int length = checked.length();
    if (length == 0 || checked.isBlank()) {
      throw new IllegalArgumentException("validation error code must not be blank");
    }
    if (length > MAX_CODE_LENGTH) {
      throw new IllegalArgumentException("validation error code length exceeds " + MAX_CODE_LENGTH);
    }
    for (int i = 0; i < length; i++) {
      if (Character.isWhitespace(checked.charAt(i))) {
        throw new IllegalArgumentException("validation error code must not contain whitespace");
      }
    }
    return checked;
  }

  private static ImmutableText validateMessage(CharSequence message) {
    CharSequence checked = Objects.requireNonNull(message, "message");
    if (checked.length() > MAX_MESSAGE_LENGTH) {
      throw lengthExceeded();
    }
    return ImmutableText.of(checked);
  }

  private static ImmutableText renderMessage(TextSource message) {
    TextSource checked = Objects.requireNonNull(message, "message");
    // Rendering goes through a BoundedTextWriter, so an over-long source stops as soon as it
    // passes the limit. The writer's signal is turned into the same IllegalArgumentException that
    // the CharSequence path throws.
    BoundedTextWriter writer = new BoundedTextWriter();
    try {
      checked.writeTo(writer);
    } catch (LimitExceededException e) {
      throw lengthExceeded();
    }
    // Only the first length() characters of the writer's buffer belong to the message.
    return ImmutableText.ofRange(writer.contents(), 0, writer.length());
  }

  private static ImmutableText requireNonBlank(ImmutableText message) {
    if (message.isEmpty()) {
      throw new IllegalArgumentException("validation error message must not be empty");
    }
    int length = message.length();
    boolean found = false;
    // Stops at the first non-whitespace character. For example, "  x" is accepted on reaching
    // index 2.
    for (int i = 0; i < length; i++) {
      if (!Character.isWhitespace(message.charAt(i))) {
        found = true;
        break;
      }
    }
    if (!found) {
      throw new IllegalArgumentException("validation error message must not be blank");
    }
    return message;
  }

  private static IllegalArgumentException lengthExceeded() {
    return new IllegalArgumentException(
        "validation error message length exceeds " + MAX_MESSAGE_LENGTH);
  }
}
