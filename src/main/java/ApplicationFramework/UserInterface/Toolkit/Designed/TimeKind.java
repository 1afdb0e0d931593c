/*
 * Converts a time-of-day property between design text and a selector value that may be empty. The
 * value must be one token: either the keyword empty or an ISO local time. Formatting writes the
 * same two forms back.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.TimeSelectorValue;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.List;

/** The immutable text boundary for one optional time of day. */
final class TimeKind extends ValueType<TimeSelectorValue> {
    TimeKind() {
        super("time", 23, TimeSelectorValue.class);
    }

    @Override
    public TimeSelectorValue parse(PropertyValue value) {
        List<String> tokens = value.tokens();
        // Zero or several tokens are refused before the keyword is checked.
        if (tokens.size() != 1) {
            throw new IllegalArgumentException("expected empty or an ISO time");
        }
        String token = tokens.getFirst();
        if (token.equals("empty")) {
            return TimeSelectorValue.empty();
        }
        try {
            // Seconds and fractions are optional in the ISO form, so both 09:30 and 09:30:15
            // parse.
            return TimeSelectorValue.of(LocalTime.parse(token));
        } catch (DateTimeParseException cause) {
            throw new IllegalArgumentException("expected empty or an ISO time (hours:minutes)");
        }
    }

    @Override
    public String format(TimeSelectorValue value) {
        // LocalTime.toString drops zero seconds, so a value read as 09:30:00 is written as 09:30.
        return value.hasTime() ? value.getTime().toString() : "empty";
    }
}
