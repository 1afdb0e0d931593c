package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one user change of an integer stepper's value to its value handler.
 */
final class StepperValueChangeAction implements ValueSource, Runnable {
    private final StepperHandler handler;
    private final ValueChange event;

    StepperValueChangeAction(StepperHandler handler, ValueChange event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the event to the handler. */
    @Override
    public void run() {
        handler.handle(event);
    }
}
