package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Locale-aware display of numbers: digit grouping, the decimal separator, and an optional unit
 * appended after the value.
 */
public final class NumberFormatting {

    /** Sentinel for a {@linkplain #PLAIN plain} (ungrouped) format. */
    private static final char NULL_GROUP = '\0';

    /** A plain space. */
    private static final char SPACE_SEPARATOR = ' ';

    /** Non-breaking space. */
    private static final char NO_BREAK_SPACE = '\u00a0';

    /** Narrow no-break space. */
    private static final char NARROW_NO_BREAK_SPACE = '\u202f';

    /** Grouping size used when the locale's integer pattern gives none. */
    private static final int DEFAULT_GROUP_SIZE = 3;

    /** The longest accepted display unit, in Java {@code char}s. */
    private static final int MAX_UNIT_LENGTH = 32;

    /** No grouping, {@code '.'} decimal, no unit: the non-localized fallback. */
    public static final NumberFormatting PLAIN = new NumberFormatting(NULL_GROUP, 0, ".", "");

    /**
     * NULL_GROUP here marks a format that does not group; isGrouped tests only this field.
     */
    private final char groupingSeparator;

    /** Digits per group; {@code 0} when ungrouped. */
    private final int groupSize;
    /**
     * Always one character from the factories shown; getDecimalSeparator2 reads only its first
     * char.
     */
    private final String decimalSeparator;

    /** The display unit appended after a field's value, or empty for none. */
    private final String unit;

    private NumberFormatting(char groupingSeparator, int groupSize, String decimalSeparator, String unit) {
        this.groupingSeparator = groupingSeparator;
        this.groupSize = groupSize;
        this.decimalSeparator = decimalSeparator;
        this.unit = unit;
    }

    /**
     * The format for a locale: grouping and decimal separators taken from the locale's symbols,
     * grouping size from its integer pattern, or {@value #DEFAULT_GROUP_SIZE} when the pattern has none.
     *
     * @param value the locale; must not be {@code null}
     * @return the format for {@code value}
     */
    public static NumberFormatting forLocale(Locale value) {
        Locale locale = Objects.requireNonNull(value, "locale");
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        char grouping = symbols.getGroupingSeparator();
        String decimal = String.valueOf(symbols.getDecimalSeparator());
        NumberFormat intFormat = NumberFormat.getIntegerInstance(locale);
        int size = DEFAULT_GROUP_SIZE;
        // A locale whose integer format is not a DecimalFormat, or reports a grouping size of
        // zero, falls back to 3.
        if (intFormat instanceof DecimalFormat df && df.getGroupingSize() > 0) {
            size = df.getGroupingSize();
        }
        // Grouped unless the locale's own grouping separator is the NUL char, which isGrouped
        // treats as ungrouped.
        return new NumberFormatting(grouping, size, decimal, "");
    }

    /**
     * The decimal-separator-only format for a locale: no grouping, with the decimal separator taken
     * from the locale's {@link DecimalFormatSymbols}.
     *
     * @param locale the locale; must not be {@code null}
     * @return a non-grouping format using the locale's decimal separator
     */
    public static NumberFormatting forLocaleDecimalOnly(Locale locale) {
        char decimalSeparator =
            DecimalFormatSymbols.getInstance(Objects.requireNonNull(locale, "locale"))
                .getDecimalSeparator();
        String decimal = String.valueOf(decimalSeparator);
        return new NumberFormatting(NULL_GROUP, 0, decimal, "");
    }

    /**
     * This format with a display {@code unit} appended after the value — a currency sign or measurement
     * unit. Returns a new format; the receiver is unchanged.
     *
     * @param value the unit to append; stripped of surrounding whitespace, may be empty; must not be {@code null}
     * @return this format with {@code value} as its unit
     * @throws IllegalArgumentException when the stripped unit exceeds {@value #MAX_UNIT_LENGTH} characters
     */
    public NumberFormatting withUnit(String value) {
        // Stripped before the length check, so surrounding whitespace does not count, and a
        // whitespace-only unit becomes no unit. Length counts chars, so a supplementary character
        // uses two.
        String stripped = Objects.requireNonNull(value, "unit").strip();
        if (stripped.length() > MAX_UNIT_LENGTH) {
            throw new IllegalArgumentException("a unit is at most " + MAX_UNIT_LENGTH + " characters");
        }
        return new NumberFormatting(groupingSeparator, groupSize, decimalSeparator, stripped);
    }

    /**
     * Whether this format groups digits.
     *
     * @return {@code true} when it has a grouping separator, {@code false} for {@link #PLAIN}
     */
    public boolean isGrouped() {
        return groupingSeparator != NULL_GROUP;
    }

    /**
     * The display unit appended after a field's value, or empty for none.
     *
     * @return the unit, possibly empty, never {@code null}
     */
    public String getUnit() {
        return unit;
    }

    /**
     * The decimal separator, shown where a value carries a fraction.
     *
     * @return the separator character
     */
    public char getDecimalSeparator() {
        return decimalSeparator.charAt(0);
    }

    /**
     * {@code digits} (a plain integer, optionally {@code '-'}-signed) with this format's grouping
     * separator inserted right to left, or unchanged when this format does not group.
     *
     * @param digits integer digits with optional leading {@code '-'}
     * @return the grouped digits
     */
    String group(String digits) {
        // Returns before groupSize is used, so the zero size of an ungrouped format never reaches
        // the divisions below.
        if (!isGrouped()) {
            return digits;
        }
        // An empty string passes through as empty.
        boolean negative = !digits.isEmpty() && digits.charAt(0) == '-';
        int start = negative ? 1 : 0;
        int length = digits.length();
        // One separator slot per full group, an upper bound. Example: "-1234567" has 7 digits, so
        // 8 + 7 / 3 = 10.
        int capacity = length + (length - start) / groupSize;
        StringBuilder out = new StringBuilder(capacity);
        if (negative) {
            out.append('-');
        }
        for (int i = start; i < digits.length(); i++) {
            int remainingDigits = digits.length() - i;
            // A separator goes before each digit, except the first, whose remaining count (itself
            // included) is a multiple of the group size. Example with size 3 and ',': "1234567"
            // becomes "1,234,567".
            if (i > start && remainingDigits % groupSize == 0) {
                out.append(groupingSeparator);
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /**
     * A {@code BigDecimal} rendered in this format: the integer part grouped, the fractional digits
     * kept as they are, joined by the decimal separator.
     */
    String formatDecimal(BigDecimal value) {
        // Plain form (no exponent), then split on the emitted '.' and group the integer half.
        String plain = value.toPlainString();
        // toPlainString always emits '.', whatever the locale. Example: "-1234.50" gives the
        // grouped "-1,234", this format's separator, then "50"; trailing zeros are kept.
        int dot = plain.indexOf('.');
        if (dot < 0) {
            return group(plain);
        }
        String intPart = plain.substring(0, dot);
        String fraction = plain.substring(dot + 1);
        return group(intPart) + decimalSeparator + fraction;
    }

    /**
     * The display value with the unit appended after a space, or {@code text} unchanged when this format
     * carries no unit.
     */
    String appendUnit(String text) {
        // Exactly one plain space goes between value and unit.
        return unit.isEmpty() ? text : text + ' ' + unit;
    }

    /**
     * Whether {@code codePoint} is this format's grouping separator; a plain space also counts when
     * the separator is one of the space characters. Always {@code false} for {@link #PLAIN}.
     */
    boolean isGroupingChar(int codePoint) {
        if (!isGrouped()) {
            return false;
        }
        if (codePoint == groupingSeparator) {
            return true;
        }
        // Lets a typed plain space count as grouping when the separator is a non-breaking or
        // narrow no-break space.
        return (groupingSeparator == NO_BREAK_SPACE || groupingSeparator == NARROW_NO_BREAK_SPACE
            || groupingSeparator == SPACE_SEPARATOR) && codePoint == ' ';
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof NumberFormatting that) {
            // Compares exactly the fields hashCode uses, keeping the two consistent.
            return groupingSeparator == that.groupingSeparator && groupSize == that.groupSize
                && decimalSeparator.equals(that.decimalSeparator) && unit.equals(that.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupingSeparator, groupSize, decimalSeparator, unit);
    }

    @Override
    public String toString() {
        return "NumberFormatting["
            + (isGrouped() ? "grouped by '" + groupingSeparator + "'" : "plain")
            + ", unit '" + unit + "']";
    }
}
