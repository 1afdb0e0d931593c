/*
 * A read-only view of a drag or drop in progress, giving its data flavors, transferable, actions
 * and location, along with accept and reject operations.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

interface DropSession {
    DataFlavor[] getFlavors();

    boolean isFlavorSupported(DataFlavor flavor);

    Transferable getTransferable();

    int getSourceActions();

    int getDropAction();

    Point getLocation();

    /**
     * The argument is the drop action being accepted; rejectDrop declines the drop altogether.
     */
    void acceptDrop(int dropAction);

    void rejectDrop();
}
