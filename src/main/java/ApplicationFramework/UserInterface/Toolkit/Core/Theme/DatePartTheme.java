package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of the text and glyphs of a date part.
 */
public record DatePartTheme(ArgbColor text, ArgbColor glyph, ArgbColor dateGlyph) {

    /*
     * The glyph colour under the names the selector and drop-down skins paint their chevron with.
     */

    public ArgbColor fill() {
        return glyph;
    }

    public ArgbColor iconColor() {
        return glyph;
    }

    public ArgbColor defaultIconColor() {
        return glyph;
    }

    /*
     * The three colours by position, as ControlSkinPainter reads them.
     */

    public ArgbColor primary() {
        return text;
    }

    public ArgbColor secondary() {
        return glyph;
    }

    public ArgbColor tertiary() {
        return dateGlyph;
    }
}
