/*
 * Rule that rejects a negative integer for its key with a NONNEGATIVE_VALUE configuration error
 * named after the key; zero and positive values pass.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

final class NonNegativeIntegerRule extends KeyedValidator<Integer> {
    NonNegativeIntegerRule(ThemeKey<Integer> key) {
        super(key);
    }

    @Override
    protected void validate(ThemeKey<Integer> key, Integer value) {
        if (value < 0) {
            throw ConfigErrors.create(ThemeProblemKind.NONNEGATIVE_VALUE, key.name());
        }
    }
}
