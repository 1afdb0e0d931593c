/*
 * Theme transform that returns the base theme itself, unchanged, and rejects a null theme with
 * NullPointerException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

import java.util.Objects;

final class IdentityThemeTransform
        implements ThemeTransform {
    @Override
    public Theme apply(final Theme baseTheme) {
        return Objects.requireNonNull(baseTheme, "baseTheme");
    }
}
