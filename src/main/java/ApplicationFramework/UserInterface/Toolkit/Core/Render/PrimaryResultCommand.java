/*
 * Underline style whose apply dispatches to the visitor's onText callback and returns its result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public class PrimaryResultCommand extends UnderlineStyle {

    protected PrimaryResultCommand(String name, int ordinal) {
    super(name, ordinal);
    }

    @Override
    protected <T> T apply(RenderVisitor<T> visitor) {
    return visitor.onText();
    }
}
