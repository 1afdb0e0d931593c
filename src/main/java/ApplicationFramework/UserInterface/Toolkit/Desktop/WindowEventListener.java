package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Receives events for a window.
 */
public interface WindowEventListener {

    /**
     * Reports files dropped on a window.
     *
     * @param window the window
     * @param files the dropped files
     */
    void onFilesDropped(Window2 window, ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList files);
}
