package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Text colours of a list's lines, read from the theme once per paint: idle (disabled) lines,
 * the current line and the other lines.
 */
record ItemColors(ArgbColor idle, ArgbColor current, ArgbColor selected) {

    ItemColors(Theme theme) {
        this(theme.get(ThemeTokens.disabledForeground), theme.get(ThemeTokens.accent), theme.get(ThemeTokens.text));
    }
}
