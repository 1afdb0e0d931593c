/*
 * Acts as a window's WindowFileDropTarget, driven by whichever optional commands and drop listener
 * it was given. The three boolean queries only report which of closeControl, cancelControl and
 * dropHandler are non-null. onDragEnter runs closeControl and onDragExit runs cancelControl.
 * onFilesDropped wraps the paths in a FileList and hands a ToolbarSplitDefinition to the provider.
 * Each action is skipped while the window is closing or closed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

final class WindowCommandHandler implements WindowFileDropTarget
{
    private final WindowBackendProvider provider;
    private final Window2 window;
    private final ApplicationFramework.UserInterface.Toolkit.Controls.Command closeControl;
    private final ApplicationFramework.UserInterface.Toolkit.Controls.Command cancelControl;
    private final WindowEventListener dropHandler;

    WindowCommandHandler(WindowBackendProvider provider, Window2 window,
        ApplicationFramework.UserInterface.Toolkit.Controls.Command closeControl,
        ApplicationFramework.UserInterface.Toolkit.Controls.Command cancelControl,
        WindowEventListener dropHandler)
    {
        this.provider = Objects.requireNonNull(provider, "provider");
        this.window = Objects.requireNonNull(window, "window");
        this.closeControl = closeControl;
        this.cancelControl = cancelControl;
        this.dropHandler = dropHandler;
    }

    @Override
    public boolean canAcceptDrop()
    {
        return closeControl != null;
    }

    @Override
    public boolean isDragOver()
    {
        return cancelControl != null;
    }

    @Override
    public boolean isEnabled()
    {
        return dropHandler != null;
    }

    @Override
    public void onDragEnter()
    {
        activate(closeControl);
    }

    @Override
    public void onDragExit()
    {
        activate(cancelControl);
    }

    @Override
    public void onFilesDropped(List<Path> paths)
    {
        // An empty path list, a missing drop listener or a closing or closed window means nothing
        // is queued.
        if (dropHandler == null || paths.isEmpty() || isBusy())
            return;
        var files = new ApplicationFramework.UserInterface.Toolkit.Core.Transfer.FileList(paths);
        var split = new ToolbarSplitDefinition(window, dropHandler, files);
        // The split goes to provider.runLater rather than running within this call.
        provider.runLater(split);
    }

    private void activate(
            ApplicationFramework.UserInterface.Toolkit.Controls.Command command)
    {
        // Null commands are skipped, so a handler built without close or cancel commands ignores
        // the matching drag events.
        if (command == null || isBusy())
            return;
        command.execute();
    }

    private boolean isBusy()
    {
        var state = window.getState();
        return state.isClosing() || state.isClosed();
    }
}
