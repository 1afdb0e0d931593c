/*
 * Rule that rejects zero or a negative integer for its key with a POSITIVE_VALUE error named after
 * the key, so 1 is the smallest value that passes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

final class PositiveIntegerRule extends KeyedValidator<Integer> {
    PositiveIntegerRule(ThemeKey<Integer> key) {
        super(key);
    }

    @Override
    protected void validate(ThemeKey<Integer> key, Integer value) {
        if (value <= 0) {
            throw ConfigErrors.create(ThemeProblemKind.POSITIVE_VALUE, key.name());
        }
    }
}
