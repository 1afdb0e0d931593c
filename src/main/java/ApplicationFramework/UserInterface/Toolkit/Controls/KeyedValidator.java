/*
 * Base for rules that check one theme value: validate(Theme) reads the key's value and passes the
 * key and value to the subclass check.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

abstract class KeyedValidator<T> {
    private final ThemeKey<T> key;

    KeyedValidator(ThemeKey<T> key) {
        this.key = key;
    }

    final void validate(Theme theme) {
        T value = theme.get(key);
        validate(key, value);
    }

    protected abstract void validate(ThemeKey<T> key, T value);
}
