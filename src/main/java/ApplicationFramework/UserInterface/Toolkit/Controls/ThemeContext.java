package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * The theme a control is laid out and painted with, and the values controls derive from it.
 *
 * @param theme the theme's tokens
 */
public record ThemeContext(Theme theme) {
    public ThemeContext {
        Objects.requireNonNull(theme, "theme");
    }

    /** The easing curve of the theme's motion. */
    public EasingCurve easing() {
        return theme.get(ThemeTokens.motionEasing).curve();
    }
}
