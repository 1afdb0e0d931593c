package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Handler installed through {@link WindowBuilder#withHandler(WindowHandler2)}. */
@FunctionalInterface
public interface WindowHandler2 {

    /**
     * Optional per window; WindowBuilder stores none unless withHandler is called.
     */
    void onCloseRequest(Window2 result, WindowController controller);
}
