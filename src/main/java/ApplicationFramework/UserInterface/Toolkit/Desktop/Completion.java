package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Receives the end of an asynchronous step: its completion or its failure. */
interface Completion {
    /**
     * Signals that the step ended without a failure.
     */
    void complete();

    /**
     * Signals that the step ended with the given failure instead of completing.
     */
    void fail(Throwable failure);
}
