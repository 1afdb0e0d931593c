package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The progress of a background task as its handler sees it: a message and, when the amount of
 * work is known, how much of it is done.
 *
 * @param message the message shown for the task
 * @param current the work done, between 0 and total; 0 when indeterminate
 * @param total   the amount of work, or -1 when it is not known
 */
public record ProgressSnapshot(String message, long current, long total) {

    public ProgressSnapshot {
        Objects.requireNonNull(message, "message");
        if (total < -1) {
            throw new IllegalArgumentException("total must be -1 or non-negative: " + total);
        }
        if (total >= 0 && (current < 0 || current > total)) {
            throw new IllegalArgumentException("current must lie in [0, " + total + "]: " + current);
        }
    }

    /**
     * A snapshot with only a message; the amount of work is not known.
     */
    public static ProgressSnapshot ofMessage(String message) {
        return new ProgressSnapshot(message, 0, -1);
    }

    /**
     * Whether the amount of work is known.
     */
    public boolean isDeterminate() {
        return total >= 0;
    }
}
