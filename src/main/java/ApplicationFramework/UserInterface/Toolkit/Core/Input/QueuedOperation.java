package ApplicationFramework.UserInterface.Toolkit.Core.Input;

/**
 * One entry of an {@link InputDispatchQueue}: a callback to run, or to fail with {@code cause}.
 */
record QueuedOperation(OperationCallback callback, boolean succeeded, Throwable cause) {

    void dispatch() {
        if (this.succeeded) {
            this.callback.run();
        } else {
            this.callback.fail(this.cause);
        }
    }
}
