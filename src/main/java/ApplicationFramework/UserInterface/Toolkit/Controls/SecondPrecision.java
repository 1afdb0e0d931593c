/*
 * Second time precision with three fields: truncate drops the nanosecond part, and format extends
 * the MINUTE text with padded seconds, so 09:04:03.8 becomes "09:04:03" and is not rounded up.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

final class SecondPrecision extends TimePrecision {
    SecondPrecision(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int getFieldCount() {
        return 3;
    }

    @Override
    public LocalTime truncate(final LocalTime value) {
        return value.truncatedTo(ChronoUnit.SECONDS);
    }

    @Override
    String format(final LocalTime value) {
        return MINUTE.format(value) + ":" + padTwo(value.getSecond());
    }
}
