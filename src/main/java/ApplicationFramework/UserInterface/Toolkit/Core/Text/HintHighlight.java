/*
 * A HighlightStyle built with flags true, false, false, whose pick returns the visitor's visitHint
 * result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class HintHighlight extends HighlightStyle {

    protected HintHighlight(String name, int ordinal) {
        super(name, ordinal, true, false, false);
    }

    @Override
    protected <T> T pick(TextHighlightVisitor<T> visitor) {
        return visitor.visitHint();
    }
}
