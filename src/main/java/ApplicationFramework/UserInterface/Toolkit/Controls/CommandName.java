package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The identity of an application command, such as {@code "failurePresentation.copyDetail"}.
 *
 * @param value the non-blank name
 */
public record CommandName(String value) {
    public CommandName {
        Objects.requireNonNull(value, "value");
        if (value.isBlank()) {
            throw new IllegalArgumentException("a command name must not be blank");
        }
    }

    @Override
    public String toString() {
        return value;
    }

    /** Same as {@link #value()}. */
    public String canonicalForm() {
        return value;
    }
}
