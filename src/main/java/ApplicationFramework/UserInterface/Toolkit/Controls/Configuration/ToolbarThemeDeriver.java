/*
 * Derives a toolbar elevation theme by replacing only its shade with a mix of the breeze palette's
 * disabled foreground and disabled surface.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ToolbarThemeDeriver extends ValueComputation<ElevationTheme> {
    static final ToolbarThemeDeriver INSTANCE = new ToolbarThemeDeriver();

    private ToolbarThemeDeriver() {
    }

    @Override
    public ElevationTheme compute(ElevationTheme base, ThemeReader reader) {
        ThemePalette theme = reader.read(ThemeTokens.breezeAppearance);
        ArgbColor disabledForeground = theme.disabledForeground();
        ArgbColor disabledSurface = theme.disabledSurface();
        float ratio = theme.mixRatio();
        ColorBlender blender = ColorBlender.from(disabledForeground);
        // The foreground's blender mixes in the surface at weight mixRatio, so the shade follows
        // the palette's ratio while the other base fields go through withShade.
        return base.withShade(blender.mixWith(ColorBlender.from(disabledSurface), ratio).build());
    }
}
