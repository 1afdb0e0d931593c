/*
 * Minute time precision with two fields: truncate zeroes seconds and nanos, and format writes
 * zero-padded hour and minute, so 7:05:59 becomes "07:05" with no rounding of the seconds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

final class MinutePrecision extends TimePrecision {
    MinutePrecision(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int getFieldCount() {
        return 2;
    }

    @Override
    public LocalTime truncate(final LocalTime value) {
        return value.truncatedTo(ChronoUnit.MINUTES);
    }

    @Override
    String format(final LocalTime value) {
        return padTwo(value.getHour()) + ":" + padTwo(value.getMinute());
    }
}
