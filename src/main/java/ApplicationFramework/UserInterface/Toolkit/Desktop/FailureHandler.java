package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Receives the failure of a dialog. */
public interface FailureHandler {
    /**
     * DialogPresenter requires a non-null handler.
     */
    void onFailure(Dialog<?> dialog, Throwable cause);
}
