package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Composes one value for each font style.
 *
 * @param <T> value carried by every font style
 */
public interface FontStylePalette<T> {
    /**
     * Returns the plain-style value.
     *
     * @return plain value
     */
    T plain();

    /**
     * Returns the bold-style value.
     *
     * @return bold value
     */
    T bold();

    /**
     * Returns the italic-style value.
     *
     * @return italic value
     */
    T italic();

    /**
     * Returns the bold-italic-style value.
     *
     * @return bold-italic value
     */
    T boldItalic();
}
