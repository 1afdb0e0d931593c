/*
 * Backs the BOLD_ITALIC constant of FontStyle; dispatching it through resolve returns the
 * palette's boldItalic value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Bold italic font style.
 */
public class BoldItalicFontStyle extends FontStyle {
    protected BoldItalicFontStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T apply(FontStylePalette<T> palette) {
        return palette.boldItalic();
    }
}
