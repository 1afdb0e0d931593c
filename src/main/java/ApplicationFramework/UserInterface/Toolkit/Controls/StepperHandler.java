package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Value callback invoked after a stepper value changes. */
public interface StepperHandler {
    /** Handles a stepper value change. */
    void handle(ValueChange event);

    /** Adapts a simple consumer to the stepper-handler abstraction. */
    static StepperHandler fromConsumer(Consumer<? super ValueChange> consumer) {
        // Each call returns a new adapter. A null consumer fails with NullPointerException in the
        // adapter constructor.
        return new ConsumerAdapter(consumer);
    }
}
