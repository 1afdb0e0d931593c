package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A key pressed together with a set of modifier keys.
 *
 * @param key the key
 * @param modifiers the modifier keys held
 */
public record KeyChord(KeyName key, Modifiers modifiers) {

    public KeyChord {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(modifiers, "modifiers");
    }
}
