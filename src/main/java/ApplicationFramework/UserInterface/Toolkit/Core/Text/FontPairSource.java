package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Resolves a value for a {@link FontWeight}.
 */
public interface FontPairSource<T> {
    /**
     * One method per weight, matching FontWeight's REGULAR and BOLD.
     */
    T regular();

    T bold();
}
