/*
 * Six no-argument callbacks that a render style's apply dispatches to, each returning the
 * visitor's result type.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

public interface RenderVisitor<T> {
    public T onPushLayer();
    public T onPopLayer();
    public T onText();
    public T onRaster();
    public T onFallback();
    public T onDefault();
}
