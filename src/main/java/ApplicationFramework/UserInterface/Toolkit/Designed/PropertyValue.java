package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Objects;

/**
 * A property value as written: its tokens, literals still spelled with their quotes, and where it
 * stands.
 */
public record PropertyValue(List<String> tokens, PropertyType location) {

    public PropertyValue {
        tokens = List.copyOf(tokens);
        Objects.requireNonNull(location, "location");
    }

    public List<String> values() {
        return tokens;
    }

    public List<String> atoms() {
        return tokens;
    }

    public PropertyType source() {
        return location;
    }

    public PropertyType type() {
        return location;
    }

    public PropertyType kind() {
        return location;
    }

    public PropertyType propertyType() {
        return location;
    }

    public String text() {
        return asText();
    }

    /** The tokens as they are written, separated by single spaces. */
    public String asText() {
        return String.join(" ", tokens);
    }
}
