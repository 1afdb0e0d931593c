package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Style provider selected by a {@link BadgeSeverity}. */
public interface BadgePalette<T> {
    /**
     * One value per severity; resolve calls exactly one of these.
     */
    T accent();

    T informational();

    T success();

    T caution();

    T critical();
}
