/*
 * Underline style whose apply dispatches to the visitor's onPopLayer callback and returns its
 * result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public class TertiaryResultCommand extends UnderlineStyle {

    protected TertiaryResultCommand(String name, int ordinal) {
    super(name, ordinal);
    }

    @Override
    protected <T> T apply(RenderVisitor<T> visitor) {
    return visitor.onPopLayer();
    }
}
