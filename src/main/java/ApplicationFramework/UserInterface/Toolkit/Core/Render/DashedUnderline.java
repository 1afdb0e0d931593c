/*
 * Backs the DASHED underline constant; resolving it against a render visitor returns that
 * visitor's onRaster result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Dashed composition-underline style.
 */
public class DashedUnderline extends UnderlineStyle {
    protected DashedUnderline(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T apply(RenderVisitor<T> palette) {
        return palette.onRaster();
    }
}
