/*
 * Adapts a typed text converter to the untyped Converter. encode casts the value to T and formats
 * it, and decode casts the input to String and parses it. Each turns a null from the wrapped
 * converter into a NullPointerException with a message.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/** Adapts a text converter to a {@link Converter}, refusing null results. */
final class TextConverterAdapter<T> extends Converter {

    private final TextConverter<T> converter;

    TextConverterAdapter(TextConverter<T> converter) {
        this.converter = converter;
    }

    String format(T value) {
        String text = converter.format(value);
        return Objects.requireNonNull(text, "the conversion formatted a value as null");
    }

    ConversionResult<T> parse(String text) {
        var result = converter.parse(text);
        return Objects.requireNonNull(result, "the conversion parsed a text as null");
    }

    @SuppressWarnings("unchecked")
    @Override
    ConversionResult decode(Object core) {
        // A core value that is not a String throws ClassCastException here.
        return parse((String) core);
    }

    @SuppressWarnings("unchecked")
    @Override
    Object encode(Object value) {
        // The cast to T is unchecked under erasure, so a value of the wrong type can only fail
        // inside the wrapped converter.
        return format((T) value);
    }
}
