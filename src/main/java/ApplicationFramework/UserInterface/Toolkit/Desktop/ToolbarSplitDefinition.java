package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList;

/**
 * Delivers one file drop to the window's drop handler on the event thread.
 */
record ToolbarSplitDefinition(Window2 window, WindowEventListener dropHandler, FileList paths)
        implements Runnable {

    @Override
    public void run() {
        dropHandler.onFilesDropped(window, paths);
    }
}
