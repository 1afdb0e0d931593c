/*
 * Rejects an integer theme value that is negative or greater than the maximum given at
 * construction, raising a ConfigErrors error that names the key; the key itself goes to
 * KeyedValidator.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Validates an integer theme value within an inclusive range. */
final class MaxIntValidator extends KeyedValidator<Integer> {
    private final int max;

    MaxIntValidator(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> key, int max) {
        super(key);
        this.max = max;
    }

    @Override
    protected void validate(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<Integer> key, Integer value) {
        String name = key.getName();
        // Zero and max both pass; with max 10, -1 fails as nonnegative, 11 fails as maximum and
        // names 10.
        if (value < 0) throw ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors.error(ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind.NONNEGATIVE_VALUE, name);
        if (value > max) throw ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ConfigErrors.error(ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeProblemKind.MAXIMUM_VALUE, name, max);
    }
}
