/*
 * Underline style whose apply dispatches to the visitor's onPushLayer callback and returns its
 * result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public class QuaternaryResultCommand extends UnderlineStyle {

    protected QuaternaryResultCommand(String name, int ordinal) {
    super(name, ordinal);
    }

    @Override
    protected <T> T apply(RenderVisitor<T> visitor) {
    return visitor.onPushLayer();
    }
}
