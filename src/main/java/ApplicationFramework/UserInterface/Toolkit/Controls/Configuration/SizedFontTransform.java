/*
 * Yields a font of a fixed family and style whose size is the theme's current body font size times
 * a stored ratio; the parent font passed to compute is not used. ThemeDefaults builds these with
 * ratios relative to a 13-point body, so 11/13 gives an 11-point font while the body stays at 13
 * and 22 points if it becomes 26.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SizedFontTransform extends ValueComputation<Font2> {

    private final String fontName;
    private final double scale;
    private final FontStyle fontStyle;

    SizedFontTransform(String fontName, double scale, FontStyle fontStyle) {
        this.fontName = fontName;
        this.scale = scale;
        this.fontStyle = fontStyle;
    }

    @Override
    public Font2 compute(Font2 parent, ThemeReader reader) {
        double size = reader.readUnchecked(ThemeTokens.bodyFont).size() * scale;
        return new Font2(fontName, size, fontStyle);
    }
}
