package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.util.Objects;

/// Resolves a component's owning window to a native window for the current OS,
/// or to [NativeWindow#ABSENT] when there is none.
public final class PlatformNativeWindowSource extends NativeWindowSource {

    PlatformNativeWindowSource() {
    }

    @Override
    NativeWindow resolve(Component component) {
        OperatingSystem operatingSystem = OperatingSystem.current();
        // Only Windows and macOS have a native backend. Every other OS resolves to the absent
        // window.
        if (operatingSystem != OperatingSystem.WINDOWS && operatingSystem != OperatingSystem.MAC) {
            return NativeWindow.ABSENT;
        }
        // The search starts at the parent, so a component that is itself a Window is not returned
        // as its own owner.
        Container ancestor = component.getParent();
        while (ancestor != null && !(ancestor instanceof Window)) {
            ancestor = ancestor.getParent();
        }
        // A window that is not displayable has no native peer yet, so there is nothing to resolve.
        if (!(ancestor instanceof Window window) || !window.isDisplayable()) {
            return NativeWindow.ABSENT;
        }
        if (operatingSystem == OperatingSystem.MAC) {
            return AppKitWindow.create(window);
        }
        // Windows: look the window up by title and device-pixel size.
        String title = titleOf(window);
        // The default transform carries the display scale. For example, an 800x600 window at scale
        // 1.5 is looked up as 1200x900 device pixels.
        AffineTransform transform = window.getGraphicsConfiguration().getDefaultTransform();
        double scaleX = transform.getScaleX();
        double scaleY = transform.getScaleY();
        // Math.round rounds halves up, so a width of 801 at scale 1.25 (1001.25 device pixels)
        // becomes 1001.
        int deviceWider = (int) Math.round(window.getWidth() * scaleX);
        int deviceTaller = (int) Math.round(window.getHeight() * scaleY);
        return WindowsNativeWindow.findWindow(title, deviceWider, deviceTaller);
    }

    /// The title of a frame or dialog, or the empty string when the window has
    /// none.
    ///
    /// @param owner the resolved owner window
    /// @return the declared title, never `null`
    private static String titleOf(Window owner) {
        // Only frames and dialogs carry a title. Other windows, and frames or dialogs with a null
        // title, are looked up by the empty string.
        String declared = null;
        if (owner instanceof Frame frame) {
            declared = frame.getTitle();
        } else if (owner instanceof Dialog dialog) {
            declared = dialog.getTitle();
        }
        return Objects.requireNonNullElse(declared, "");
    }

    @Override
    void flushSync() {
        Toolkit.getDefaultToolkit().sync();
    }

    /// Reported only on Windows, from the backend's resolved preferences;
    /// `false` elsewhere.
    ///
    /// @return whether native resources are currently active
    @Override
    boolean isNativeActive() {
        if (OperatingSystem.current() != OperatingSystem.WINDOWS) {
            return false;
        }
        // The value reported is the resolved reduced-transparency preference.
        return AwtWindowBackendProvider.resolvePreferences().isReducedTransparency();
    }

    /// On Windows, opens a transfer port that runs the callback on the event
    /// dispatch thread; the no-op token elsewhere.
    ///
    /// @return the opened observation on Windows, the no-op token elsewhere
    @Override
    PreferenceRefresher observe(Runnable onChange) {
        if (OperatingSystem.current() != OperatingSystem.WINDOWS) {
            return PreferenceRefresher.NOOP;
        }
        // The callback is wrapped so that it always runs on the event dispatch thread, whichever
        // thread reports the change.
        return AwtWindowBackendProvider.openTransferPort(new EventQueueChangeListener(onChange));
    }

    @Override
    public String toString() {
        return "AwtNativeWindow.Source.PLATFORM";
    }
}
