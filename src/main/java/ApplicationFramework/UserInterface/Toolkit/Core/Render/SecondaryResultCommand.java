/*
 * Underline style whose apply dispatches to the visitor's onDefault callback and returns its
 * result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public class SecondaryResultCommand extends UnderlineStyle {

    protected SecondaryResultCommand(String name, int ordinal) {
    super(name, ordinal);
    }

    @Override
    protected <T> T apply(RenderVisitor<T> visitor) {
    return visitor.onDefault();
    }
}
