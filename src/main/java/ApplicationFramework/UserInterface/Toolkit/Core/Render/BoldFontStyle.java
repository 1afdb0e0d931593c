/*
 * Backs the BOLD constant of FontStyle; dispatching it through resolve returns the palette's bold
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Bold font style.
 */
public class BoldFontStyle extends FontStyle {
    protected BoldFontStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T apply(FontStylePalette<T> palette) {
        return palette.bold();
    }
}
