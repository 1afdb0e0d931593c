/*
 * Wraps another binding so that every matching, consuming, overlap and scope query is answered by
 * it, while isGlobal always reports false. The key and command are passed in separately from the
 * wrapped binding; negated passes that binding's own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Delegates matching and scope to another binding but does not count as global. */
final class NegatedBinding extends KeyBinding {
    private final KeyBinding inner;

    NegatedBinding(KeyBinding inner, KeyName key, Command command) {
        super(key, command);
        this.inner = inner;
    }

    @Override
    boolean appliesTo(BaseControl activeFocusScope) {
        return inner.appliesTo(activeFocusScope);
    }

    /**
     * The one answer not taken from the wrapped binding.
     */
    @Override
    boolean isGlobal() {
        return false;
    }

    @Override
    boolean matches(KeyStroke shortcutState) {
        return inner.matches(shortcutState);
    }

    @Override
    boolean consumesKey(KeyName keyName) {
        return inner.consumesKey(keyName);
    }

    @Override
    boolean overlaps(KeyBinding other) {
        return inner.overlaps(other);
    }

    @Override
    boolean matchesChord(KeyChord chord) {
        return inner.matchesChord(chord);
    }

    @Override
    boolean matchesKey(KeyName keyName, boolean pressed) {
        return inner.matchesKey(keyName, pressed);
    }

    @Override
    boolean consumesRelease(KeyName keyName) {
        return inner.consumesRelease(keyName);
    }
}
