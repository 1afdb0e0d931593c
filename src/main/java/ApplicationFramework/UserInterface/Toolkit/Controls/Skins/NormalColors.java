/*
 * Supplies each badge severity's resting colour by looking up its matching theme token. Nothing is
 * cached, so every call reads the theme held since construction. ToggleSkin passes an instance to
 * a severity's resolve to get that severity's base tone, which also seeds PressedColors.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// The resting tones, read straight from the theme.
final class NormalColors implements BadgePalette<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> {
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme;

    NormalColors(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) { this.theme = theme; }

    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accent() { return theme.get(ThemeTokens.accent); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor informational() { return theme.get(ThemeTokens.informational); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor success() { return theme.get(ThemeTokens.success); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor caution() { return theme.get(ThemeTokens.caution); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor critical() { return theme.get(ThemeTokens.critical); }
}
