/*
 * Converts a date-and-time property between design text and a selector value that may be empty.
 * The value must be one token: either the keyword empty or an ISO local date-time with a T between
 * the date and the time and no zone or offset. Formatting writes the same two forms back.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateTimeSelectorValue;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;

/** The text boundary for one optional local date and time. */
final class DateTimeKind extends ValueType<DateTimeSelectorValue> {
    DateTimeKind() {
        super("date-time", 24, DateTimeSelectorValue.class);
    }

    @Override
    public DateTimeSelectorValue parse(PropertyValue value) {
        List<String> tokens = value.tokens();
        // Zero or several tokens are refused before the keyword is checked.
        if (tokens.size() != 1) {
            throw new IllegalArgumentException("expected empty or an ISO date and time");
        }
        String token = tokens.getFirst();
        if (token.equals("empty")) {
            return DateTimeSelectorValue.empty();
        }
        try {
            return DateTimeSelectorValue.of(LocalDateTime.parse(token));
        } catch (DateTimeParseException cause) {
            throw new IllegalArgumentException(
                    "expected empty or an ISO date and time (year-month-dayThours:minutes)");
        }
    }

    @Override
    public String format(DateTimeSelectorValue value) {
        // LocalDateTime.toString drops zero seconds, so a value read with seconds of :00 is
        // written as hours:minutes; both forms parse again.
        return value.hasDateTime() ? value.getDateTime().toString() : "empty";
    }
}
