package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The value a property inspector shows for one property.
 *
 * @param text the value's text, shown in the value columns
 * @param truncatable whether the value stands shortened, so the property's row carries the " *"
 *     marker
 */
public record InspectedValue(String text, boolean truncatable) {
    public InspectedValue {
        Objects.requireNonNull(text, "text");
    }

    public boolean isTruncatable() {
        return truncatable;
    }
}
