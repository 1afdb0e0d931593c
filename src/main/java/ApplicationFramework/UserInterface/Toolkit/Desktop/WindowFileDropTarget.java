package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.List;

/**
 * Contract a widget uses to take part in dropping files onto a window.
 */
public interface WindowFileDropTarget {

    /** Whether this target may accept the current drag. */
    boolean canAcceptDrop();

    /** Whether a drag is currently over this target. */
    boolean isDragOver();

    /** Whether this target is enabled. */
    boolean isEnabled();

    /** Reports that a drag has entered this target. */
    void onDragEnter();

    /** Reports that the drag left this target. */
    void onDragExit();

    /** Hands this target the dropped paths. */
    void onFilesDropped(List<Path> paths);
}
