package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Objects;

/** A drop on the drop target, seen as a drop session that is completed once handled. */
final class DropDropEvent implements CompletableDropSession {
    private final DropTargetDropEvent event;

    DropDropEvent(DropTargetDropEvent event) {
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override public DataFlavor[] getFlavors() { return event.getCurrentDataFlavors(); }
    @Override public boolean isFlavorSupported(DataFlavor flavor) { return event.isDataFlavorSupported(flavor); }
    @Override public Transferable getTransferable() { return event.getTransferable(); }
    @Override public int getSourceActions() { return event.getSourceActions(); }
    @Override public int getDropAction() { return event.getDropAction(); }
    @Override public Point getLocation() { return event.getLocation(); }
    @Override public void acceptDrop(int dropAction) { event.acceptDrop(dropAction); }
    @Override public void rejectDrop() { event.rejectDrop(); }
    @Override public void completeDrop(boolean succeeded) { event.dropComplete(succeeded); }
}
