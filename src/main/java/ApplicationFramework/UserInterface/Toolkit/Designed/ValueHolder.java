package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Typed read/write endpoint for a value.
 *
 * @param <T> the value type
 */
public interface ValueHolder<T> {

    /** @return the current value */
    T get();

    /** Sets the value. */
    void set(T value);
}
