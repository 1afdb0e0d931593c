package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Seven shades of one accent, from lightest to darkest.
 */
public record AccentShadeAppearance(
        ArgbColor lightest,
        ArgbColor lighter,
        ArgbColor light,
        ArgbColor base,
        ArgbColor dark,
        ArgbColor darker,
        ArgbColor darkest) {

    /**
     * The shades of {@code accent} as a light scheme uses them.
     */
    public static AccentShadeAppearance forLight(ArgbColor accent) {
        return of(accent);
    }

    /**
     * The shades of {@code accent} as a dark scheme uses them.
     */
    public static AccentShadeAppearance forDark(ArgbColor accent) {
        return of(accent);
    }

    public static AccentShadeAppearance fromAccent(ArgbColor accent) {
        return of(accent);
    }

    /**
     * Seven shades of {@code accent}: tints toward white above it, shades toward black below.
     */
    public static AccentShadeAppearance of(ArgbColor accent) {
        return new AccentShadeAppearance(
                ColorMath2.tintWhite(accent, 0.6f),
                ColorMath2.tintWhite(accent, 0.4f),
                ColorMath2.tintWhite(accent, 0.2f),
                accent,
                ColorMath2.shadeBlack(accent, 0.2f),
                ColorMath2.shadeBlack(accent, 0.4f),
                ColorMath2.shadeBlack(accent, 0.6f));
    }

    public ArgbColor lightBaseColor() {
        return base;
    }

    public ArgbColor darkBaseColor() {
        return light;
    }

    public ArgbColor lightHoverColor() {
        return dark;
    }

    public ArgbColor lightPressedColor() {
        return darker;
    }

    public ArgbColor darkStateColor() {
        return lighter;
    }

    public ArgbColor disabledColor() {
        return lightest;
    }

    /*
     * The base colours under the names NativeThemes uses.
     */

    public ArgbColor darkModeAccent() {
        return darkBaseColor();
    }

    public ArgbColor lightModeAccent() {
        return lightBaseColor();
    }
}
