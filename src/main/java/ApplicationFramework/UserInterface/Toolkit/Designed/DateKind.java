/*
 * Converts a date property between design text and a selector value that may hold no date. The
 * value must be one token: either the keyword empty, which gives the empty value, or an ISO
 * year-month-day date. Formatting writes the same two forms, so its output parses back.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;

/** The immutable text boundary for one optional civil date. */
final class DateKind extends ValueType<DateSelectorValue> {
    DateKind() {
        super("date", 21, DateSelectorValue.class);
    }

    @Override
    public DateSelectorValue parse(PropertyValue value) {
        List<String> tokens = value.tokens();
        // Zero tokens or several tokens are refused before the keyword is checked.
        if (tokens.size() != 1) {
            throw new IllegalArgumentException("expected empty or an ISO date");
        }
        String token = tokens.getFirst();
        if (token.equals("empty")) {
            return DateSelectorValue.empty();
        }
        // Text in the right shape but naming an impossible date, such as month 13, also fails here
        // and gets the same message.
        try {
            return DateSelectorValue.of(LocalDate.parse(token));
        } catch (DateTimeParseException cause) {
            throw new IllegalArgumentException("expected empty or an ISO date (year-month-day)");
        }
    }

    @Override
    public String format(DateSelectorValue value) {
        return value.hasDate() ? value.getDate().toString() : "empty";
    }
}
