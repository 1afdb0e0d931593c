/*
 * Restricts another binding to focus scopes: appliesTo adds a scope check on top of the wrapped
 * binding's own, and every matching, consuming and overlap query, as well as isGlobal, goes
 * straight to it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * Limits another binding to a set of focus scopes; matching is delegated to that binding.
 */
final class ScopedBinding extends KeyBinding {
    private final KeyBinding inner;
    private final List<BaseControl> scopes;

    ScopedBinding(KeyBinding inner, KeyName key, List<BaseControl> scopes, Command command) {
        super(key, command);
        this.inner = inner;
        this.scopes = scopes;
    }

    @Override
    boolean appliesTo(BaseControl activeFocusScope) {
        // No active scope means no match, and the wrapped binding must agree first, so wrapping a
        // scoped binding again keeps both restrictions.
        if (activeFocusScope == null || !inner.appliesTo(activeFocusScope)) {
            return false;
        }
        // One scope that is the active scope or one of its ancestors is enough; an empty list
        // would match nothing.
        for (BaseControl scope : scopes) {
            if (scope.isAncestorOrSelfOf(activeFocusScope)) {
                return true;
            }
        }
        return false;
    }

    @Override
    boolean isGlobal() {
        return inner.isGlobal();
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
