package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

import java.util.Objects;

/**
 * Hands the activations of a hosted button cell to the column's cell handler.
 * The table looks the cell up again when the event arrives and drops it when the cell is gone.
 */
final class ButtonHandlerBinding implements ActionHandler {
    private final VirtualTable destination;
    private final long rowIndex;
    private final CellHandler handler;

    ButtonHandlerBinding(VirtualTable destination, long rowIndex, CellHandler handler) {
        this.destination = Objects.requireNonNull(destination, "destination");
        this.rowIndex = rowIndex;
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void accept(EmptyRecord activation) {
        destination.deliverActionEvent(rowIndex, handler);
    }
}
