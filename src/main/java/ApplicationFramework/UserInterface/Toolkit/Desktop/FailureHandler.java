package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Receives the failure of a dialog. */
public interface FailureHandler {
    /**
     * DialogPresenter requires a non-null handler.
     */
    void onFailure(Dialog2<?> dialog, Throwable cause);
}
