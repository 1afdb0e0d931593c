package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Callback installed through {@link WindowBuilder#withCallback(WindowCallback)}. */
@FunctionalInterface
public interface WindowCallback {

    /**
     * Optional per window; WindowBuilder stores none unless withCallback is called.
     */
    void onNotify(Window2 target, WindowNotification notification);
}
