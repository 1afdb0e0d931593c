package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/// Access to one native window's surfaces: pixel snapshot, scale, state and
/// release.
interface NativeWindow {

    /// The empty implementation, used when no native window is available.
    NativeWindow ABSENT = new AbsentNativeWindow();

    /// Closes the native window.
    void close();

    /// Chrome state mutation; returns whether the request was accepted.
    ///
    /// @param extendedStyle the requested state
    boolean applyState(boolean extendedStyle);

    /// Returns the native window for the given size; the default returns
    /// [#ABSENT].
    ///
    /// @param width the requested width
    /// @param height the requested height
    default NativeWindow resolveChild(int width, int height) {
        // The default returns ABSENT rather than this, so an implementation that does not override
        // it loses its native window when resized.
        return ABSENT;
    }

    /// Applies a style flag; the default does nothing and returns `false`.
    ///
    /// @param enabled whether the style is enabled
    /// @param style the style value
    /// @return whether the style was applied
    default boolean requestTransition(boolean enabled, int style) {
        // A `false` result tells callers that nothing was changed natively.
        return false;
    }

    /// Prepares the native window; the default does nothing.
    default void refresh() {
    }

    /// Whether the native window is supported; the default returns `false`.
    default boolean isSupported() {
        // Implementations must opt in by overriding this. The default reports that the window is
        // unsupported.
        return false;
    }

    /// Applies the visibility; the default does nothing and returns `false`.
    ///
    /// @param visible the requested visibility
    /// @return whether the visibility was applied
    default boolean applyFlag(boolean visible) {
        // `false` means the visibility request reached no native window.
        return false;
    }

    /// Copies the content surface into the given pixels.
    /// @param pixels destination pixels
    /// @param stride the row pitch of the destination
    /// @param bounds the content rectangle
    /// @return whether the copy was recorded
    boolean copyPixels(int[] pixels, int stride, Rect bounds);

    /// Applies the content scale factor.
    /// @param titleBar the title bar snapshot
    /// @param scale factor to apply
    /// @return whether the scale was applied
    boolean applyScale(WindowTitleBarSnapshot titleBar, double scale);

    /// Flushes pending native work.
    void flush();

    /// Offsets the native window.
    ///
    /// @param x horizontal device-pixel delta
    /// @param y vertical device-pixel delta
    default void translate(double x, double y) {
    }

    /// Registers an action on the native resource.
    ///
    /// @param id listener identity
    /// @param listener action to run
    /// @return whether the listener was registered
    default boolean registerAction(String id, Runnable listener) {
        // `false` means the listener was not stored, so it will never run.
        return false;
    }

    /// Releases the native resource.
    void dispose();
}
