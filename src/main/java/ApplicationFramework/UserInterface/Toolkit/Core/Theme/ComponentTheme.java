package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * The shared colour paints a material family gives every control.
 */
public record ComponentTheme(
        BorderTheme border,
        AccentFillAppearance button,
        AccentShadeAppearance accentShade,
        ControlStrokeAppearance controlStroke,
        AccentPalette accentPalette,
        ColorPair colorPair,
        AccentPair accentPair,
        ShadeSet shades) {

    private static final float STEP = 0.08f;

    private static final int SUBTLE_ALPHA = 20;

    private static final int SMOKE_ALPHA = 100;

    /**
     * The paints derived from the plain colours of {@code theme}: control fills from the surface,
     * accent fills from the accent, strokes and edges from the border, the focus ring from the
     * focus colour and the status fills from the accent and the status colours.
     */
    public static ComponentTheme of(Theme theme) {
        ArgbColor surface = theme.get(ThemeTokens.surface);
        ArgbColor text = theme.get(ThemeTokens.text);
        ArgbColor accent = theme.get(ThemeTokens.accent);
        ArgbColor border = theme.get(ThemeTokens.border);
        ArgbColor disabledSurface = theme.get(ThemeTokens.disabledSurface);
        ArgbColor disabledText = theme.get(ThemeTokens.disabledForeground);
        ArgbColor alternate = theme.get(ThemeTokens.alternateRowSurface);
        ArgbColor onAccent = theme.get(ThemeTokens.accentForeground);
        ArgbColor subtle = ColorMath2.withAlpha(text, SUBTLE_ALPHA);
        BorderTheme fills = new BorderTheme(
                surface, ColorMath2.shadeBlack(surface, STEP), ColorMath2.shadeBlack(surface, 2 * STEP),
                disabledSurface, theme.get(ThemeTokens.fieldSurface), subtle, ColorMath2.withAlpha(text, 2 * SUBTLE_ALPHA),
                alternate, ColorMath2.shadeBlack(alternate, STEP), ColorMath2.shadeBlack(alternate, 2 * STEP),
                disabledSurface, border, disabledText, text);
        ArgbColor accentHover = ColorMath2.tintWhite(accent, STEP);
        ArgbColor accentPressed = ColorMath2.shadeBlack(accent, STEP);
        AccentFillAppearance accentFill = new AccentFillAppearance(
                accent, accentHover, accentPressed, disabledSurface, onAccent, onAccent, disabledText,
                accent, accentHover, accentPressed, disabledText,
                theme.get(ThemeTokens.selection), theme.get(ThemeTokens.selectionForeground));
        ControlStrokeAppearance strokes = new ControlStrokeAppearance(
                subtle, border, disabledText, border);
        ArgbColor borderLight = ColorMath2.tintWhite(border, STEP);
        ArgbColor borderDark = ColorMath2.shadeBlack(border, STEP);
        AccentPalette edges = new AccentPalette(
                borderLight, border, borderDark, accentHover, accent, accentPressed,
                borderLight, border, borderDark);
        ArgbColor focus = theme.get(ThemeTokens.focus);
        AccentPair layers = new AccentPair(
                surface, theme.get(ThemeTokens.background), border,
                theme.get(ThemeTokens.popupSurface), theme.get(ThemeTokens.popupBorder),
                theme.get(ThemeTokens.wellSurface), ColorMath2.withAlpha(BasicPalettes.black(), SMOKE_ALPHA));
        ShadeSet status = new ShadeSet(accent, theme.get(ThemeTokens.success),
                theme.get(ThemeTokens.warning), theme.get(ThemeTokens.error));
        return new ComponentTheme(fills, accentFill, AccentShadeAppearance.of(accent), strokes, edges,
                BasicPalettes.pairOf(focus, focus), layers, status);
    }
}
