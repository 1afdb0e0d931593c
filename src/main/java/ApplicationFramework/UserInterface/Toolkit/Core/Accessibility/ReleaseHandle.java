package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

/**
 * {@link AutoCloseable} handle whose {@code close} declares no checked exception.
 */
@FunctionalInterface
public interface ReleaseHandle extends AutoCloseable {

    /**
     * Narrowed to throw no checked exception, so try-with-resources callers need no catch.
     */
    @Override
    void close();
}
