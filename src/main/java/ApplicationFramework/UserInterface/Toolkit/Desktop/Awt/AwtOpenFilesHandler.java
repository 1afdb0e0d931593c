package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget;

import java.nio.file.Path;
import java.util.List;

/** Hands the files the desktop asks the application to open to its event target. */
final class AwtOpenFilesHandler implements FilesOpenedListener {
    private final WindowFileDropTarget events;

    AwtOpenFilesHandler(final WindowFileDropTarget events) {
        this.events = java.util.Objects.requireNonNull(events, "events");
    }

    @Override
    public void onFilesOpened(final List<Path> files) {
        this.events.onFilesDropped(files);
    }
}
