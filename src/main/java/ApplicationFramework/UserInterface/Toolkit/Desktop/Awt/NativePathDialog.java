package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.file.Path;
import java.util.Optional;

/** Runs one desktop-native path dialog. */
interface NativePathDialog
{
    /** Shows the dialog on the AWT event thread and returns the selected file, when one is accepted. */
    Optional<Path> showDialog(
        PathDialogRequest request);

    /** Cancels the currently visible dialog from the AWT event thread. */
    void cancel();
}
