package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A read run through {@link UiContext#query}.
 *
 * @param <Result> query result
 */
public interface Query<Result> {
    /**
     * Reads the requested result.
     *
     * @return the result
     */
    Result execute();
}
