/*
 * Wraps an AWT Clipboard and a flavor snapshot so callers can list and test flavors without
 * touching the clipboard, reading data only when a flavor is requested.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/// `java.awt.datatransfer.Transferable` over the system clipboard that
/// fetches each requested flavor on demand.
///
/// `getTransferDataFlavors()` returns the flavor list captured at
/// construction. `getTransferData(flavor)` makes a fresh
/// `Clipboard.getData(flavor)` call.
final class LazyClipboardTransferable implements Transferable {
    private final Clipboard clipboard;
    private final DataFlavor[] flavors;

    LazyClipboardTransferable(Clipboard clipboard, DataFlavor[] flavors) {
        this.clipboard = clipboard;
        // The array is kept as passed, so flavor queries answer from it even after the clipboard
        // changes.
        this.flavors = flavors;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A clone is returned so callers cannot alter the stored snapshot.
        return flavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor candidate : flavors) {
            if (candidate.equals(flavor))
                return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        try {
            // Reads are live, so a flavor listed in the snapshot may be gone by now;
            // Clipboard.getData then throws UnsupportedFlavorException.
            return clipboard.getData(flavor);
        } catch (IllegalStateException ise) {
            // A busy clipboard surfaces as the same exception type SystemClipboard throws for it.
            throw new TransientClipboardException("another program holds the clipboard open", ise);
        }
    }
}
