/*
 * A HighlightStyle built with flags false, false, true, whose pick returns the visitor's
 * visitPlain result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class PlainHighlight extends HighlightStyle {

    protected PlainHighlight(String name, int ordinal) {
        super(name, ordinal, false, false, true);
    }

    @Override
    protected <T> T pick(TextHighlightVisitor<T> visitor) {
        return visitor.visitPlain();
    }
}
