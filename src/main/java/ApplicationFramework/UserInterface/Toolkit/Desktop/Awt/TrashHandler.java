/*
 * Checks for, and performs, moving a single file to the trash, returning whether it moved.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.File;

interface TrashHandler {
    boolean isSupported();

    boolean moveToTrash(File target);
}
