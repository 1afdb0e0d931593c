package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A double press of a modifier key. It matches no shortcut state, chord or key press; it only
 * claims its own modifier key.
 */
final class DoublePressBinding extends KeyBinding {
    DoublePressBinding(KeyName key, Command command) {
        super(key, command);
    }

    @Override
    boolean matches(KeyStroke shortcutState) {
        return false;
    }

    @Override
    boolean consumesKey(KeyName keyName) {
        // Claims the press and the release of its own modifier only.
        return key().equals(keyName);
    }

    @Override
    boolean overlaps(KeyBinding other) {
        // Collides with any binding that consumes the release of the same modifier.
        return other.consumesRelease(key());
    }

    @Override
    boolean matchesChord(KeyChord chord) {
        return false;
    }

    @Override
    boolean matchesKey(KeyName keyName, boolean pressed) {
        return false;
    }

    @Override
    boolean consumesRelease(KeyName keyName) {
        return key().equals(keyName);
    }
}
