package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

    /** A dark scheme's field shows its light text on a dark face: the field over the ground reads at 4.5:1 at least. */
    @Test
    void aDarkSchemesTextFieldKeepsItsLightTextReadable() {
        Theme theme = ColorSchemeSpec.createTheme(
                ThemePresets.createThemeFromSource(AppKitColours.of(true, false, "blue"), "Helvetica", 13, 16));
        ArgbColor field = theme.get(ThemeTokens.fieldSurface);
        ArgbColor ground = theme.get(ThemeTokens.background);
        double share = field.alpha();
        ArgbColor shown = ArgbColor.ofRgb(
                (int) Math.round(ground.redByte() + (field.redByte() - ground.redByte()) * share),
                (int) Math.round(ground.greenByte() + (field.greenByte() - ground.greenByte()) * share),
                (int) Math.round(ground.blueByte() + (field.blueByte() - ground.blueByte()) * share));
        assertTrue(ColorMath2.wcagContrast(theme.get(ThemeTokens.text), shown) >= 4.5,
                "the dark field's text reads at " + ColorMath2.wcagContrast(theme.get(ThemeTokens.text), shown));
    }
}
