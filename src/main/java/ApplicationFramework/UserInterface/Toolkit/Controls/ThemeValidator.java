/*
 * Base for checks that examine a whole theme rather than one key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

abstract class ThemeValidator {
    protected abstract void validate(Theme theme);
}
