/*
 * Completion callback: run on success, and fail with the cause on failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Input;

public interface OperationCallback {
    void run();

    void fail(Throwable failure);
}
