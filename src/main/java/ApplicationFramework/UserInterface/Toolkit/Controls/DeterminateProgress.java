package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A determinate progress: how much of a whole is done.
 *
 * @param value the amount done
 * @param maximum the whole
 */
public record DeterminateProgress(long value, long maximum) {

    public long getValue() {
        return value;
    }

    public long getMaximum() {
        return maximum;
    }

    /** The amount done; skins read it as the current value, the start or the width. */
    public long getCurrent() {
        return value;
    }

    public long start() {
        return value;
    }

    public long width() {
        return value;
    }

    /** The whole; skins read it as the total, the end or the height. */
    public long getTotal() {
        return maximum;
    }

    public long end() {
        return maximum;
    }

    public long height() {
        return maximum;
    }
}
