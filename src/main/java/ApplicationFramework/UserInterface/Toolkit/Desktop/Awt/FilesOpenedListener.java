package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.file.Path;
import java.util.List;

/**
 * Receives the paths of files the platform asks the application to open.
 */
interface FilesOpenedListener {
    void onFilesOpened(List<Path> files);
}
