/*
 * Two callbacks that WindowBuilder.withListener stores as the window's file-drop handler: one
 * reports hover changes, the other the dropped file list.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Listener installed through {@link WindowBuilder#withListener(WindowListener)}. */
public interface WindowListener {

    void onDragHover(Window2 target, boolean hovering);

    void onFilesDropped(Window2 target, ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList files);
}
