/*
 * Backs the ITALIC constant of FontStyle; dispatching it through resolve returns the palette's
 * italic value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Italic font style.
 */
public class ItalicFontStyle extends FontStyle {
    protected ItalicFontStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T apply(FontStylePalette<T> palette) {
        return palette.italic();
    }
}
