package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Bloom colours of the aurora material.
 */
public record AuroraAppearance(
        boolean darkTheme,
        ArgbColor bloomHigh,
        ArgbColor bloomMid,
        ArgbColor bloomLow) {

    /*
     * The slots under the names other callers use: the three bloom colours by rank, and as AuroraThemeFactory names them.
     */

    public boolean isDark() {
        return darkTheme;
    }

    public ArgbColor primary() {
        return bloomHigh;
    }

    public ArgbColor secondary() {
        return bloomMid;
    }

    public ArgbColor tertiary() {
        return bloomLow;
    }

    public ArgbColor sheenColor() {
        return bloomMid;
    }

    public ArgbColor edgeColor() {
        return bloomLow;
    }

    public ArgbColor highlightColor() {
        return bloomHigh;
    }

    /** Light appearances are the flat ones: they take the lower glow and alpha values. */
    public boolean isFlat() {
        return !darkTheme;
    }

    /** The shadow tone, the sheen that AuroraThemeFactory mixes from the scheme's shade. */
    public ArgbColor shadowColor() {
        return bloomMid;
    }

    public ArgbColor glowColor() {
        return bloomLow;
    }

    /** Blur size of a glow, the size the sunken face uses. */
    public int getGlowSize() {
        return 6;
    }

    /** A raised face: the fill mixed halfway toward the bloom tint. */
    public ArgbColor raisedFill(ArgbColor fill) {
        return ColorMath2.mix(fill, bloomHigh, 0.5f);
    }

    /** A sunken face: the accent made partly transparent, more so when dark, as tinted faces are. */
    public ArgbColor sunkenFill(ArgbColor accent) {
        return ColorMath2.withAlpha(accent, darkTheme ? 154 : 190);
    }

    /** Alpha of a raised face's gloss, the sheen alpha of tinted faces. */
    public int raisedGlossAlpha() {
        return darkTheme ? 58 : 82;
    }

    /** Alpha of a sunken face's gloss, half that of a raised one. */
    public int sunkenGlossAlpha() {
        return raisedGlossAlpha() / 2;
    }
}
