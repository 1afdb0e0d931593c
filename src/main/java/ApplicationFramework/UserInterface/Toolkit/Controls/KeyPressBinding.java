package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A single key, pressed without control, alt, alt graph or meta (shift is allowed), or pressed
 * twice in a row. A double-press binding matches no stroke itself; it claims the press and
 * release of its key.
 */
final class KeyPressBinding extends KeyBinding {
    private final boolean doublePress;

    KeyPressBinding(KeyName key, boolean doublePress, Command command) {
        super(key, command);
        this.doublePress = doublePress;
    }

    @Override
    boolean matches(KeyStroke stroke) {
        return matchesChord(stroke.binding());
    }

    @Override
    boolean overlaps(KeyBinding other) {
        return doublePress ? other.consumesRelease(key()) : other.matchesKey(key(), false);
    }

    @Override
    boolean matchesChord(KeyChord chord) {
        if (doublePress || !chord.key().equals(key())) {
            return false;
        }
        Modifiers modifiers = chord.modifiers();
        return !modifiers.isControl() && !modifiers.isAlt() && !modifiers.isAltGraph()
                && !modifiers.isMeta();
    }

    @Override
    boolean matchesKey(KeyName keyName, boolean pressed) {
        return !doublePress && key().equals(keyName);
    }

    @Override
    boolean consumesKey(KeyName keyName) {
        return doublePress && key().equals(keyName);
    }

    @Override
    boolean consumesRelease(KeyName keyName) {
        return doublePress && key().equals(keyName);
    }
}
