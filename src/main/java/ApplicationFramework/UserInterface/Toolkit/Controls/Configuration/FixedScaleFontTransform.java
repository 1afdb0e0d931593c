/*
 * Produces a font whose size follows the theme's body font times a fixed ratio, with family and
 * style taken from a FontSpec. The two-spec constructor derives the ratio from the sizes of the
 * 'from' and 'to' specs. For example, a 'to' size of 26 against a 'from' size of 13 gives scale 2,
 * which turns a 14-point body font into a 28-point result. A weight of 600 or more counts as bold,
 * and that is combined with the italic flag into one of four FontStyle values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class FixedScaleFontTransform extends ValueComputation<Font2> {

    private final String fontName;
    private final double scale;
    private final FontStyle fontStyle;

    private FixedScaleFontTransform(FontSpec from, double scale) {
        this.fontName = from.family();
        this.scale = scale;
        // The boundary is inclusive: weight 600 maps to bold, while 599 stays plain unless italic.
        boolean bold = from.weight() >= 600;
        boolean italic = from.italic();
        this.fontStyle = bold
                ? italic
                    ? FontStyle.BOLD_ITALIC
                    : FontStyle.BOLD
                : italic
                    ? FontStyle.ITALIC
                    : FontStyle.PLAIN;
    }

    FixedScaleFontTransform(FontSpec from, FontSpec to) {
        this.fontName = to.family();
        this.scale = ForcedColorsCheck.sizeOf(to)
                / ForcedColorsCheck.sizeOf(from);
        boolean bold = to.weight() >= 600;
        boolean italic = to.italic();
        this.fontStyle = bold
                ? italic
                    ? FontStyle.BOLD_ITALIC
                    : FontStyle.BOLD
                : italic
                    ? FontStyle.ITALIC
                    : FontStyle.PLAIN;
    }

    @Override
    public Font2 compute(Font2 parent, ThemeReader reader) {
        // The parent font is ignored, and the size is re-read from the body font on each call, so
        // changing the body font rescales this font.
        double size = reader.readUnchecked(ThemeTokens.bodyFont).size() * scale;
        return new Font2(fontName, size, fontStyle);
    }
}
