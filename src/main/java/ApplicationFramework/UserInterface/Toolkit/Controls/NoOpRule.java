/*
 * Rule whose check ignores the value, so every value for its key passes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

final class NoOpRule<T> extends KeyedValidator<T> {
    NoOpRule(ThemeKey<T> key) {
        super(key);
    }

    @Override
    protected void validate(ThemeKey<T> key, T value) {
    }
}
