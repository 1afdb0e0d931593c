package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Resolves a value for a {@link NameKey}. The matching
 * methods are ordered by increasing {@link NameKey#rank()}.
 */
public interface ObjectValueProvider<T> {
    /**
     * Rank 0; the methods below follow rank 1, 2, 3.
     */
    T error();

    T warning();

    T weakWarning();

    T typo();
}
