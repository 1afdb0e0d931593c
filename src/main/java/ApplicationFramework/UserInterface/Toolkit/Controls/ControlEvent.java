package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A text field committed its text, on Enter or when it lost focus.
 *
 * @param origin what caused the commit
 * @param generation the field's value generation at the commit
 * @param value the field's value at the commit
 */
public record ControlEvent(TextFieldCommitOrigin origin, long generation, TextFieldValue value) {

    public ControlEvent {
        Objects.requireNonNull(origin, "origin");
        Objects.requireNonNull(value, "value");
    }

    /** What caused the commit. */
    public TextFieldCommitOrigin getOrigin() {
        return origin;
    }
}
