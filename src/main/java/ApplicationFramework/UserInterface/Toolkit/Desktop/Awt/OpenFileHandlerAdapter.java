package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.io.File;

/** Passes the files the desktop asks the application to open on as paths. */
final class OpenFileHandlerAdapter implements OpenFilesHandler {
    private final FilesOpenedListener handler;

    OpenFileHandlerAdapter(final FilesOpenedListener handler) {
        this.handler = java.util.Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void openFiles(final OpenFilesEvent event) {
        this.handler.onFilesOpened(event.getFiles().stream().map(File::toPath).toList());
    }
}
