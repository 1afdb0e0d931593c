package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldErrorAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Computes the field-error {@link FieldErrorAppearance appearance} from the resolved
 * button style, the text and background colours, and the validation colour.
 */
final class ControlColorRule extends ValueComputation<FieldErrorAppearance> {

    /**
     * Single shared instance; the rule keeps no state between calls.
     */
    static final ControlColorRule INSTANCE = new ControlColorRule();

    private ControlColorRule() {
    }

    /** Focus tint amount, used off high-contrast themes. */
    private static final double LOW_CONTRAST_MIX = 0.5;
    /** Focus tint amount, used on high-contrast themes. */
    private static final double HIGH_CONTRAST_MIX = 0.8;

    /** Light-theme error tone. */
    private static final ArgbColor LIGHT_TONE = new ArgbColor(0xFFE01B24);

    /** Dark-theme error tone. */
    private static final ArgbColor DARK_TONE = new ArgbColor(0xFFC01C28);

    /** Alpha fraction applied to the error tone. */
    private static final float SHADE_FACTOR = 0.3f;

    @Override
    public FieldErrorAppearance compute(FieldErrorAppearance current, ThemeReader reader) {
        ButtonStyle theme = DefaultThemeFactory.buildTheme(reader);
        ArgbColor textColor = reader.read(ThemeTokens.text);
        ArgbColor backgroundColor = reader.read(ThemeTokens.background);

        // Darkness is judged from the background colour; the high-contrast flag only affects the
        // focus tint.
        boolean darkTheme = ColorMath2.isDark(backgroundColor);
        boolean highTextContrasts = reader.read(ThemeFlags.HIGH_CONTRAST);

        ArgbColor validationError = reader.read(ThemeTokens.validationError);

        // Normal and pressed tints derive from the button style's fill and edge; the pressed
        // ones scale by the style's factor first. The focus tint depends on the high-contrast flag.
        ArgbColor normalFill = ThemeTints.clampedTint(darkTheme, contrastRatio(textColor, theme.normal().base()), backgroundColor);
        ArgbColor normalEdge = ThemeTints.tint(darkTheme, contrastRatio(textColor, theme.normal().edge()));
        float factor = theme.disabledOpacity();
        // Pressed colours have their alpha divided by the style factor before the ratio is taken.
        ArgbColor pressedFill = ThemeTints.clampedTint(darkTheme, contrastRatio(textColor, scaleLuminance(theme.pressed().base(), factor)), backgroundColor);
        ArgbColor pressedEdge = ThemeTints.tint(darkTheme, contrastRatio(textColor, scaleLuminance(theme.pressed().edge(), factor)));
        // The focus tint ignores the button style and depends only on darkness and the
        // high-contrast flag.
        ArgbColor focus = ThemeTints.tint(darkTheme, highTextContrasts ? HIGH_CONTRAST_MIX : LOW_CONTRAST_MIX);

        ArgbColor errorTone = darkTheme ? DARK_TONE : LIGHT_TONE;
        // 255 * 0.3 = 76.5, rounded to alpha 77.
        ArgbColor invalid = ColorMath2.withAlpha(errorTone, Math.round(255 * SHADE_FACTOR));

        return new FieldErrorAppearance(normalFill, normalEdge, pressedFill, pressedEdge, focus, invalid, validationError);
    }

    /** Ratio of the tint's alpha to the base's alpha, capped at 1. */
    private static double contrastRatio(ArgbColor base, ArgbColor tint) {
        // Here base is the text colour. With base alpha 255 and tint alpha 128 the ratio is about
        // 0.502; a zero base alpha with a nonzero tint alpha gives infinity, which is capped to 1.
        return Math.min(1.0, (double) tint.alphaByte() / base.alphaByte());
    }

    /** Divides the colour's alpha by the factor, capped at 255. */
    private static ArgbColor scaleLuminance(ArgbColor color, float factor) {
        // With alpha 100 and factor 0.5 the result is 200. Factors below 1 raise the alpha, and
        // anything past 255 is clamped.
        return ColorMath2.withAlpha(color, Math.min(255, Math.round(color.alphaByte() / factor)));
    }
}
