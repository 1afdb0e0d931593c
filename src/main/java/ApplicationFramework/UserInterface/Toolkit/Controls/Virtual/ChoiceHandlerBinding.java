package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEventListener;

import java.util.Objects;

/**
 * Hands the selections of a hosted fixed-choice cell to the column's choice handler.
 * The table looks the cell up again when the event arrives and drops it when the cell is gone.
 */
final class ChoiceHandlerBinding implements StepEventListener {
    private final VirtualTable destination;
    private final long rowIndex;
    private final FixedChoiceHandler handler;

    ChoiceHandlerBinding(VirtualTable destination, long rowIndex, FixedChoiceHandler handler) {
        this.destination = Objects.requireNonNull(destination, "destination");
        this.rowIndex = rowIndex;
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void onEvent(StepEvent event) {
        destination.deliverSemanticsEvent(rowIndex, handler, event);
    }
}
