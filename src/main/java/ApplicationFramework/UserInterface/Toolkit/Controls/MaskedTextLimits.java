package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The capacity policy of a masked text field: the fixed number of characters it holds.
 *
 * @param capacity the number of characters the field's buffer, composition and history are sized to
 */
public record MaskedTextLimits(int capacity) {

    /** The capacity used when no limits are given. */
    public static final MaskedTextLimits DEFAULT = new MaskedTextLimits(1024);

    public MaskedTextLimits {
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be positive");
        }
    }
}
