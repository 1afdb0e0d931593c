package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Derives a font from the theme's caption font, keeping its family and size and
 * applying a fixed style.
 */
final class TypefaceRule extends ValueComputation<Font2> {

    /**
     * Fixed at construction; each instance always yields the same style.
     */
    private final FontStyle style;

    TypefaceRule(FontStyle style) {
        this.style = style;
    }

    @Override
    public Font2 compute(Font2 base, ThemeReader reader) {
        Font2 captionFont = reader.read(ThemeTokens.captionFont);
        return new Font2(
                captionFont.family(),
                captionFont.size(),
                style);
    }
}
