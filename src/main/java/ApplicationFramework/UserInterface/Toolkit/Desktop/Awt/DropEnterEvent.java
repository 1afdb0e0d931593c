package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.util.Objects;

/** A drag entering or moving over the drop target, seen as a drop session. */
final class DropEnterEvent implements DropSession {
    private final DropTargetDragEvent event;

    DropEnterEvent(DropTargetDragEvent event) {
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override public DataFlavor[] getFlavors() { return event.getCurrentDataFlavors(); }
    @Override public boolean isFlavorSupported(DataFlavor flavor) { return event.isDataFlavorSupported(flavor); }
    @Override public Transferable getTransferable() { return event.getTransferable(); }
    @Override public int getSourceActions() { return event.getSourceActions(); }
    @Override public int getDropAction() { return event.getDropAction(); }
    @Override public Point getLocation() { return event.getLocation(); }
    @Override public void acceptDrop(int dropAction) { event.acceptDrag(dropAction); }
    @Override public void rejectDrop() { event.rejectDrag(); }
}
