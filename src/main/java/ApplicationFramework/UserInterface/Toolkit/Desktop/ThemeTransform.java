package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

/// Transforms a base theme into the theme used for one surface.
public interface ThemeTransform {
    /// @param   baseTheme base theme
    ///
    /// @return theme for one surface
    Theme apply(Theme baseTheme);
}
