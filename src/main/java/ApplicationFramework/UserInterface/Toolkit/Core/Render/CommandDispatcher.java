/*
 * Passes its string and int to UnderlineStyle and answers any visitor with that visitor's
 * onFallback result.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public class CommandDispatcher extends UnderlineStyle {
    protected CommandDispatcher(String s, int i) {
        super(s, i);
    }
    @Override
    protected <T> T apply(RenderVisitor<T> visitor) {
        return visitor.onFallback();
    }
}
