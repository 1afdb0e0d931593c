/*
 * Named, ordinal precision levels for time values: MINUTE, SECOND and MILLISECOND each set a field
 * count, a truncation unit and a format, and each finer format extends the coarser one's text. The
 * padding helpers and getMillis are shared by the subclasses.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class TimePrecision extends NamedOrdinal {
    /** Hour and minute. */
    public static final TimePrecision MINUTE = new MinutePrecision("MINUTE", 0);
    /** Hour, minute, and second. */
    public static final TimePrecision SECOND = new SecondPrecision("SECOND", 1);
    /** Hour, minute, second, and millisecond. */
    public static final TimePrecision MILLISECOND =
        new MillisecondPrecision("MILLISECOND", 2);

    private static final int NANOS_PER_MILLISECOND = 1_000_000;

    protected TimePrecision(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract int getFieldCount();

    public abstract LocalTime truncate(LocalTime value);

    abstract String format(LocalTime value);

    static String padTwo(final int value) {
        // Pads single digits only, e.g. 7 gives "07" and 12 gives "12".
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    static String padThree(final int value) {
        if (value < 10) return "00" + value;
        // E.g. 5 gives "005", 42 gives "042" and 250 gives "250".
        return value < 100 ? "0" + value : Integer.toString(value);
    }

    static int getMillis(final LocalTime value) {
        // Integer division drops the nanos below a millisecond, e.g. 123,999,999 nanos gives 123.
        return value.getNano() / NANOS_PER_MILLISECOND;
    }
}
