package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Releases a task result. */
@FunctionalInterface
public interface Disposer<Result> {

    /**
     * UiContext.submitTask rejects a null disposer before the task is handed to the window.
     */
    void dispose(Result result);
}
