package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectionIntent;

import java.util.Objects;

/**
 * Hands the selections of a hosted date-selector cell to the column's date handler.
 * The table looks the cell up again when the event arrives and drops it when the cell is gone.
 */
final class DateHandlerBinding implements ApplicationFramework.UserInterface.Toolkit.Controls.SelectionListener {
    private final VirtualTable destination;
    private final long rowIndex;
    private final DateSelectorHandler handler;

    DateHandlerBinding(VirtualTable destination, long rowIndex, DateSelectorHandler handler) {
        this.destination = Objects.requireNonNull(destination, "destination");
        this.rowIndex = rowIndex;
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void accept(DateSelectionIntent event) {
        destination.deliverGestureEvent(rowIndex, handler, event);
    }
}
