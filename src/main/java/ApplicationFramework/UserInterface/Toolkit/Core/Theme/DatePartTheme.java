package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of the text and glyphs of a date part.
 */
public record DatePartTheme(ArgbColor text, ArgbColor glyph, ArgbColor dateGlyph) {
}
