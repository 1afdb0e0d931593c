package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.List;
import org.junit.jupiter.api.Test;

class ThemePresetsTest {

    /** Each preset goes through the full token build, with every material family it names. */
    @Test
    void buildsEveryPresetTheme() {
        ArgbColor accent = ArgbColor.ofRgb(53, 132, 228);
        List<ThemeFlags> presets = List.of(
                ThemePresets.createLightTheme(),
                ThemePresets.createDarkTheme(),
                ThemePresets.createHighContrastTheme(),
                ThemePresets.createContrastTheme(),
                ThemePresets.createWindowsLightTheme(),
                ThemePresets.createWindowsDarkTheme(),
                ThemePresets.createAdwaitaTheme(false, false, accent),
                ThemePresets.createAdwaitaTheme(true, true, accent),
                ThemePresets.createThemeFromSource(AppKitColours.of(true, false, "blue"), "Helvetica", 13, 16));
        for (ThemeFlags flags : presets) {
            Theme theme = ColorSchemeSpec.createTheme(flags);
            assertEquals(flags.family(), theme.get(ThemeTokens.materialFamily));
            assertEquals(flags.isDark(), theme.get(ThemeFlags.DARK));
            assertEquals(flags.metrics().rowHeight(), theme.get(ThemeTokens.rowHeight));
        }
    }
}
