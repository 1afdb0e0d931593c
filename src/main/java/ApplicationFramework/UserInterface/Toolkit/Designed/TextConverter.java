package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Converts a value to and from the text a field displays.
 *
 * @param <T> the value type
 */
public interface TextConverter<T> {

    /**
     * @return the field's text for a value
     */
    String format(T value);

    /**
     * Reads field text back into a value; the inverse of {@link #format}.
     *
     * @param text the user's edit
     * @return the conversion result
     */
    ConversionResult<T> parse(String text);

    /**
     * A converter for long values using the given pattern text.
     */
    static TextConverter<Long> forLongs(CharSequence grouping) {
        // Each call creates a new converter, and the grouping text is passed to it as given.
        return new LongTextConverter(grouping);
    }
}
