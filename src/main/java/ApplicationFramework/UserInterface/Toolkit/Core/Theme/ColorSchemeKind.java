package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The high-contrast colours the system asks for: background, text, accent, disabled text and
 * links.
 */
public record ColorSchemeKind(
        ArgbColor background,
        ArgbColor foreground,
        ArgbColor accent,
        ArgbColor disabledForeground,
        ArgbColor link) {

    public boolean isDark() {
        return ColorMath2.isDark(background);
    }
}
