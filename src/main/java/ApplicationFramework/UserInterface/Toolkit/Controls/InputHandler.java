package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Receives the zoom changes of a zoomable image view. */
public interface InputHandler {

    void handle(ZoomChangeEvent event);
}
