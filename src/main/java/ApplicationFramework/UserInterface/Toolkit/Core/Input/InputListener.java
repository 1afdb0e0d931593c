package ApplicationFramework.UserInterface.Toolkit.Core.Input;

/**
 * Receives input operations.
 */
public interface InputListener {
    /** Receives one input operation. */
    void onInput(OperationCallback localOperation);

    /**
     * Does nothing unless overridden, so implementers need only onInput.
     */
    default void onIdle() {
    }
}
