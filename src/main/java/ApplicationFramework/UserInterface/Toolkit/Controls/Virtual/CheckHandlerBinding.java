package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckStateHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState;

import java.util.Objects;

/**
 * Hands the state changes of a hosted check-box cell to the column's check-box handler.
 * The table looks the cell up again when the event arrives and drops it when the cell is gone.
 */
final class CheckHandlerBinding implements CheckStateHandler {
    private final VirtualTable destination;
    private final long rowIndex;
    private final CheckBoxHandler handler;

    CheckHandlerBinding(VirtualTable destination, long rowIndex, CheckBoxHandler handler) {
        this.destination = Objects.requireNonNull(destination, "destination");
        this.rowIndex = rowIndex;
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void handle(CheckState event) {
        destination.deliverPointerEvent(rowIndex, handler, event);
    }
}
