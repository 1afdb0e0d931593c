/*
 * Backs the PLAIN constant of FontStyle; dispatching it through resolve returns the palette's
 * plain value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Plain font style.
 */
public class PlainFontStyle extends FontStyle {
    protected PlainFontStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T apply(FontStylePalette<T> palette) {
        return palette.plain();
    }
}
