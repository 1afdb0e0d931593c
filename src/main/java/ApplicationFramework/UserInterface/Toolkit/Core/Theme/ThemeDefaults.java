/*
 * Builds a theme by taking PaletteTheme's result and replacing only its chip colours with a fixed
 * set chosen by dark or light mode.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

final class ThemeDefaults {

    private static final float DARK_TONE_1 = 0.34f;
    private static final float LIGHT_TONE_1 = 0.85f;
    private static final float DARK_TONE_2 = 0.55f;
    private static final float LIGHT_TONE_2 = 0.22f;
    private static final int DARK_HUE_1 = 145;
    private static final int LIGHT_HUE_1 = 130;
    private static final int DARK_HUE_2 = 170;
    private static final int LIGHT_HUE_2 = 150;

    private ThemeDefaults() {
    }

    static MaterialPaints buildTheme(final ThemeOptions opts) {
        final MaterialPaints base = PaletteTheme.buildTheme(opts);
        // Positional copy: every argument comes from base except the thirteenth, which is
        // buildContrast(opts).
        return new MaterialPaints(
            base.base(), base.borders(), base.appearance(), base.border(), base.brush(), base.frame(), base.body(),
            base.groove(), base.fill(), base.gradient(), base.band(), base.icon(), buildContrast(opts),
            base.aurora());
    }

    static ChipColors buildContrast(final ThemeOptions opts) {
        final boolean darkMode = opts.isDark();
        // Dark mode takes tones 0.34/0.55 and hues 145/170, light mode 0.85/0.22 and 130/150, so
        // the two tones are ordered oppositely between modes.
        final float tone1 = darkMode ? DARK_TONE_1 : LIGHT_TONE_1;
        final float tone2 = darkMode ? DARK_TONE_2 : LIGHT_TONE_2;
        final int hue1 = darkMode ? DARK_HUE_1 : LIGHT_HUE_1;
        final int hue2 = darkMode ? DARK_HUE_2 : LIGHT_HUE_2;
        return new ChipColors(tone1, tone2, hue1, hue2);
    }
}
