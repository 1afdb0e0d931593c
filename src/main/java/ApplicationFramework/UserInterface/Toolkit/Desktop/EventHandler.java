package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Receives an event of a window. */
@FunctionalInterface
public interface EventHandler {
    /**
     * The window is passed as well, so one handler can serve several windows.
     */
    void handle(Window2 window, WindowResultEvent event);
}
