package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Reads a date typed into a date selector: a day in the locale's short or medium form or as
 * ISO {@code yyyy-MM-dd}, a month as {@code MMMM yyyy}, {@code MMM yyyy}, {@code M/yyyy} or
 * {@code yyyy-MM}, or a year of four digits.
 */
final class DateParser {
    private final List<DateTimeFormatter> dayFormats;
    private final List<DateTimeFormatter> monthFormats;

    DateParser(Locale locale) {
        Objects.requireNonNull(locale, "locale");
        dayFormats = List.of(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale),
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale),
                DateTimeFormatter.ISO_LOCAL_DATE);
        monthFormats = List.of(
                DateTimeFormatter.ofPattern("MMMM uuuu", locale),
                DateTimeFormatter.ofPattern("MMM uuuu", locale),
                DateTimeFormatter.ofPattern("M/uuuu", locale),
                DateTimeFormatter.ofPattern("uuuu-MM", locale));
    }

    /**
     * Returns the date the text names, or null when it names none.
     */
    PartialDate parse(String text) {
        String trimmed = text.strip();
        if (trimmed.isEmpty()) {
            return null;
        }
        for (DateTimeFormatter format : dayFormats) {
            try {
                return PartialDate.ofDate(LocalDate.parse(trimmed, format));
            } catch (DateTimeParseException notThisForm) {
                // Try the next form.
            }
        }
        for (DateTimeFormatter format : monthFormats) {
            try {
                return PartialDate.ofMonth(YearMonth.parse(trimmed, format));
            } catch (DateTimeParseException notThisForm) {
                // Try the next form.
            }
        }
        if (trimmed.length() == 4 && trimmed.chars().allMatch(DateParser::isAsciiDigit)) {
            return PartialDate.ofYear(Integer.parseInt(trimmed));
        }
        return null;
    }

    /**
     * Tells whether a typed character can belong to a date: digits, letters of month names and
     * the separators dates are written with. Typing cannot start with a separator.
     *
     * @param continuing whether text has already been typed
     */
    boolean accepts(int codePoint, boolean continuing) {
        if (Character.isLetterOrDigit(codePoint)) {
            return true;
        }
        return continuing && (codePoint == '/' || codePoint == '-' || codePoint == '.'
                || codePoint == ',' || codePoint == ' ');
    }

    private static boolean isAsciiDigit(int c) {
        return c >= '0' && c <= '9';
    }
}
