package ApplicationFramework.UserInterface.Toolkit.Core;

/** Source of a property value. */
public interface ValueSource {

    /**
     * Returns the current resolved property value.
     */
    Object resolve();

    /**
     * Returns whether the source is still pending; {@code false} by default.
     */
    default boolean isPending() {
        // Sources that never pend need not override this.
        return false;
    }
}
