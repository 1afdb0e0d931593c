package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Style values resolved for a badge. */
public interface BadgeStyle<T> {
    /**
     * Three style slots a caller supplies to resolveStyle.
     */
    T foreground();

    T background();

    T border();
}
