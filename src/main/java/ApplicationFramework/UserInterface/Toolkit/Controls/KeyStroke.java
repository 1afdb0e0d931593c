package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * A key chord as the platform classifies it: the chord, the editing or navigation action it maps
 * to, and which modifier roles it carries.
 *
 * @param binding the chord
 * @param action the action the chord maps to, if any
 * @param primary whether the platform's primary command modifier is held
 * @param secondary whether a secondary modifier is held
 * @param special whether the platform's special (access key) modifier is held
 */
public record KeyStroke(KeyChord binding, Optional<ShortcutMatch> action, boolean primary,
        boolean secondary, boolean special) {

    public KeyStroke {
        Objects.requireNonNull(binding, "binding");
        Objects.requireNonNull(action, "action");
    }

    /** The action that claims the chord, so that it is not taken as an access key. */
    public Optional<ShortcutMatch> conflict() {
        return action;
    }

    public boolean isSpecial() {
        return special;
    }

    /** Whether the stroke carries no command modifier, primary or secondary. */
    public boolean isInitial() {
        return !primary && !secondary;
    }

    public boolean hasAlt() {
        return binding.modifiers().hasAlt();
    }

    public boolean hasShift() {
        return binding.modifiers().hasShift();
    }
}
