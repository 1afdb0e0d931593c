/*
 * Millisecond time precision with four fields: truncate drops nanos below a millisecond, and
 * format appends zero-padded milliseconds to the SECOND text, e.g. 14:03:09 with 7,900,000 nanos
 * gives "14:03:09.007".
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

final class MillisecondPrecision extends TimePrecision {
    MillisecondPrecision(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int getFieldCount() {
        return 4;
    }

    @Override
    public LocalTime truncate(final LocalTime value) {
        return value.truncatedTo(ChronoUnit.MILLIS);
    }

    @Override
    String format(final LocalTime value) {
        return SECOND.format(value) + "." + padThree(getMillis(value));
    }
}
