/*
 * A HighlightStyle built with flags true, true, false, whose pick returns the visitor's
 * visitTarget result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class TargetHighlight extends HighlightStyle {

    protected TargetHighlight(String name, int ordinal) {
        super(name, ordinal, true, true, false);
    }

    @Override
    protected <T> T pick(TextHighlightVisitor<T> visitor) {
        return visitor.visitTarget();
    }
}
