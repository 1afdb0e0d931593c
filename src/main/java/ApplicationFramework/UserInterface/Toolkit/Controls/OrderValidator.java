/*
 * Checks a pair of integer theme keys against a whole theme, failing when the lower key's value is
 * greater than the upper key's. Both values are read from the same theme on each call, and the
 * error names both keys.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Validates that one integer theme value is not greater than another. */
final class OrderValidator extends ThemeValidator {
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> lower;
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> upper;

    OrderValidator(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> lower, ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    protected void validate(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        Integer low = theme.get(lower);
        Integer high = theme.get(upper);
        // Equal values pass; with lower 8 and upper 5 this throws, reporting the maximum-value
        // problem with the two key names, not the values.
        if (low > high) {
            throw ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors.error(ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind.MAXIMUM_VALUE, lower.getName(), upper.getName());
        }
    }
}
