/*
 * A HighlightStyle built with flags true, false, true, whose pick returns the visitor's
 * visitSelected result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class SelectedHighlight extends HighlightStyle {

    protected SelectedHighlight(String name, int ordinal) {
        super(name, ordinal, true, false, true);
    }

    @Override
    protected <T> T pick(TextHighlightVisitor<T> visitor) {
        return visitor.visitSelected();
    }
}
