package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

/// Supplies the theme for opening a `Window2` and receives opening failures.
public interface ThemeOpenListener {
    /**
     * Theme used when opening a window; failures during that opening go to onOpenFailure.
     */
    Theme theme();

    /// @return whether opening may be retried after a failure; `true` by default
    ///
    /// @see #onOpenFailure(Window2, Throwable)
    default boolean retryAllowed() {
        return true;
    }

    /// Reports a failure while opening `window`.
    void onOpenFailure(Window2 window, Throwable failure);

    /** Same as {@link #theme()}. */
    default Theme currentTheme() {
        return theme();
    }

    /** Whether windows keep their hover animations; same as {@link #retryAllowed()}. */
    default boolean hoverAnimationsEnabled() {
        return retryAllowed();
    }

    /** Same as {@link #onOpenFailure}. */
    default void reportFailure(Window2 window, Throwable failure) {
        onOpenFailure(window, failure);
    }
}
