package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkActivationEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.IndexListener;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Per-row activation listener that retargets the listing to a single directory.
 */
final class DirectoryOpenListener implements IndexListener {

    /**
     * The directory is stored without a null check; only the chooser is required.
     */
    private final Path directory;

    final PathChooserDialog chooser;

    /**
     * A listener re-targeting the listing to {@code directory}.
     *
     * @param chooser   the owning chooser
     * @param directory the directory to display
     */
    DirectoryOpenListener(PathChooserDialog chooser, Path directory) {
        this.chooser = Objects.requireNonNull(chooser);
        this.directory = directory;
    }

    @Override
    public void accept(HyperlinkActivationEvent index) {
        // Activation is ignored while a request is pending or once the chooser has finished, so a
        // row click cannot retarget the listing under an open prompt or a closed dialog.
        if (chooser.pendingRequest != null || chooser.finished) {
            return;
        }
        chooser.openDirectory(directory, "");
    }
}
