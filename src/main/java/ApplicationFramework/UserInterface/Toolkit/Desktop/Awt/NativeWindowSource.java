package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;

import java.awt.Component;

/// Seam for resolving a component to its native window; the defaults do
/// nothing.
public abstract class NativeWindowSource {

    /// The production source.
    static final NativeWindowSource PLATFORM = new PlatformNativeWindowSource();

    /// Resolves the component's owning native window, or the empty
    /// implementation when none exists or no backend is active.
    ///
    /// @param owner the component whose owning window is wanted
    /// @return the native window, never `null`
    abstract NativeWindow resolve(Component owner);

    /// Observes preference changes.
    ///
    /// @return the no-op token by default
    PreferenceRefresher observe(Runnable onChange) {
        // The token does nothing on release, so callers can treat every source alike.
        return PreferenceRefresher.NOOP;
    }

    /// Synchronizes pending drawing; does nothing by default.
    void flushSync() {
    }

    /// Native-activity report; `false` by default.
    boolean isNativeActive() {
        // Subclasses without native resources inherit `false`.
        return false;
    }
}
