package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The platform command chord of one key: exactly one of Control and Meta, no Alt or AltGraph, and
 * Shift as the binding asks (Ctrl+S or Ctrl+Shift+S, the Command key on a Mac). It claims no bare
 * key press or release.
 */
final class KeyPressBinding extends KeyBinding {
    private final boolean shifted;

    KeyPressBinding(KeyName key, boolean shifted, Command command) {
        super(key, command);
        this.shifted = shifted;
    }

    @Override
    boolean matches(KeyStroke stroke) {
        return matchesChord(stroke.binding());
    }

    /** Another binding overlaps when it matches the Control or the Meta chord of this key. */
    @Override
    boolean overlaps(KeyBinding other) {
        KeyChord control = new KeyChord(key(), new Modifiers(shifted, true, false, false, false));
        KeyChord meta = new KeyChord(key(), new Modifiers(shifted, false, false, true, false));
        return other.matchesChord(control) || other.matchesChord(meta);
    }

    @Override
    boolean matchesChord(KeyChord chord) {
        return chord.key().equals(key()) && KeyBinding.isBareChord(chord, shifted);
    }

    @Override
    boolean matchesKey(KeyName keyName, boolean pressed) {
        return false;
    }
}
