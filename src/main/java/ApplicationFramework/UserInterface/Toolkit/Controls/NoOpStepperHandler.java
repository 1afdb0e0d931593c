package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Stepper handler that ignores every event. */
final class NoOpStepperHandler implements StepperHandler {
    NoOpStepperHandler() {
    }

    /**
     * Empty body, so every value change is dropped without effect.
     */
    @Override
    public void handle(ValueChange event) {
    }
}
