/*
 * A HighlightStyle built with all three flags true, whose pick returns the visitor's visitActive
 * result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class ActiveHighlight extends HighlightStyle {

    protected ActiveHighlight(String name, int ordinal) {
        super(name, ordinal, true, true, true);
    }

    @Override
    protected <T> T pick(TextHighlightVisitor<T> visitor) {
        return visitor.visitActive();
    }
}
