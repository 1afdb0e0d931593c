/*
 * Forwards AWT drop-target callbacks to a DropTargetHandler. Each callback wraps the AWT event in
 * a new drag or drop event object. Exiting the target resets the handler instead of forwarding an
 * event.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Objects;

final class DropTargetAdapter
    implements DropTargetListener {
    final DropTargetHandler dropHandler;

    DropTargetAdapter(DropTargetHandler dropHandler) {
        Objects.requireNonNull(dropHandler);
        this.dropHandler = dropHandler;
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        DropEnterEvent enterEvent = new DropEnterEvent(e);
        this.dropHandler.onEnter(enterEvent);
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        DropEnterEvent enterEvent = new DropEnterEvent(e);
        this.dropHandler.onOver(enterEvent);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        DropEnterEvent enterEvent = new DropEnterEvent(e);
        // A change of drop action, for example when a modifier key is pressed, goes through onOver
        // just like a move, so the handler re-evaluates the drag using the same code path.
        this.dropHandler.onOver(enterEvent);
    }

    @Override
    public void dragExit(DropTargetEvent e) {
        // The exit event carries nothing the handler uses, so it only has its drag state reset.
        this.dropHandler.reset();
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        DropDropEvent dropEvent = new DropDropEvent(e);
        this.dropHandler.onDrop(dropEvent);
    }
}
