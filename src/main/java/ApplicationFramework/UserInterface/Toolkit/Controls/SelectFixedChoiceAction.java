package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one choice made in a fixed-choice selector to its selection handler.
 */
final class SelectFixedChoiceAction implements ValueSource, Runnable {
    private final StepEventListener handler;
    private final StepEvent event;

    SelectFixedChoiceAction(StepEventListener handler, StepEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the choice to the handler. */
    @Override
    public void run() {
        handler.onEvent(event);
    }
}
