package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;
import java.util.Objects;

/**
 * Immutable selected-time value: either empty or carrying a local time,
 * with value equality.
 */
public final class TimeSelectorValue {

    /**
     * The only instance with a null time. of rejects null, so hasTime is false only for values
     * equal to this one.
     */
    private static final TimeSelectorValue EMPTY = new TimeSelectorValue(null);

    /** Selected time; {@code null} for the empty value. */
    private final LocalTime time;

    private TimeSelectorValue(final LocalTime time) {
        this.time = time;
    }

    /**
     * Returns the shared empty value.
     *
     * @return the empty value singleton
     */
    public static TimeSelectorValue empty() {
        return EMPTY;
    }

    /**
     * Creates a value carrying the selected time.
     *
     * @param time selected time
     * @return a value carrying the time
     */
    public static TimeSelectorValue of(final LocalTime time) {
        // A null time is rejected here. An absent time must be expressed with empty().
        final LocalTime checked = Objects.requireNonNull(time, "time");
        return new TimeSelectorValue(checked);
    }

    /**
     * Returns whether this value carries a time.
     *
     * @return {@code true} when a time is present
     */
    public boolean hasTime() {
        return time != null;
    }

    /**
     * Returns the carried time.
     *
     * @return the selected time, never {@code null}
     * @throws IllegalStateException for the empty value
     */
    public LocalTime getTime() {
        if (time == null) {
            throw new IllegalStateException("an empty time-selector value has no time");
        }
        return time;
    }

    @Override
    public boolean equals(final Object o) {
        // Objects.equals treats two null times as equal, so any empty value equals EMPTY.
        return this == o
                || o instanceof TimeSelectorValue other && Objects.equals(time, other.time);
    }

    @Override
    public int hashCode() {
        // The empty value hashes to 0, which is consistent with equals.
        return Objects.hashCode(time);
    }

    @Override
    public String toString() {
        return time == null
                ? "TimeSelectorValue.empty"
                : "TimeSelectorValue[" + time + "]";
    }
}
