package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/// [#parse] accepts an optional leading `-` or `+` followed by one or more
/// decimal digits (ASCII and non-ASCII alike — `Character.digit` decides)
/// and nothing else; only trailing whitespace is tolerated.
/// `parse(format(v))` equals `v` for every `long`, including
/// `Long.MIN_VALUE`.
final class LongTextConverter
  implements TextConverter<Long>
{
  private static final int RADIX = 10;

  /**
   * A single refusal result for every rejected text: empty, sign only, non-digit or out of range.
   */
  private final ConversionResult<Long> EMPTY_RESULT;

  LongTextConverter(CharSequence source)
  {
    EMPTY_RESULT = ConversionResult.ofRefusal(source);
  }

  @Override
  public String format(Long value)
  {
    Objects.requireNonNull(value, "value");
    return Long.toString(value);
  }

  @Override
  public ConversionResult<Long> parse(String text)
  {
    Objects.requireNonNull(text, "text");
    // Only trailing whitespace is removed, so " 5" is refused.
    String body = Whitespace.trimTrailing(text);
    int end = body.length();
    if (end == 0)
      return EMPTY_RESULT;
    char first = body.charAt(0);
    boolean negative = first == '-';
    boolean signed = negative || first == '+';
    int p = signed ? 1 : 0;
    // A lone "+" or "-" has no digits and is refused.
    if (p == end)
      return EMPTY_RESULT;
    long result = 0;
    while (p < end)
    {
      int codePoint = body.codePointAt(p);
      int digit = Character.digit(codePoint, RADIX);
      if (digit < 0)
        return EMPTY_RESULT;

      // The accumulator walks the negative range, whose extra capacity
      // lets Long.MIN_VALUE parse without widening; a positive source is
      // folded afterwards, which keeps Long.MAX_VALUE reachable.
      if (result < Long.MIN_VALUE / RADIX)
        return EMPTY_RESULT;
      result = result * RADIX;
      // Guards the subtraction: the result must stay at or above Long.MIN_VALUE after removing the
      // digit.
      if (result < Long.MIN_VALUE + digit)
        return EMPTY_RESULT;
      result = result - digit;
      p = p + Character.charCount(codePoint);
    }
    if (negative)
      return ConversionResult.ofValue(result);
    // "9223372036854775808" accumulates to MIN_VALUE, which has no positive counterpart, so it is
    // refused. "-9223372036854775808" returns above.
    if (result == Long.MIN_VALUE)
      return EMPTY_RESULT;
    return ConversionResult.ofValue(-result);
  }
}
