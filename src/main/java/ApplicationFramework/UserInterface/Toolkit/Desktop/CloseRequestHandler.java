/*
 * A one-method callback that WindowBuilder.withHandler stores in the window definition it builds.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Handler installed through {@link WindowBuilder#withHandler(CloseRequestHandler)}. */
@FunctionalInterface
public interface CloseRequestHandler {

    void onCloseRequest(Window2 result, WindowController controller);
}
