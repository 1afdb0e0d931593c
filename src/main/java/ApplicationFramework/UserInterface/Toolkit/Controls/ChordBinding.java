package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A key chord such as control+S. It matches exactly its chord and claims no plain key press.
 */
final class ChordBinding extends KeyBinding {
    private final KeyChord chord;

    ChordBinding(KeyChord chord, KeyName key, Command command) {
        super(key, command);
        this.chord = Objects.requireNonNull(chord, "chord");
    }

    @Override
    boolean matches(KeyStroke stroke) {
        return matchesChord(stroke.binding());
    }

    @Override
    boolean overlaps(KeyBinding other) {
        return other.matchesChord(chord);
    }

    @Override
    boolean matchesChord(KeyChord other) {
        return chord.equals(other);
    }

    @Override
    boolean matchesKey(KeyName keyName, boolean pressed) {
        return false;
    }
}
